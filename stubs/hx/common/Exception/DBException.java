/*
 * Stand-in for the maker's hx.common.Exception.DBException, which no registry serves: the checked
 * exception of every database call.
 */
package hx.common.Exception;

public class DBException extends Exception {

	private static final long serialVersionUID = 1L;

	public DBException(String message, Throwable cause) {
		super(message, cause);
	}
}
