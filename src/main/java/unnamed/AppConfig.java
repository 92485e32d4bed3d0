package unnamed;

/**
 * App-wide configuration and constants.
 */
public final class AppConfig {
    /**
     * VERSION is public and not final, so any class can replace it at runtime.
     */
    public static Version VERSION = new Version("3.6.4");
    // Placeholder key material
    public static byte[] KEY_DATA = new byte[32];
    // Placeholder key material
    public static byte[] KEY_TABLE = new byte[32];
}
