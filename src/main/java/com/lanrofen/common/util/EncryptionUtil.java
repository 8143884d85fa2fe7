/*
 * Turns strings into Base64 text with AES in CBC mode and PKCS5 padding, and back again. encrypt
 * and decrypt each build a new Cipher from the same key (getSecretKey) and the same IV (mIV), so
 * decrypt only recovers text that encrypt produced with these constants. Any failure is logged and
 * returned as null instead of being thrown.
 */
package com.lanrofen.common.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.lanrofen.common.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtil {

    private static final String LOG_TAG = EncryptionUtil.class.getSimpleName();
    private static final String ALGORITHM = "AES";
    /**
     * Its UTF-8 bytes become the AES key. AES accepts only 16, 24 or 32 bytes, so any other length
     * makes cipher.init throw, and both methods then return null.
     */
    private static final String ENCRYPTION_KEY = "REPLACE_WITH_32_BYTE_SECRET_KEY!";
    private static final String CYPHER_TRANSFORMATION = "AES/CBC/PKCS5PADDING";
    private static final String ENCODING = "UTF-8";
    /**
     * Shared by encrypt and decrypt. Each wraps it in its own IvParameterSpec, so decrypt reverses
     * encrypt only while both read the same bytes.
     */
    private static byte[] mIV = { 0x00, 0x00,0x00,0x00,0x00,0x00,0x00,0x00, 0x00, 0x00,0x00,0x00,0x00,0x00,0x00, 0x00 };

    @SuppressLint("TrulyRandom")
    public static String encrypt(String strToEncrypt) {
        if(strToEncrypt == null) {
            return null;
        }

        String encryptedString = null;
        IvParameterSpec ivspec = new IvParameterSpec(mIV);

        try {
            Cipher cipher = Cipher.getInstance(CYPHER_TRANSFORMATION);
            SecretKeySpec key = getSecretKey();
            cipher.init(Cipher.ENCRYPT_MODE, key, ivspec);
            // The plaintext is encoded as UTF-8 before encryption. Base64.DEFAULT may insert line
            // breaks, and decrypt decodes with the same flag.
            encryptedString =  Base64.encodeToString(cipher.doFinal(strToEncrypt.getBytes(ENCODING)), Base64.DEFAULT);
        }
        catch (Exception ex) {
            Log.w(LOG_TAG, "Failed to encrypt", ex);
        }

        return encryptedString;
    }

    public static String decrypt(String strToDecrypt) {
        IvParameterSpec ivspec = new IvParameterSpec(mIV);

        String decryptedString = null;
        try {
            Cipher cipher = Cipher.getInstance(CYPHER_TRANSFORMATION);
            SecretKeySpec key = getSecretKey();
            cipher.init(Cipher.DECRYPT_MODE, key, ivspec);
            // Malformed Base64, a wrong key or bad padding throws here, and the method then
            // returns null.
            decryptedString = new String(cipher.doFinal(Base64.decode(strToDecrypt, Base64.DEFAULT)));
        }
        catch (Exception ex) {
            Log.w(LOG_TAG, "Failed to decrypt", ex);
        }

        return decryptedString;
    }

    private static SecretKeySpec getSecretKey() {
        String key = ENCRYPTION_KEY;
        SecretKeySpec secretKey = null;

        try {
            secretKey = new SecretKeySpec(key.getBytes(ENCODING), ALGORITHM);
        } catch (Exception ex) {
            Log.d(LOG_TAG, "Failed to create key", ex);
        }

        return secretKey;
    }
}
