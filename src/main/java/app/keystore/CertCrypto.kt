/*
 * Provides a passphrase, built once per instance on first read, and kept in a file in encrypted
 * form under an RSA key pair held in the Android keystore. First the key pair is loaded from the
 * keystore, or generated if the alias is absent, with a spec chosen by API level. Then the key
 * file is either decrypted, or a fresh passphrase is created, encrypted and written to it. The
 * shared fields privateKey and publicKey are filled by loadCert or generateKeyPair. certEncrypt
 * and certDecrypt read those fields, so verifyCert must run before them, and the passphrase
 * initializer keeps that order.
 */
package app.keystore

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import app.logging.Logger
import java.io.File
import java.math.BigInteger
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.MGF1ParameterSpec
import java.util.Calendar
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.security.auth.x500.X500Principal

/**
 * Generates a random passphrase, encrypts it with an RSA key pair kept in the Android keystore and stores the
 * encrypted passphrase in a file.
 *
 * The key alias, the salt location and the key file location may be specified.
 */
class CertCrypto @JvmOverloads constructor (
        private val context: Context,
        keyAlias: String = context.packageName + "_tokens",
        saltDir: File = context.filesDir,
        saltFilename: String = "cert-crypto-salt",
        keyDir: File = context.filesDir,
        keyFilename: String = "cert-crypto-key",
        options: CryptoOptions = CryptoOptions.NoAuthOptions()
): Crypto, Logger {
    /**
     * Alias under which the key pair is both looked up and generated in the Android keystore.
     */
    private val keyAlias:String
    private val keyDir:File
    private val keyFilename:String
    /**
     * Null until verifyCert has run; the cipher calls pass these keys straight to Cipher.init.
     */
    private var privateKey:PrivateKey? = null
    private var publicKey:PublicKey? = null
    private val options:CryptoOptions
    init {
        // the instance is created but not kept
        SaltedCrypto(saltDir, saltFilename)
        logVerbose("init with ($keyAlias, $saltDir, $saltFilename, $keyDir, $keyFilename, $options)")
        this.keyAlias = keyAlias
        this.keyDir = keyDir
        this.keyFilename = keyFilename
        this.options = options
    }


    private val KEY_STORE_TYPE = "AndroidKeyStore"
    private val KEY_ALGORITHM_RSA = "RSA"
    private val TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding"
    /**
     * Encrypt and decrypt both pass this same spec to Cipher.init, so their OAEP parameters always
     * agree.
     */
    private val oaepSpec = OAEPParameterSpec(
            "SHA-256",   //digest
            "MGF1",  //mgf type
            MGF1ParameterSpec.SHA1,   //mgf digest -- different one!
            PSource.PSpecified.DEFAULT  //pSpec
    )

    /**
     * Runs on first access only; later reads return the cached value without touching the keystore
     * or the file.
     */
    private val passphrase:String by lazy {
        logVerbose("passphrase creation")
        verifyCert()
        File(keyDir, keyFilename).let {
            val content = when {
                it.exists() ->{
                        logDebug("file already exists")
                        // Only the first line is read; certEncrypt writes Base64 with NO_WRAP, so
                        // the whole ciphertext sits on that one line.
                        certDecrypt(it.readLines()[0])
                }
                else -> {
                    // Four UUID strings of 36 characters each give a 144-character passphrase.
                    val temp = "${UUID.randomUUID()}${UUID.randomUUID()}${UUID.randomUUID()}${UUID.randomUUID()}"
                    logDebug("no file, created new passphrase: ${describe(temp)}")
                    // The file is written only after encryption succeeds, and writeText replaces
                    // any earlier content.
                    it.writeText(certEncrypt(temp))
                    temp
                }
            }
            content
        }
    }


    private fun loadCert(): Boolean {
        logVerbose("loadCert()")
        KeyStore.getInstance(KEY_STORE_TYPE).let {
            // The AndroidKeyStore must be loaded before it is queried; it takes no stream or
            // password, hence null.
            it.load(null)
            return if (it.containsAlias(keyAlias)) {
                logDebug("entry exists in keystore")
                //Get private key
                val key: Key? = it.getKey(keyAlias, null)
                // The cast throws if the entry has no key or holds a key of another type.
                privateKey = key as PrivateKey
                // Get certificate of public key
                val certificate: Certificate = it.getCertificate(keyAlias)
                // Get public key
                publicKey = certificate.publicKey
                true
            } else {
                //data not saved
                logDebug("no entry in keystore")
                false
            }
        }
    }

    /**
     * Reverses certEncrypt: it Base64-decodes the text, decrypts it with the private key and turns
     * the bytes back into a String as UTF-8, matching toByteArray on the encrypt side.
     */
    private fun certDecrypt(encryptedData:String): String {
        logVerbose("certDecrypt(${describe(encryptedData)})")
        Cipher.getInstance(TRANSFORMATION).let {
            it.init(Cipher.DECRYPT_MODE, privateKey, oaepSpec)
            return String(it.doFinal(Base64.decode(encryptedData, Base64.DEFAULT)))
        }
    }

    private fun certEncrypt(originalData: String): String {
        logVerbose("certEncrypt(${describe(originalData)})")
        Cipher.getInstance(TRANSFORMATION).also {
            it.init(Cipher.ENCRYPT_MODE, publicKey, oaepSpec)
                // NO_WRAP leaves out line breaks, which the single-line read in passphrase depends
                // on.
                return  Base64.encodeToString(it.doFinal(originalData.toByteArray()), Base64.NO_WRAP)
        }
    }

    /**
     * Used below API 23; the certificate is valid from one year before generation until 30 years
     * after it.
     */
    private fun preMarshmallowKeyGen(): KeyPairGeneratorSpec {
        logVerbose("marshmallowKeyGen()")
        KeyPairGeneratorSpec.Builder(context).also {
            it.setAlias(keyAlias)
                    .setSerialNumber(BigInteger.valueOf(32945367343536))
                    .setSubject(X500Principal("CN=$keyAlias Certificate, O=${context.packageName}"))
                    .also {
                        // Each date starts from its own fresh Calendar, so both offsets count from
                        // the current time.
                        Calendar.getInstance().also { calendar ->
                            calendar.add(Calendar.YEAR, -1)
                            it.setStartDate(calendar.time) }
                    }
                    .also {
                        Calendar.getInstance().also { calendar ->
                            calendar.add(Calendar.YEAR, 30)
                            it.setEndDate(calendar.time) }
                    }
            return it.build().also { spec->
                return spec
            }
        }
    }

    /**
     * Used from API 23; ECB, OAEP padding and SHA-256 are the authorizations matching
     * TRANSFORMATION and oaepSpec used by the cipher calls.
     */
    private fun marshmallowKeyGen():KeyGenParameterSpec {
        logVerbose("marshmallowKeyGen()")

        KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT).let {
            it.setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setUserAuthenticationRequired(options.userAuthRequired)
                    .setUserAuthenticationValidityDurationSeconds(options.loginSeconds)
            applyBiometrics(it)
            it.build().also {spec->
                return spec
            }
        }

    }

    /**
     * setInvalidatedByBiometricEnrollment exists only from API 24, so older versions get the
     * builder back unchanged.
     */
    private fun applyBiometrics(builder: KeyGenParameterSpec.Builder):KeyGenParameterSpec.Builder {
        logVerbose("setupBiometrics()")
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                builder.setInvalidatedByBiometricEnrollment(options.invalidatedByBiometric)
            }
        }
        return builder
    }

    private fun verifyCert(){
        logVerbose("certVerify()")
        // A new pair is generated only when the alias is missing, so an existing keystore entry is
        // always reused.
        if(!loadCert())
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                    generateKeyPair(::marshmallowKeyGen)
                }
                else -> {
                    generateKeyPair(::preMarshmallowKeyGen)
                }
            }
    }

    /**
     * Taking a supplier means only the spec for the chosen API branch is ever built.
     */
    private fun generateKeyPair(specSupplier:()->AlgorithmParameterSpec){
        logVerbose("setupPassphrase()")
        // Generating through the AndroidKeyStore provider stores the pair under keyAlias, so later
        // loadCert calls find it.
        KeyPairGenerator.getInstance(KEY_ALGORITHM_RSA, KEY_STORE_TYPE).also {
            it.initialize(specSupplier())
            it.generateKeyPair().also { pair ->
                privateKey = pair.private
                publicKey  = pair.public
                logDebug("Public key: $publicKey")
            }
        }
    }

    companion object {}

    /**
     * Settings read by marshmallowKeyGen and applyBiometrics when a key pair is generated.
     */
    sealed class CryptoOptions(
            val userAuthRequired:Boolean, val invalidatedByBiometric:Boolean, val loginSeconds:Int) {
        class NoAuthOptions(): CryptoOptions(false, false, 0){
            /**
             * Shown in the init log line in place of the field values.
             */
            override fun toString(): String = "NO_AUTH"
        }
    }

    override fun getTag(): String  = Logger.LogHelper.tagPrefix(this)
    override fun logDebug(message: String) = Logger.LogHelper.debug(this, message)
    override fun logVerbose(message: String) = Logger.LogHelper.verbose(this, message)
    /**
     * Used to keep logs of keys and data short, e.g. a 144-character passphrase shows as its first
     * 8 characters, "..." and its last 8.
     */
    fun describe(o:Any?):String = Logger.LogHelper.abbreviate(this, o)
}
