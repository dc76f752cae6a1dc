/*
 * Keeps a history of recent searches in a DAO. Saving inserts one entry inside a deferred
 * Completable that does nothing until subscribed. Two Flowables stream the DAO's recent-search
 * query and its full list, and the full list is offered as suggestions. The no-argument
 * constructor takes its DAO from DatabaseProvider.
 */
package com.evvalio.tickets.account;

import com.evvalio.tickets.analytics.DatabaseProvider;
import com.evvalio.tickets.data.database.cache.RecentSearchDao;
import com.evvalio.tickets.data.model.RecentSearch;
import com.evvalio.tickets.data.source.RecentSearchRepository;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

import io.reactivex.Flowable;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SearchRepository implements RecentSearchRepository {
    private final RecentSearchDao searchDao;

    @Override
    public Flowable<List<RecentSearch>> observeRecentSearches() {
        return this.searchDao.observeRecent();
    }

    @Override
    public Completable saveRecentSearch(final RecentSearch recentSearch) {
        // Each subscription runs the insert again, on whatever thread subscribes, so callers
        // choose the scheduler.
        Completable completable = Completable.fromAction(new Action() {
            @Override
            public final void run() {
                SearchRepository.this.searchDao.insert(recentSearch);
            }
        });
        return completable;
    }

    @Override
    public Flowable<List<RecentSearch>> observeSuggestions() {
        return this.searchDao.observeAll();
    }

    public SearchRepository(RecentSearchDao searchDao) {
        this.searchDao = searchDao;
    }

    // Bit 0 of mask selects the default DAO instead of the given one.
    public SearchRepository(RecentSearchDao recentSearchDao, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? DatabaseProvider.instance.getRecentSearchDao() : recentSearchDao);
    }

    public SearchRepository() {
        this(null, 1, null);
    }
}
