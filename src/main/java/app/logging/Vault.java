/*
 * Builds a VaultCore from a crypto, a persistence and a key crypto object, then logs which
 * concrete classes were supplied. The generic bounds keep each collaborator's exact type for the
 * core's getters.
 */
package app.logging;

import java.util.LinkedHashMap;
import java.util.List;

import app.keycrypto.KeyCrypto;
import app.keystore.Crypto;
import app.persistence.Persistence;
import io.reactivex.subjects.ReplaySubject;

public final class Vault<C extends Crypto, P extends Persistence, KC extends KeyCrypto> implements Logger {

    private final VaultCore<C, P, KC> core;

    public Vault(C crypto, P persistence, KC keyCrypto) {
        // A null argument already fails inside the VaultCore constructor, at its getClass call
        // while logging.
        core = new VaultCore<>(crypto, persistence, keyCrypto);
        new LinkedHashMap<>();
        new LinkedHashMap<>();
        ReplaySubject.<List<String>>create(1);
        core.getCrypto();
        core.getPersistence();
        core.getKeyCrypto();
        // The simple runtime class names are logged, so a SaltedCrypto argument appears as
        // SaltedCrypto.
        log("init with (" + crypto.getClass().getSimpleName() + ", " + persistence.getClass().getSimpleName() + ", "
                + keyCrypto.getClass().getSimpleName() + ")");
    }

    public void log(String message) {
        Logger.DefaultImpls.log(this, message);
    }

    @Override
    public String getTag() {
        return Logger.DefaultImpls.getTag(this);
    }
}
