package com.evvalio.tickets.data.source;

import io.reactivex.Maybe;

/**
 * The word of the day shown on the boarding pass.
 */
public interface AuthTokenSource {
    Maybe<String> getTodaysWord();

    void invalidateToken();
}
