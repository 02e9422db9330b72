/*
 * Stand-in for the maker's hx.tools.helper.IHelper, which no registry serves: a source of a code
 * list that HelperHost serves.
 */
package hx.tools.helper;

import hx.code.CodeList;

public interface IHelper {

	CodeList getCodeList(String param);
}
