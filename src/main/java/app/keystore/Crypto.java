/*
 * Empty marker type that bounds the crypto type parameter of Vault and VaultCore.
 */
package app.keystore;

public interface Crypto {}
