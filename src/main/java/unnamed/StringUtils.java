/*
 * Small string helpers for blank checks, trimming a trailing character, splitting at several
 * delimiters and dropping a prefix.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;
import java.util.regex.Pattern;

public final class StringUtils {
    public static boolean isBlank(String text) {
        // Only whitespace counts as blank, so "  " is blank and "a" is not.
        return text.trim().isEmpty();
    }

    public static String trimEnd(String text, char c) {
        int end = text.length();
        // Every trailing copy goes, so "a//" with '/' gives "a" and "///" gives "".
        while (end > 0 && text.charAt(end - 1) == c) {
            end--;
        }
        return text.substring(0, end);
    }

    // Splits at any of the delimiters into at most limit parts (none when limit is 0)
    public static List<String> split(String text, String[] delimiters, int limit) {
        StringJoiner pattern = new StringJoiner("|");
        for (String delimiter : delimiters) {
            // Quoting makes characters such as "." or "|" match literally.
            pattern.add(Pattern.quote(delimiter));
        }
        // The list is fixed in size and backed by the split array.
        return Arrays.asList(text.split(pattern.toString(), limit));
    }

    public static String removePrefix(String text, String prefix) {
        // Only one leading copy of the prefix is dropped.
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }
}
