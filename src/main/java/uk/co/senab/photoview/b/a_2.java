package uk.co.senab.photoview.b;

/**
 * Log manager: a() hands out the shared logger.
 */
public final class a_2 {
    private static final a_2 logger = new a_2();

    public static a_2 a() {
        return logger;
    }
}
