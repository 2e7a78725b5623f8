/*
 * Stand-in for NEI (another mod): its on/off option, off until switched on as NEI's own option
 * would be.
 */
package codechicken.nei;

public class NEIConfig {

    public static boolean enabled;
    public static boolean hidden;

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isHidden() {
        return hidden;
    }
}
