/*
 * Request body for sign-out, carrying the single access token to expire; @NotBlank rejects a null,
 * empty or whitespace-only token when validation runs.
 */
package io.lanrara.common.security.auth.data;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

/**
 * 토큰 만료(로그아웃) 요청
 */
public class TokenExpireRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    @NotBlank
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
