/*
 * Encrypts and decrypts strings with AES-GCM, picking where the AES key comes from by platform
 * level. On API 23 and up, the AES key is generated and kept inside the Android Keystore under
 * KEY_ALIAS. Below that, an RSA key pair is made in the Keystore instead, and a random 16-byte AES
 * key is RSA-encrypted and kept in preferences; getSecretKey unwraps it on every use.
 * generateKeyIfNecessary has to run before encrypt or decrypt so the key material exists.
 * Ciphertext is Base64 of a random 12-byte IV followed by the GCM output, and decryption also
 * accepts values without that prefix by retrying with a constant IV.
 */
package com.caltadex.common.utils

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import androidx.annotation.RequiresApi

import com.caltadex.common.utils.managers.BasePreferencesManager

import java.io.IOException
import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.UnrecoverableEntryException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.util.Calendar

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

import timber.log.Timber

/**
 * One alias names both the Keystore AES key on API 23+ and the RSA key pair on older levels.
 */
private const val KEY_ALIAS = "StormmGoKey"
private const val ANDROID_KEY_STORE = "AndroidKeyStore"
private const val AES_MODE = "AES/GCM/NoPadding"
/**
 * Used only by the fallback path in decryptGcm, for stored values that carry no IV prefix.
 */
private const val INITIALIZATION_VECTOR = "1Hbfh667adfD"
private const val GCM_IV_LENGTH = 12
/**
 * Tag length in bits, so GCM appends 16 tag bytes to every ciphertext.
 */
private const val GCM_TAG_LENGTH = 128

private const val RSA_MODE = "RSA/ECB/PKCS1Padding"
private const val KEY_ALGORITHM_RSA = "RSA"

/**
 * Repeated calls are harmless: both branches check for the alias before creating anything.
 */
fun generateKeyIfNecessary(applicationContext: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        generateKey()
    } else {
        generateAndStoreKeyOldSdk(applicationContext)
    }
}


@RequiresApi(Build.VERSION_CODES.M)
private fun generateKey() {
    val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE)
    // Loading with null is how the AndroidKeyStore provider is opened; it reads no stream.
    keyStore.load(null)

    // An existing key is kept, so data encrypted earlier stays readable.
    if (!keyStore.containsAlias(KEY_ALIAS)) {
        val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
        // Turning off required randomization lets encryptGcm pass its own IV in the
        // GCMParameterSpec when it initializes the cipher.
        keyGen.init(
            KeyGenParameterSpec.Builder(
                KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setRandomizedEncryptionRequired(false)
                .build()
        )
        keyGen.generateKey()
    }
}

@RequiresApi(Build.VERSION_CODES.M)
@Throws(
    IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class,
    UnrecoverableKeyException::class, CertificateException::class
)
/**
 * Needs generateKey to have run first, because the key is looked up by KEY_ALIAS.
 */
private fun getKey(): Key {
    val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE)
    keyStore.load(null)

    return keyStore.getKey(KEY_ALIAS, "notasecret".toCharArray())
}

@Throws(
    IOException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class,
    KeyStoreException::class, NoSuchAlgorithmException::class, UnrecoverableEntryException::class,
    CertificateException::class, BadPaddingException::class, IllegalBlockSizeException::class,
    NoSuchPaddingException::class
)
/**
 * Routes to the Keystore key or to the preference-stored key by API level; failures are thrown,
 * not returned as null.
 */
fun encrypt(input: String): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        encryptNew(input)
    } else {
        encryptOldSdk(input)
    }
}

@RequiresApi(Build.VERSION_CODES.M)
fun encryptNew(input: String): String {
    val key = getKey()
    return encryptGcm(key, input)
}

/**
 * Example: "hello" is 5 UTF-8 bytes, which become 5 cipher bytes plus a 16-byte tag; with the
 * 12-byte IV in front that is 33 bytes, or 44 Base64 characters plus the line break the DEFAULT
 * flag adds.
 */
private fun encryptGcm(key: Key, input: String): String {
    val iv = ByteArray(GCM_IV_LENGTH)
    // Each call draws a fresh IV, so one key never encrypts twice under the same IV; the IV is not
    // secret and travels in front of the ciphertext.
    SecureRandom().nextBytes(iv)
    val cipher = Cipher.getInstance(AES_MODE)
    cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(GCM_TAG_LENGTH, iv))
    val encrypted = cipher.doFinal(input.toByteArray(Charsets.UTF_8))
    return Base64.encodeToString(iv + encrypted, Base64.DEFAULT)
}

