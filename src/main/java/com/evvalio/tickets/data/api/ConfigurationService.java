package com.evvalio.tickets.data.api;

import com.evvalio.tickets.data.model.ConfigData;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The backend's configuration sets (ticket-type building blocks and menu links), by id.
 */
public interface ConfigurationService {

    @GET("configurations/{id}")
    Single<ConfigData> getConfiguration(@Path("id") String id);
}
