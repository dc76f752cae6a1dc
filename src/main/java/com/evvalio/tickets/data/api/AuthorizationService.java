/*
 * A Retrofit contract for the OAuth2 token and logout endpoints under one tenant path.
 * requestToken and refreshToken post form bodies to the same endpoint and differ only in their
 * last field.
 */
package com.evvalio.tickets.data.api;

import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The B2C sign-in service (login Retrofit): token for a code, token for a refresh token, logout.
 * The tenant is the one LoginPresenterImpl's authorize page uses; the policy goes in "p".
 */
public interface AuthorizationService {

    /**
     * There is no leading slash, so Retrofit resolves the path against the base URL's own path.
     */
    String TENANT_PATH = "b2c-tenant.example/oauth2/v2.0/";

    @FormUrlEncoded
    @POST(TENANT_PATH + "token")
    Single<TokenResponse> requestToken(@Query("p") String profile,
                                       @Field("client_id") String clientId,
                                       @Field("grant_type") String grantType,
                                       @Field("scope") String scope,
                                       @Field("redirect_uri") String redirectUri,
                                       @Field("code") String code);

    /**
     * Under OAuth2, the grant_type must be the refresh grant for the refresh_token field to be
     * honoured.
     */
    @FormUrlEncoded
    @POST(TENANT_PATH + "token")
    Single<TokenResponse> refreshToken(@Query("p") String profile,
                                       @Field("client_id") String clientId,
                                       @Field("grant_type") String grantType,
                                       @Field("scope") String scope,
                                       @Field("redirect_uri") String redirectUri,
                                       @Field("refresh_token") String refreshToken);

    /**
     * A GET with no body, so only the status code reports the outcome.
     */
    @GET(TENANT_PATH + "logout")
    Single<Response<Void>> logout(@Query("p") String policy,
                                  @Query("post_logout_redirect_uri") String redirectUri);
}
