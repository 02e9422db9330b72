/*
 * Stand-in for the maker's hx.log.Log, which no registry serves: hands every call on to
 * java.util.logging.
 */
package hx.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

	private final Logger logger;

	Log(Class<?> cls) {
		this.logger = Logger.getLogger(cls.getName());
	}

	public void logDebug(String message) {
		logger.fine(message);
	}

	public void logWarn(String message) {
		logger.warning(message);
	}

	public void logWarn(String message, Throwable e) {
		logger.log(Level.WARNING, message, e);
	}

	public void logError(String message) {
		logger.severe(message);
	}

	public void logError(String message, Throwable e) {
		logger.log(Level.SEVERE, message, e);
	}

	public boolean isError() {
		return logger.isLoggable(Level.SEVERE);
	}
}
