package strings;

/**
 * Builds resource names such as "fish_12".
 */
public final class ResourceNames {
    public static String concat(String prefix, int n) {
        return prefix + n;
    }
}
