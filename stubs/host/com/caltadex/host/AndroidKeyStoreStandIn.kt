/*
 * Stand-in for the device's "AndroidKeyStore" under Robolectric, which has none: a JCA provider that keeps the keys
 * that the app generates through KeyGenParameterSpec in memory, for as long as the test JVM runs. Robolectric loads
 * it through AndroidKeyStoreStandIn.Installer before each test's application starts.
 */
package com.caltadex.host

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

class AndroidKeyStoreStandIn : Provider("AndroidKeyStore", "1.0", "in-memory stand-in for the device key store") {

    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", AesGenerator::class.java.name)
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * Gives the time of each call rather than when the key was made, unlike the device key
         * store, which keeps each entry's creation date.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (alias in keys) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var size = 256

        override fun engineInit(random: SecureRandom?) = Unit
        /**
         * Only the alias and size are read from the spec; purposes, block modes, paddings and
         * authentication settings are ignored, while the device key store enforces them whenever
         * the key is used.
         */
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // KeyGenParameterSpec, read by name: each Robolectric sandbox loads its own copy of the class
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
            (params.javaClass.getMethod("getKeySize").invoke(params) as Int).let { if (it > 0) size = it }
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) {
            size = keysize
        }
        override fun engineGenerateKey(): SecretKey {
            // An ordinary SunJCE key whose bytes getEncoded returns; the device key store's keys
            // give null there.
            val key = KeyGenerator.getInstance("AES", "SunJCE").apply { init(size) }.generateKey()
            alias?.let { keys[it] = key }
            return key
        }
    }

    /** Puts the stand-in in place before Robolectric creates each test's application. */
    class Installer : TestEnvironmentLifecyclePlugin {
        override fun onSetupApplicationState() {
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreStandIn())
        }
    }

    companion object {
        private val keys = Collections.synchronizedMap(mutableMapOf<String, Key>())
    }
}
