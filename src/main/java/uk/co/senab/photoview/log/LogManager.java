/*
 * A single instance is created when the class loads, and getLogger returns that same object on
 * every call.
 */
package uk.co.senab.photoview.log;

/**
 * Log manager: getLogger() hands out the shared logger.
 */
public final class LogManager {
    private static final LogManager logger = new LogManager();

    public static LogManager getLogger() {
        return logger;
    }
}
