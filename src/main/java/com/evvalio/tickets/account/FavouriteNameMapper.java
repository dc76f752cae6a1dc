package com.evvalio.tickets.account;

import com.evvalio.tickets.data.model.FavouriteStop;

import io.reactivex.functions.Function;

import java.util.List;

import kotlin.Pair;

/**
 * The mapper is stateless, so one shared INSTANCE serves every checkFavouriteStop call.
 */
final class FavouriteNameMapper implements Function<List<FavouriteStop>, Pair<String, Boolean>> {
    public static final FavouriteNameMapper INSTANCE = new FavouriteNameMapper();

    FavouriteNameMapper() {
    }

    @Override
    public Pair<String, Boolean> apply(List<FavouriteStop> it) {
        return mapToNameAndFlag(it);
    }

    // Pairs the custom name of the first match with true, or null with false when nothing matched.
    public final Pair<String, Boolean> mapToNameAndFlag(List<FavouriteStop> it) {
        // When several rows match, only the first one's name is used.
        return !it.isEmpty() ? new Pair<String, Boolean>(it.get(0).getCustomName(), Boolean.valueOf(true)) : new Pair<String, Boolean>(null, Boolean.valueOf(false));
    }
}
