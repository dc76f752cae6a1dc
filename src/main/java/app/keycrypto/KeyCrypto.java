package app.keycrypto;

/**
 * The key-crypto part of the vault; Vault and VaultCore only use it to bound their KC parameter.
 */
public interface KeyCrypto {}
