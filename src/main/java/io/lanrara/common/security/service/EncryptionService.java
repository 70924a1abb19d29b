/*
 * Encrypts and decrypts strings with AES under one process-wide key and returns Base64 text. The
 * Spring constructor passes the configured secret to setKey. setKey hashes the secret with SHA-256
 * and keeps the first 16 bytes as the key, in a static field. The static getEncrypt and getDecrypt
 * methods read that field, so they throw until the bean has been created or setKey has been
 * called.
 */
package io.lanrara.common.security.service;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 개인정보(CI/DI 등)의 양방향 암호화.
 * 같은 값은 같은 암호문이 되도록(암호문으로 조회할 수 있도록) AES 를 ECB 모드로 사용한다.
 * 키는 platform.config.security.encryption.key 설정값에서 만든다.
 */
@Component
public class EncryptionService {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Static and volatile so that a key set by the constructor or by setKey on any thread is seen
     * by later static calls on other threads. A new setKey replaces the key for every caller.
     */
    private static volatile SecretKeySpec secretKey;

    public EncryptionService(@Value("${platform.config.security.encryption.key}") String key) {
        setKey(key);
    }

    public static void setKey(String key) {
        // Rejects null and empty secrets before hashing, so the key is never derived from them.
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("platform.config.security.encryption.key is empty");
        }
        try {
            // A secret of any length works: SHA-256 gives 32 bytes and copyOf keeps 16, so even a
            // 5-character secret yields a 16-byte AES-128 key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            secretKey = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec getKey() {
        if (secretKey == null) {
            // Reached when the static methods run before the bean is built and setKey has never
            // been called.
            throw new IllegalStateException("EncryptionService is not initialized (platform.config.security.encryption.key)");
        }
        return secretKey;
    }

    public static String getEncrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            // A new Cipher is made on each call because Cipher instances are not thread-safe.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
            // PKCS5 padding rounds the output up to a multiple of 16 bytes. A 13-byte input
            // becomes 16 bytes, or 24 Base64 characters. A 16-byte input gains a full padding
            // block: 32 bytes, or 44 characters.
            return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Encryption failed", e);
        }
    }

    public static String getDecrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey());
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("Decryption failed", e);
        }
    }
}
