/*
 * Retrofit calls that take no arguments except the claim body. Each Single emits one parsed reply
 * or fails on an error status.
 */
package com.evvalio.tickets.data.api;

import com.evvalio.tickets.data.model.DayCode;
import com.evvalio.tickets.data.model.SwiftCard;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.data.model.swiftcard.ClaimRequest;

import java.util.List;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The ticket catalogue, the daily boarding-pass words, and the Swift cards on the account.
 */
public interface TicketsService {

    @GET("ticket-types")
    Single<List<TicketType>> ticketTypes();

    @GET("day-codes")
    Single<List<DayCode>> dayInfo();

    @GET("swift-cards")
    Single<List<SwiftCard>> swiftCards();

    /**
     * Posts the claim as JSON and emits the SwiftCard parsed from the reply.
     */
    @POST("swift-cards")
    Single<SwiftCard> addCard(@Body ClaimRequest claimRequest);
}
