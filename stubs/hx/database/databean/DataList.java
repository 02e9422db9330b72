/*
 * Stand-in for the maker's hx.database.databean.DataList, which no registry serves: the rows of a
 * query.
 */
package hx.database.databean;

import java.util.ArrayList;

public class DataList extends ArrayList<Data> {

	private static final long serialVersionUID = 1L;

	public Data getData(int i) {
		return get(i);
	}
}
