package com.evvalio.tickets.data.api;

import com.google.gson.annotations.SerializedName;

/**
 * The sign-in service's answer to a code or refresh-token request: the id token the backend takes
 * as the bearer token, and the refresh token for the next refresh.
 */
public final class TokenResponse {
    @SerializedName("id_token")
    private String idToken;
    @SerializedName("refresh_token")
    private String refreshToken;

    public TokenResponse(String idToken, String refreshToken) {
        this.idToken = idToken;
        this.refreshToken = refreshToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
