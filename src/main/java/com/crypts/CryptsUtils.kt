/*
 * AES in CBC mode with PKCS5 padding, keyed from the aes_key and aes_iv entries of the
 * backend.properties asset. init loads those keys and returns the app's first signing signature as
 * Base64 without line breaks, or an empty string when the signature can't be read. The encrypt and
 * decrypt functions build a fresh Cipher on each call, loading the keys first if init has not run.
 */
package com.crypts

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.util.Properties
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import lib.base.android.app.AppContext

object CryptsUtils {
    private var aesKey: ByteArray? = null
    private var aesIv: ByteArray? = null

    @JvmStatic
    fun init(context: Context): String {
        loadKeys(context)
        // The keys are loaded before this try, so a failure to read the asset propagates instead
        // of producing an empty string.
        return try {
            @Suppress("DEPRECATION")
            val signatures = context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
            val first = signatures?.firstOrNull() ?: return ""
            Base64.encodeToString(first.toByteArray(), Base64.NO_WRAP)
        } catch (e: Exception) {
            ""
        }
    }

    private fun loadKeys(context: Context) {
        val props = Properties()
        context.assets.open("backend.properties").use { props.load(it) }
        // Trimmed and taken as US-ASCII bytes. AES needs a key of 16, 24 or 32 bytes and an IV of
        // 16 bytes, otherwise cipher.init throws.
        aesKey = props.getProperty("aes_key").trim().toByteArray(Charsets.US_ASCII)
        aesIv = props.getProperty("aes_iv").trim().toByteArray(Charsets.US_ASCII)
    }

    private fun cipher(mode: Int): Cipher {
        if (aesKey == null || aesIv == null) loadKeys(AppContext.context)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(mode, SecretKeySpec(aesKey!!, "AES"), IvParameterSpec(aesIv!!))
        return cipher
    }

    @JvmStatic
    fun encryptAESData(data: ByteArray): ByteArray = cipher(Cipher.ENCRYPT_MODE).doFinal(data)

    @JvmStatic
    fun decryptAESData(data: ByteArray): ByteArray = cipher(Cipher.DECRYPT_MODE).doFinal(data)

    // Would decode the encrypted hidden blacklist asset, which this build deliberately does not ship.
    @JvmStatic
    fun decryptData(data: ByteArray): ByteArray =
        throw UnsupportedOperationException("the encrypted blacklist asset is not part of this build")
}