private fun decryptGcm(key: Key, input: String): String {
    val data = Base64.decode(input, Base64.DEFAULT)
    // Data of 12 bytes or fewer cannot hold an IV plus ciphertext, so it goes straight to the
    // constant-IV path.
    if (data.size > GCM_IV_LENGTH) {
        try {
            val cipher = Cipher.getInstance(AES_MODE)
            // The first 12 bytes are read as the IV, and the rest is ciphertext plus tag.
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(GCM_TAG_LENGTH, data, 0, GCM_IV_LENGTH))
            return String(cipher.doFinal(data, GCM_IV_LENGTH, data.size - GCM_IV_LENGTH), Charsets.UTF_8)
        } catch (e: BadPaddingException) {
            // value written in the earlier format, read it below
        }
    }
    val cipher = Cipher.getInstance(AES_MODE)
    // The whole buffer is decrypted with the constant IV; if this fails too, the exception
    // propagates to the caller.
    cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(GCM_TAG_LENGTH, INITIALIZATION_VECTOR.toByteArray()))
    return String(cipher.doFinal(data), Charsets.UTF_8)
}

@Throws(
    IOException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class,
    KeyStoreException::class, NoSuchAlgorithmException::class, UnrecoverableEntryException::class,
    CertificateException::class, BadPaddingException::class, IllegalBlockSizeException::class,
    NoSuchPaddingException::class
)
/**
 * Returns null only when the key cannot be obtained; cipher errors are thrown.
 */
fun decrypt(input: String): String? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        decryptNew(input)
    } else {
        decryptOldSdk(input)
    }
}

@RequiresApi(Build.VERSION_CODES.M)
fun decryptNew(input: String): String? {
    val key: Key
    try {
        key = getKey()
    } catch (e: UnrecoverableKeyException) {
        e.printStackTrace()
        Timber.e(e)
        return null
    }
    return decryptGcm(key, input)
}

@Throws(
    IOException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class,
    KeyStoreException::class, NoSuchAlgorithmException::class, UnrecoverableEntryException::class,
    CertificateException::class, BadPaddingException::class, IllegalBlockSizeException::class,
    NoSuchPaddingException::class
)
/**
 * getSecretKey gives null when preferences hold no wrapped key or unwrapping fails, and the !!
 * turns that into a NullPointerException. This path therefore relies on storeKeyInPrefs having
 * run.
 */
fun encryptOldSdk(input: String): String {
    val key = getSecretKey()
    return encryptGcm(key!!, input)
}

@Throws(
    IOException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class,
    KeyStoreException::class, NoSuchAlgorithmException::class, UnrecoverableEntryException::class,
    CertificateException::class, BadPaddingException::class, IllegalBlockSizeException::class,
    NoSuchPaddingException::class
)
/**
 * Unlike encryptOldSdk, a missing key yields null here instead of an exception.
 */
fun decryptOldSdk(input: String): String? {
    val key = getSecretKey()
    if (key != null) {
        return decryptGcm(key, input)
    }
    return null
}


/**
 * Creates an RSA pair whose self-signed certificate is valid for 30 years from now, then makes
 * sure a wrapped AES key sits in preferences.
 */
private fun generateAndStoreKeyOldSdk(context: Context) {
    val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE)
    keyStore.load(null)

    if (!keyStore.containsAlias(KEY_ALIAS)) {
        // Create new key if needed
        val start = Calendar.getInstance()
        val end = Calendar.getInstance()
        end.add(Calendar.YEAR, 30)
        val spec = KeyPairGeneratorSpec.Builder(context)
            .setAlias(KEY_ALIAS)
            .setSubject(X500Principal("CN=$KEY_ALIAS"))
            .setSerialNumber(BigInteger.TEN)
            .setStartDate(start.time)
            .setEndDate(end.time)
            .build()
        val keyGen = KeyPairGenerator.getInstance(KEY_ALGORITHM_RSA, ANDROID_KEY_STORE)
        keyGen.initialize(spec)
        keyGen.generateKeyPair()
    }

    // Runs even when the pair already existed; storeKeyInPrefs itself skips the work when
    // preferences already hold a key.
    storeKeyInPrefs()
}

