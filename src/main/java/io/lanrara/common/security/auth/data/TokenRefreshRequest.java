/*
 * Request body for token renewal; both tokens are required because renewal succeeds only when the
 * refresh token maps to a session that holds exactly this access token.
 */
package io.lanrara.common.security.auth.data;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

/**
 * 토큰 갱신 요청
 */
public class TokenRefreshRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    @NotBlank
    private String accessToken;

    @NotBlank
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
