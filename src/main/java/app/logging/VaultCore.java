/*
 * Holds the three collaborators for Vault in final fields and returns them through typed getters.
 * The constructor logs their class names through the Logger interface's shared implementations.
 */
package app.logging;

import app.keycrypto.KeyCrypto;
import app.keystore.Crypto;
import app.persistence.Persistence;

public final class VaultCore<C extends Crypto, P extends Persistence, KC extends KeyCrypto> implements Logger {

    private final C crypto;
    private final P persistence;
    private final KC keyCrypto;

    /**
     * Each argument is dereferenced by getClass in the log line, so passing null throws
     * NullPointerException.
     */
    public VaultCore(C crypto, P persistence, KC keyCrypto) {
        this.crypto = crypto;
        this.persistence = persistence;
        this.keyCrypto = keyCrypto;
        log("init with (" + this.crypto.getClass().getSimpleName() + ", " + this.persistence.getClass().getSimpleName() + ", "
                + this.keyCrypto.getClass().getSimpleName() + ")");
    }

    public void log(String message) {
        Logger.DefaultImpls.log(this, message);
    }

    /**
     * The getters return the generic parameter types, so callers get the concrete class without a
     * cast.
     */
    public final C getCrypto() {
        return crypto;
    }

    public final KC getKeyCrypto() {
        return keyCrypto;
    }

    public final P getPersistence() {
        return persistence;
    }

    @Override
    public String getTag() {
        return Logger.DefaultImpls.getTag(this);
    }
}
