package app.persistence;

/**
 * The persistence part of the vault; Vault and VaultCore only use it to bound their P parameter.
 */
public interface Persistence {}
