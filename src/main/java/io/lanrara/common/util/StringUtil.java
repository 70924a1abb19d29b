package io.lanrara.common.util;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * The part of the text after the last occurrence of the separator; "" if the separator is not found.
     */
    public static String subStringAfterLast(String text, String separator) {
        if (text == null || text.isEmpty()) {
            // Null and "" come back as they are, not as "".
            return text;
        }
        if (separator == null || separator.isEmpty()) {
            return "";
        }
        int pos = text.lastIndexOf(separator);
        // A separator at the very end also gives "": ("a/b/", "/") -> "". ("a/b/c", "/") -> "c".
        if (pos < 0 || pos == text.length() - separator.length()) {
            return "";
        }
        return text.substring(pos + separator.length());
    }
}
