/*
 * Stores the directory and file name of a salt file and wraps, in a Kotlin lazy block, the steps
 * that either read an existing salt or create and save a random one. Log output goes through the
 * Logger interface's shared implementations, with this object supplying the tag.
 */
package app.keystore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import app.logging.Logger;
import kotlin.LazyKt;
import kotlin.io.FilesKt;

public final class SaltedCrypto implements Crypto, Logger {

    private final File saltDir;
    private final String saltFilename;

    public SaltedCrypto(File saltDir, String saltFilename) {
        this.saltDir = saltDir;
        this.saltFilename = saltFilename;
        logDebug("init");
        // the salt is read from saltDir/saltFilename, or generated and written there
        LazyKt.lazy(() -> {
            logDebug("salt creation");
            File saltFile = new File(this.saltDir, this.saltFilename);
            String salt;
            if (saltFile.exists()) {
                log("salt exists");
                // Only the first line of the file is used as the salt; an empty file makes get(0)
                // throw.
                salt = FilesKt.readLines(saltFile, StandardCharsets.UTF_8).get(0);
            } else {
                salt = UUID.randomUUID().toString();
                log("created salt: " + salt);
                // No directory is created here, so saltDir must already exist for this write to
                // succeed.
                FilesKt.writeText(saltFile, salt, StandardCharsets.UTF_8);
            }
            return salt;
        });
    }

    /**
     * Both log helpers pass this instance along, so getTag decides the tag shown.
     */
    public void log(String message) {
        Logger.DefaultImpls.log(this, message);
    }

    public void logDebug(String message) {
        Logger.DefaultImpls.logDebug(this, message);
    }

    @Override
    public String getTag() {
        return Logger.DefaultImpls.getTag(this);
    }
}
