/*
 * Single shared instance, reached through log(), that prefixes each line with the local timestamp
 * and the level.
 */
package luwa.marlin.logging;

import java.time.LocalDateTime;

/**
 * Schreibt Zeilen mit Zeit und Stufe nach stdout (INFO) bzw. stderr (ERROR).
 */
public final class Logger {

	private static final Logger logger = new Logger();

	private Logger() {
	}

	public static Logger log() {
		return logger;
	}

	public void info(String nachricht) {
		System.out.println(LocalDateTime.now() + " INFO  " + nachricht);
	}

	public void error(String nachricht) {
		System.err.println(LocalDateTime.now() + " ERROR " + nachricht);
	}

	/**
	 * Logs the exception's toString, that is its class name and message; stackTrace also prints
	 * the full trace to stderr.
	 */
	public void error(Exception e) {
		error(String.valueOf(e));
	}

	public void stackTrace(Exception e) {
		error(e);
		e.printStackTrace();
	}

}
