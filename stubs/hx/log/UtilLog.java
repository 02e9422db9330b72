/*
 * Stand-in for the maker's hx.log.UtilLog, which no registry serves.
 */
package hx.log;

public class UtilLog {

	public static Log getLog(Class<?> cls) {
		return new Log(cls);
	}
}
