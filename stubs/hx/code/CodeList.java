/*
 * Stand-in for the maker's hx.code.CodeList, which no registry serves: a list of codes.
 */
package hx.code;

import java.util.ArrayList;

public class CodeList extends ArrayList<Code> {

	private static final long serialVersionUID = 1L;
}
