/*
 * A contract for stored searches, with two observable views and one write.
 */
package com.evvalio.tickets.data.source;

import com.evvalio.tickets.data.model.RecentSearch;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Flowable;

/**
 * The places searched for before.
 */
public interface RecentSearchRepository {
    Flowable<List<RecentSearch>> observeRecentSearches();

    /**
     * The write is a Completable that reports only completion or failure.
     */
    Completable saveRecentSearch(RecentSearch recentSearch);

    Flowable<List<RecentSearch>> observeSuggestions();
}
