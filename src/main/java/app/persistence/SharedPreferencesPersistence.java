package app.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the vault's entries in a private SharedPreferences file of the given name.
 */
public final class SharedPreferencesPersistence implements Persistence {
    private final SharedPreferences preferences;

    public SharedPreferencesPersistence(Context context, String fileName) {
        this.preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
