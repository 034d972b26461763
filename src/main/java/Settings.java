/**
 * Holds a global sound on/off flag, shared statically and starting off.
 */
public final class Settings {
    public static boolean soundEnabled                  = false;
}
