/*
 * Wraps one auth token string under the key authToken, made directly or through Builder. The token
 * is never null through the constructors or setters.
 */
package com.evvalio.tickets.data.model.templates;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AuthTokenTemplate {
    @SerializedName("authToken")
    private String authToken;

    public final String getAuthToken() {
        return this.authToken;
    }

    public final void setAuthToken(String authToken) {
        Intrinsics.checkParameterIsNotNull(authToken, "<set-?>");
        this.authToken = authToken;
    }

    public AuthTokenTemplate(String authToken) {
        Intrinsics.checkParameterIsNotNull(authToken, "authToken");
        this.authToken = authToken;
    }

    /**
     * build() lands here. The marker is ignored, and the private constructor copies the builder's
     * current token.
     */
    public AuthTokenTemplate(Builder builder, DefaultConstructorMarker marker) {
        this(builder);
    }

    private AuthTokenTemplate(Builder builder) {
        this(builder.getAuthToken());
    }

    public static final class Builder {
        /**
         * Starts empty, so build() without authToken(...) gives an object holding an empty string
         * instead of throwing on null.
         */
        private String authToken = "";

        public final String getAuthToken() {
            return this.authToken;
        }

        public final void setAuthToken(String authToken) {
            Intrinsics.checkParameterIsNotNull(authToken, "<set-?>");
            this.authToken = authToken;
        }

        /**
         * Throws on null, stores the token and returns this for chaining into build().
         */
        public final AuthTokenTemplate.Builder authToken(String authToken) {
            Intrinsics.checkParameterIsNotNull(authToken, "authToken");
            this.authToken = authToken;
            return this;
        }

        public final AuthTokenTemplate build() {
            return new AuthTokenTemplate(this, (DefaultConstructorMarker)null);
        }
    }
}
