/*
 * Adds a Swift card by its number and lists the account's cards, each as an RxJava Single.
 */
package com.evvalio.tickets.repository.manager.swift;

import com.evvalio.tickets.data.model.SwiftCard;

import java.util.List;

import io.reactivex.Single;

/**
 * Swift cards added to the account.
 */
public interface SwiftCardManager {
    Single<SwiftCard> addCard(String cardNumber);

    Single<List<SwiftCard>> getSwiftCards();
}
