/*
 * Wraps one client token string under the key clientToken, built directly or through Builder.
 * Every constructor and setter rejects null.
 */
package com.evvalio.tickets.data.model.templates;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ClientTokenResponse {
    @SerializedName("clientToken")
    private String clientToken;

    public final String getClientToken() {
        return this.clientToken;
    }

    public final void setClientToken(String clientToken) {
        Intrinsics.checkParameterIsNotNull(clientToken, "<set-?>");
        this.clientToken = clientToken;
    }

    /**
     * Throws if clientToken is null, before storing it.
     */
    public ClientTokenResponse(String clientToken) {
        Intrinsics.checkParameterIsNotNull(clientToken, "clientToken");
        this.clientToken = clientToken;
    }

    /**
     * Reached from Builder.build(). The marker is unused, and the private constructor reads the
     * builder's token at that moment.
     */
    public ClientTokenResponse(Builder builder, DefaultConstructorMarker marker) {
        this(builder);
    }

    private ClientTokenResponse(Builder builder) {
        this(builder.getClientToken());
    }

    public static final class Builder {
        /**
         * Defaults to an empty string, so a Builder with no clientToken(...) call still builds
         * without throwing.
         */
        private String clientToken = "";

        public final String getClientToken() {
            return this.clientToken;
        }

        public final void setClientToken(String clientToken) {
            Intrinsics.checkParameterIsNotNull(clientToken, "<set-?>");
            this.clientToken = clientToken;
        }

        public final ClientTokenResponse.Builder clientToken(String clientToken) {
            Intrinsics.checkParameterIsNotNull(clientToken, "clientToken");
            this.clientToken = clientToken;
            return this;
        }

        /**
         * Each call yields a new object. The builder keeps its token and can build again.
         */
        public final ClientTokenResponse build() {
            return new ClientTokenResponse(this, (DefaultConstructorMarker)null);
        }
    }
}
