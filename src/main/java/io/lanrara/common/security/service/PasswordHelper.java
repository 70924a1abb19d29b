/*
 * Hashes and checks passwords with one shared BCryptPasswordEncoder. BCrypt salts every hash
 * randomly, so two encodings of one password differ and hashes must be compared through
 * equalPassword. Null input yields null or false without reaching the encoder.
 */
package io.lanrara.common.security.service;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * 비밀번호 암호화/비교 (BCrypt)
 */
public final class PasswordHelper {

    private static final PasswordEncoder PASSWORD_ENCODER = new BCryptPasswordEncoder();

    private PasswordHelper() {
    }

    public static PasswordEncoder getPasswordEncoder() {
        return PASSWORD_ENCODER;
    }

    public static String encode(String clearPassword) {
        return clearPassword == null ? null : PASSWORD_ENCODER.encode(clearPassword);
    }

    /**
     * 평문 비밀번호가 암호화된 비밀번호와 일치하는지 판단한다.
     */
    public static boolean equalPassword(String clearPassword, String encodedPassword) {
        if (clearPassword == null || encodedPassword == null) {
            return false;
        }
        try {
            return PASSWORD_ENCODER.matches(clearPassword, encodedPassword);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
