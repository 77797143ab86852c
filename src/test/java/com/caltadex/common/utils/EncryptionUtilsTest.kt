/*
 * Checks encrypt and decrypt against the Android keystore under Robolectric. A new value is Base64
 * of a random 12-byte IV, then the AES-GCM ciphertext, then a 16-byte tag. decrypt must also read
 * values in the earlier layout, which is ciphertext and tag under a fixed IV, and must reject
 * altered bytes.
 */
package com.caltadex.common.utils

import android.util.Base64
import java.security.KeyStore
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EncryptionUtilsTest {
    private val text = "jan.novák@example.sk:heslo-ľščť"

    @Test
    fun `every encryption takes a fresh IV, is IV plus ciphertext plus tag, and decrypts back`() {
        val first = encrypt(text)
        val second = encrypt(text)
        assertNotEquals(first, second)
        val a = Base64.decode(first, Base64.DEFAULT)
        val b = Base64.decode(second, Base64.DEFAULT)
        assertNotEquals(a.copyOf(12).toList(), b.copyOf(12).toList())
        // For text of n UTF-8 bytes the decoded value is 12 + n + 16 bytes. GCM ciphertext is as
        // long as the plaintext, so the extra 28 are the IV and the tag.
        assertEquals(12 + text.toByteArray().size + 16, a.size)
        assertEquals(text, decrypt(first))
        assertEquals(text, decrypt(second))
    }

    @Test
    fun `a value in the earlier fixed-IV format still decrypts, a tampered value throws`() {
        // The earlier format is rebuilt here with the same keystore key, so decrypt receives both
        // layouts with no flag telling them apart.
        val key = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.getKey("StormmGoKey", null)
        fun earlier(plain: String) = Cipher.getInstance("AES/GCM/NoPadding").run {
            init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, "1Hbfh667adfD".toByteArray()))
            Base64.encodeToString(doFinal(plain.toByteArray()), Base64.DEFAULT)
        }
        assertEquals(text, decrypt(earlier(text)))
        // Empty plaintext encrypts to the tag alone and must still decrypt.
        assertEquals("", decrypt(earlier("")))

        // Byte 20 lies past the 12-byte IV, inside the ciphertext. Adding one to it makes the GCM
        // tag check fail, so decrypt throws AEADBadTagException.
        val tampered = Base64.decode(encrypt(text), Base64.DEFAULT).also { it[20] = (it[20] + 1).toByte() }
        assertThrows(AEADBadTagException::class.java) { decrypt(Base64.encodeToString(tampered, Base64.DEFAULT)) }
    }
}
