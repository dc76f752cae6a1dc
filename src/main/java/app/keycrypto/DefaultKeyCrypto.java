package app.keycrypto;

/**
 * The vault's default key crypto: the entries' keys are stored as they are given.
 */
public final class DefaultKeyCrypto implements KeyCrypto {
}
