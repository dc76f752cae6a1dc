/*
 * A Retrofit contract for bus network lookups, each returning a Single of parsed JSON. A stop is
 * addressed by its atcoCode and a route by its number plus direction, which is how results of one
 * call feed the next. Parameters typed as primitives are always sent. Boxed or String parameters
 * that are null are left out of the URL by Retrofit.
 */
package com.evvalio.tickets.data.api;

import com.evvalio.tickets.data.model.BusLocation;
import com.evvalio.tickets.data.model.BusRoute;
import com.evvalio.tickets.data.model.BusStop;
import com.evvalio.tickets.data.model.Disruption;
import com.evvalio.tickets.data.model.Place;

import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The bus network (no-auth client): stops, departures, routes, live buses, disruptions, places.
 * Directions are "inbound" or "outbound"; times are "yyyy-MM-dd'T'HH:mm:ssZ".
 */
public interface RouteService {

    /**
     * Every parameter is a primitive, so all four always appear, with refresh sent as "true" or
     * "false".
     */
    @GET("stops/nearby")
    Single<List<BusStop>> getBusStopsNearby(@Query("latitude") double latitude,
                                            @Query("longitude") double longitude,
                                            @Query("radius") int radius,
                                            @Query("refresh") boolean refresh);

    /** Latitude and longitude are optional; with them the stop carries its distance from there. */
    @GET("stops/{atcoCode}")
    Single<BusStop> getBusStop(@Path("atcoCode") String atcoCode,
                               @Query("latitude") Double latitude,
                               @Query("longitude") Double longitude);

    /**
     * Departures are parsed as BusRoute items, with limit passed through as the server's count.
     */
    @GET("stops/{atcoCode}/departures")
    Single<List<BusRoute>> getBusStopDepartures(@Path("atcoCode") String atcoCode,
                                                @Query("limit") int limit,
                                                @Query("refresh") boolean refresh);

    /**
     * A null atcoCode or dateTime is dropped from the query rather than sent empty.
     */
    @GET("routes/{number}/{direction}")
    Single<BusRoute> getBusRouteDetail(@Path("number") String routeNumber,
                                       @Path("direction") String direction,
                                       @Query("atcoCode") String atcoCode,
                                       @Query("dateTime") String dateTime);

    /**
     * Direction is part of the path, so each direction is a separate request.
     */
    @GET("routes/{number}/{direction}/buses")
    Single<List<BusLocation>> getBusLocations(@Path("number") String routeNumber,
                                              @Path("direction") String direction,
                                              @Query("operatorCode") String operatorCode);

    /**
     * There is no direction segment, so one list covers the route as a whole.
     */
    @GET("routes/{number}/disruptions")
    Single<List<Disruption>> getDisruptions(@Path("number") String routeNumber);

    /**
     * The query text is sent as given, and the doubles mean both coordinates are always present.
     */
    @GET("places")
    Single<List<Place>> getLocations(@Query("query") String query,
                                     @Query("latitude") double latitude,
                                     @Query("longitude") double longitude);
}