@Throws(
    IOException::class, InvalidKeyException::class, KeyStoreException::class,
    NoSuchAlgorithmException::class, UnrecoverableEntryException::class, CertificateException::class,
    BadPaddingException::class, IllegalBlockSizeException::class
)
/**
 * Generates a 128-bit AES key only if none is stored, so the existing key is never replaced. The
 * key is Base64-encoded, then rsaEncrypt decodes it back to raw bytes before wrapping them, so
 * only the wrapped form is saved.
 */
fun storeKeyInPrefs() {
    val aeseKey = BasePreferencesManager.getInstance().aesKey
    if (aeseKey == null) {
        val key = ByteArray(16)
        SecureRandom().nextBytes(key)
        BasePreferencesManager.getInstance().aesKey = rsaEncrypt(
            Base64.encodeToString(
                key,
                Base64.NO_WRAP
            )
        )
    }
}


@Throws(
    IOException::class, InvalidKeyException::class, KeyStoreException::class,
    NoSuchAlgorithmException::class, UnrecoverableEntryException::class, CertificateException::class,
    BadPaddingException::class, IllegalBlockSizeException::class
)
/**
 * Encrypts the raw bytes behind a Base64 input with the public key from the entry's certificate
 * and returns the result as NO_WRAP Base64.
 */
private fun rsaEncrypt(input: String): String {
    val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE)
    keyStore.load(null)
    val privateKeyEntry = keyStore.getEntry(KEY_ALIAS, null) as KeyStore.PrivateKeyEntry
    val cipher = getCipher(RSA_MODE)
    cipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.certificate.publicKey)
    return Base64.encodeToString(
        cipher.doFinal(
            Base64.decode(
                input,
                Base64.NO_WRAP
            )
        ), Base64.NO_WRAP
    )
}

@Throws(
    IOException::class, InvalidKeyException::class, KeyStoreException::class,
    NoSuchAlgorithmException::class, UnrecoverableEntryException::class, CertificateException::class,
    IllegalBlockSizeException::class
)
/**
 * Reverses rsaEncrypt and returns the AES key bytes as Base64. It returns null when the RSA
 * decryption reports bad padding, for example when the wrapped data does not match this key pair.
 */
private fun rsaDecrypt(encrypted: String?): String? {
    var decryptedString: String? = null
    try {
        val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE)
        keyStore.load(null)
        val privateKeyEntry = keyStore.getEntry(KEY_ALIAS, null) as KeyStore.PrivateKeyEntry
        val cipher = getCipher(RSA_MODE)
        cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.privateKey)
        val outputBytes = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP))
        // The result is re-encoded because getSecretKey decodes it again into raw key bytes.
        decryptedString = Base64.encodeToString(outputBytes, Base64.NO_WRAP)
    } catch (e: BadPaddingException) {
        e.printStackTrace()
        Timber.e(e)
    }
    return decryptedString
}

/**
 * Any failure to find the provider-specific cipher is rethrown as an unchecked RuntimeException.
 */
private fun getCipher(transformation: String): Cipher {
    val cipher: Cipher
    cipher = try {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // below android m, use the OpenSSL crypto provider
            Cipher.getInstance(transformation, "AndroidOpenSSL")
        } else {
            // android m uses its own crypto provider
            Cipher.getInstance(transformation, "AndroidKeyStoreBCWorkaround")
        }
    } catch (e: Exception) {
        throw RuntimeException("getCipher: Failed to get an instance of Cipher", e)
    }
    return cipher
}

@Throws(
    IOException::class, InvalidKeyException::class, KeyStoreException::class,
    NoSuchAlgorithmException::class, UnrecoverableEntryException::class, CertificateException::class,
    IllegalBlockSizeException::class
)
/**
 * Reads the wrapped key from preferences, unwraps it through rsaDecrypt and builds an AES
 * SecretKeySpec from it. The result is null when preferences are empty or unwrapping fails.
 */
private fun getSecretKey(): Key? {
    var key: Key? = null
    if (BasePreferencesManager.getInstance().aesKey != null) {
        val keyStr: String? = rsaDecrypt(BasePreferencesManager.getInstance().aesKey!!)
        if (keyStr != null) {
            key = SecretKeySpec(
                Base64.decode(keyStr, Base64.NO_WRAP),
                KeyProperties.KEY_ALGORITHM_AES
            )
        }
    }
    return key
}
