/*
 * Stand-in for the maker's hx.util.InfoClueTo, which no registry serves: a message for the page
 * and its type (0 success, 2 failure).
 */
package hx.util;

public class InfoClueTo {

	private final int type;
	private final String message;

	public InfoClueTo(int type, String message) {
		this.type = type;
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}
}
