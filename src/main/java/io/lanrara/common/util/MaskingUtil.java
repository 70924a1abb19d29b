package io.lanrara.common.util;

/**
 * Masks personal data for display: the hidden characters become '*'. Null and blank values are returned unchanged.
 */
public final class MaskingUtil {

    private static final char MASK = '*';

    private MaskingUtil() {
    }

    /**
     * Keeps the first and the last character of a name: 홍길동 -> 홍*동, 홍길 -> 홍*, 남궁길동 -> 남**동.
     */
    public static String setMaskCustomerName(String name) {
        if (isBlank(name)) {
            return name;
        }
        // Surrounding spaces are dropped, so the masked text never keeps them.
        String value = name.trim();
        // Counts code points, so a character made of a surrogate pair is masked as one.
        int length = value.codePointCount(0, value.length());
        if (length == 1) {
            return String.valueOf(MASK);
        }
        if (length == 2) {
            return firstCodePoints(value, 1) + MASK;
        }
        return firstCodePoints(value, 1) + repeat(length - 2) + lastCodePoints(value, 1);
    }

    /**
     * Keeps the first two characters of the local part and the domain: sample_user@mail.example -> sa*********@mail.example.
     */
    public static String setMaskEmailAddress(String emailAddress) {
        if (isBlank(emailAddress)) {
            return emailAddress;
        }
        String value = emailAddress.trim();
        int at = value.lastIndexOf('@');
        if (at < 0) {
            // Text without '@' keeps its first two characters: abcdef -> ab****.
            return maskTail(value, 2);
        }
        String local = value.substring(0, at);
        // Shows at most two characters and always hides at least one: a@x -> *@x, ab@x -> a*@x.
        // The last '@' splits local part from domain.
        int visible = Math.min(2, local.length() - 1);
        return maskTail(local, Math.max(visible, 0)) + value.substring(at);
    }

    /**
     * Hides the middle part of a phone number: 01012345678 -> 010****5678, 010-1234-5678 -> 010-****-5678,
     * 0212345678 -> 02****5678, 0311234567 -> 031***4567.
     */
    public static String setMaskPhoneNumber(String phoneNumber) {
        if (isBlank(phoneNumber)) {
            return phoneNumber;
        }
        String value = phoneNumber.trim();
        String[] parts = value.split("-");
        // The middle group is hidden whatever its length: 02-123-4567 -> 02-***-4567.
        if (parts.length == 3) {
            return parts[0] + "-" + repeat(parts[1].length()) + "-" + parts[2];
        }
        // Everything except digits and '+' is dropped, so "010 1234 5678" -> 010****5678. '+'
        // counts toward the length.
        String digits = value.replaceAll("[^0-9+]", "");
        int length = digits.length();
        int head;
        int tail = 4;
        if (length == 11) {
            head = 3;
        } else if (length == 10) {
            head = digits.startsWith("02") ? 2 : 3;
        } else if (length == 9 && digits.startsWith("02")) {
            head = 2;
        } else if (length > 8) {
            head = 3;
        } else {
            // short or unusual numbers: hide all but the last quarter
            head = 0;
            // An 8-digit number keeps 2: 12345678 -> ******78. 3 or fewer digits are fully hidden,
            // and no digits gives "".
            tail = length / 4;
        }
        return digits.substring(0, head) + repeat(length - head - tail) + digits.substring(length - tail);
    }

    /**
     * Keeps about the first half of a login name, at most three characters: sample_user -> sam********, abcd -> ab**.
     */
    public static String setMaskUserName(String userName) {
        if (isBlank(userName)) {
            return userName;
        }
        String value = userName.trim();
        int length = value.codePointCount(0, value.length());
        // Two or three characters show 1, four or five show 2, six or more show 3: abcdef ->
        // abc***. One character shows none.
        int visible = Math.max(1, Math.min(3, length / 2));
        if (length == 1) {
            visible = 0;
        }
        return firstCodePoints(value, visible) + repeat(length - visible);
    }

    private static String maskTail(String value, int visible) {
        int length = value.codePointCount(0, value.length());
        visible = Math.min(visible, length);
        return firstCodePoints(value, visible) + repeat(length - visible);
    }

    private static String firstCodePoints(String value, int count) {
        // Throws if count exceeds the length. Every caller keeps count within it.
        return value.substring(0, value.offsetByCodePoints(0, count));
    }

    private static String lastCodePoints(String value, int count) {
        return value.substring(value.offsetByCodePoints(value.length(), -count));
    }

    private static String repeat(int count) {
        // Zero or negative counts give "", so callers may pass length - visible without checking.
        return count <= 0 ? "" : String.valueOf(MASK).repeat(count);
    }

    private static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }
}
