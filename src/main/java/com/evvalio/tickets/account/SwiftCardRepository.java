/*
 * Adds and lists Swift cards through the tickets service. Adding wraps the card number in a
 * ClaimRequest and returns the service's Single with the resulting card. Listing returns the
 * service's Single of all cards unchanged. The no-argument constructor takes the service from
 * ApiModule.
 */
package com.evvalio.tickets.account;

import com.evvalio.tickets.analytics.ApiModule;
import com.evvalio.tickets.data.api.TicketsService;
import com.evvalio.tickets.data.model.SwiftCard;
import com.evvalio.tickets.data.model.swiftcard.ClaimRequest;

import java.util.List;

import io.reactivex.Single;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SwiftCardRepository implements com.evvalio.tickets.repository.manager.swift.SwiftCardManager {
    private final TicketsService ticketsService;

    @Override
    public Single<SwiftCard> addCard(String cardNumber) {
        TicketsService ticketsService = this.ticketsService;
        // The claim carries only the card number. Nothing checks its format here, so an empty or
        // malformed number goes straight to the service.
        ClaimRequest claimRequest = new ClaimRequest();
        claimRequest.setSwiftCardNumber(cardNumber);
        return ticketsService.addCard(claimRequest);
    }

    @Override
    public Single<List<SwiftCard>> getSwiftCards() {
        return ticketsService.swiftCards();
    }

    public SwiftCardRepository(TicketsService ticketsService) {
        this.ticketsService = ticketsService;
    }

    // Bit 0 of mask selects the default service instead of the given one.
    public SwiftCardRepository(TicketsService ticketsService, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? ApiModule.instance.getTicketService() : ticketsService);
    }

    public SwiftCardRepository() {
        this(null, 1, null);
    }
}
