/*
 * Hashing and symmetric encryption helpers. They provide hex MD5 and SHA-256 digests, an AES/ECB
 * scheme with zero-filled blocks and hex text (encryptONT/decryptONT), and an AES/CBC/PKCS5 scheme
 * with Base64 text (encryptApp/decryptApp). encryptAESKey and decryptAESKey tie the CBC pair to
 * KEY_AES, and getONTEncryptKey chains getMD5, encryptionSHA256 and getMD5. Checked JCE exceptions
 * are caught and logged, so a failure shows up as a null or empty return, never a throw. Each
 * encrypt method only pairs with its own decrypt method, because mode, padding and text encoding
 * differ.
 */
package com.huawei.netopen.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * Security tool be responsible for which encrypt / decrypt data in APP.
 */
public final class SecurityUtils {
    private static final String TAG = SecurityUtils.class.getName();

    /**
     * Its UTF-8 bytes become the AES key for encryptAESKey and decryptAESKey. The byte length must
     * be 16, 24 or 32, or cipher init fails and both methods return null.
     */
    public static final String KEY_AES = "YOUR_AES_KEY_16B";

    public static final String GBK_ENCODING = "utf-8";

    private SecurityUtils() {
    }

    /**
     * The MD5 encryption
     * 
     * @param message
     *            - The encrypt string.
     * @return The encrypt ciphertext.
     */
    public static String getMD5(String message) {
        // An empty message returns "", unlike the byte[] overload, which returns null for null.
        if (StringUtils.isEmpty(message)) {
            return "";
        }

        String digest = "";
        try {
            // If the encoding lookup failed, digest would stay "" and that would be returned.
            digest = getMD5(message.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException exception) {
            Logger.debug(TAG, "", exception);
        }
        return digest;
    }

    /**
     * MD5 encryption
     * 
     * @param source
     *            - The encrypt bytes.
     * @return The encrypt ciphertext.
     */
    public static String getMD5(byte[] source) {
        if (source == null) {
            return null;
        }
        MessageDigest messageDigest = null;
        String digest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(source);
            // The 16-byte digest becomes 32 lowercase hex characters; "abc" gives
            // 900150983cd24fb0d6963f7d28e17f72.
            digest = bytesToHexString(messageDigest.digest());

        }
        catch (NoSuchAlgorithmException nsae) {
            // digest is still null here, so null is returned.
            Logger.error(TAG, "NoSuchAlgorithmException.");
        }
        return digest;
    }

    /**
     * bytes to hex string
     * 
     * @param bytes
     *            - The bytes to deal.
     * @return The string after deal with.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // The capacity is only a starting size; the buffer grows to 2 * bytes.length characters.
        StringBuffer hexStringBuf = new StringBuffer(bytes.length);
        String hexString;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" instead of
            // "ffffffff".
            hexString = Integer.toHexString(0xFF & bytes[i]);
            // Single-digit values get a leading zero, so 0x0A becomes "0a" and every byte takes
            // exactly two characters.
            if (hexString.length() < 2) {
                hexStringBuf.append(0);
            }
            // Integer.toHexString already returns lowercase, so this leaves the text as it is.
            hexStringBuf.append(hexString.toLowerCase(Locale.getDefault()));
        }
        return hexStringBuf.toString();
    }

    /**
     * Encrypt password by sha-256.
     * 
     * @param password
     *            The password to encrypt.
     * @return Encrypted password.
     */
    public static String encryptionSHA256(String password) {
        // There are three outcomes: null for null, "" for empty, and 64 lowercase hex characters
        // otherwise.
        if (password == null) {
            return null;
        }

        if (StringUtils.isEmpty(password)) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(password.getBytes("UTF-8"));
            byte[] digest = md.digest();
            for (byte b : digest) {
                // %02X writes a Byte as an unsigned two-digit uppercase value, so -1 becomes "FF".
                sb.append(String.format("%02X", b));
            }
        }
        catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
        }
        catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "", e);
        }
        // Lowercasing makes the output match bytesToHexString's format. If hashing fails, the
        // empty buffer gives "".
        return sb.toString().toLowerCase(Locale.US);
    }

    /**
     * Decrypting strings on the application of the state.
     * 
     * @param value
     *            The value to decrypt.
     * @return The decrypted value.
     */
    public static String decryptAESKey(String value) {
        if (StringUtils.isEmpty(value)) {
            return "";
        }
        // Only decryption has an empty-input guard; encryptAESKey passes its value straight to
        // encryptApp.
        return decryptApp(value, KEY_AES);
    }

    /**
     * Encrypt strings on the application of the state.
     * 
     * @param value
     *            The value to encrypt.
     * @return The encrypted value.
     */
    public static String encryptAESKey(String value) {
        return encryptApp(value, KEY_AES);
    }

    /**
     * The message encryption using an encryption key.
     * 
     * @param message
     *            The value to encrypt.
     * @param keyString
     *            The key to encrypt the value.
     * @return The encrypted value.
     */
    public static String encryptONT(String message, String keyString) {
        if (message == null || keyString == null) {
            return null;
        }
        String result = null;
        try {
            // 使用加密实例初始化加密器类型 ,返回Cipher对象.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            // The AES block size is 16 bytes.
            int blocksize = cipher.getBlockSize();
            byte[] bs = message.getBytes("UTF-8");
            int length = bs.length;
            int tolength = length;
            // The length is rounded up to a whole number of blocks, as NoPadding requires. For
            // example, 20 bytes become 20 + (16 - 4) = 32, while 16 bytes stay 16.
            if (length % blocksize != 0) {
                tolength = length + (blocksize - (length % blocksize));
            }
            // A new array is zero-filled, so the padding bytes are 0x00. decryptONT does not strip
            // them.
            byte[] buffer = new byte[tolength];
            System.arraycopy(bs, 0, buffer, 0, bs.length);
            // The key string's UTF-8 length must be 16, 24 or 32 bytes, or init throws
            // InvalidKeyException and null is returned.
            byte[] key = keyString.getBytes("UTF-8");
            SecretKeySpec keyspec = new SecretKeySpec(key, "AES");

            /*
             * Ready to use encryptor instance initialization in the first
             * parameter with passwords continuing two-parameter
             */
            cipher.init(Cipher.ENCRYPT_MODE, keyspec);

            // the encryption, decryption
            // or wrapping operation
            byte[] recrypt = cipher.doFinal(buffer);
            // The hex text is what decryptONT parses back with Hex.decodeHex.
            result = new String(Hex.encodeHex(recrypt));
        }
        catch (java.security.InvalidKeyException ike) {
            Logger.error(TAG, "ERROR: InvalidKeyException.");
        }
        catch (java.security.NoSuchAlgorithmException nsae) {
            Logger.error(TAG, "ENPT_ERROR: NoSuchAlgorithmException.");
        }
        catch (javax.crypto.IllegalBlockSizeException ibse) {
            Logger.error(TAG, "ERROR: NoSuchPaddingException.");
        }
        catch (javax.crypto.NoSuchPaddingException nspe) {
            Logger.error(TAG, "ERROR: IllegalBlockSizeException.");
        }
        catch (javax.crypto.BadPaddingException bpe) {
            Logger.error(TAG, "ERROR: BadPaddingException.");
        }
        catch (UnsupportedEncodingException uee) {
            Logger.error(TAG, "", uee);
        }
        catch (IllegalArgumentException e) {
            Logger.error(TAG, "Key may be lost.");
        }
        // Any caught failure leaves result null.
        return result;
    }

    /**
     * The message decryption using an encryption key.
     * 
     * @param message
     *            The value to decrypt.
     * @param keyString
     *            The key to decrypt the value.
     * @return The decrypted value.
     */
    public static String decryptONT(String message, String keyString) {
        if (message == null || keyString == null) {
            return null;
        }
        try {

            // The input must be hex for a multiple of 16 bytes; other lengths end in
            // IllegalBlockSizeException and a null return.
            byte[] result = Hex.decodeHex(message.toCharArray());

            // Get the AES encryption object

            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            byte[] key = keyString.getBytes("UTF-8");

            SecretKeySpec keyspec = new SecretKeySpec(key, "AES");

            // Initialize the cipher for decryption with the key
            cipher.init(Cipher.DECRYPT_MODE, keyspec);

            // After the decryption operation

            byte[] decryptFrom = cipher.doFinal(result);
            // The zero bytes that encryptONT added as padding are still in decryptFrom; this
            // method does not remove them.
            return Util.byte2String(decryptFrom);

        }
        catch (java.security.InvalidKeyException ike) {
            Logger.error(TAG, "ERROR: InvalidKeyException.");
        }
        catch (java.security.NoSuchAlgorithmException nsae) {
            Logger.error(TAG, "ERROR: NoSuchAlgorithmException.");
        }
        catch (javax.crypto.NoSuchPaddingException nspe) {
            Logger.error(TAG, "ERROR: NoSuchPaddingException.");
        }
        catch (javax.crypto.IllegalBlockSizeException ibse) {
            Logger.error(TAG, "ERROR: IllegalBlockSizeException.");
        }
        catch (javax.crypto.BadPaddingException bpe) {
            Logger.error(TAG, "ERROR: BadPaddingException.");
        }
        catch (DecoderException dce) {
            Logger.error(TAG, "ERROR: DecoderException.");
        }
        catch (UnsupportedEncodingException uee) {
            Logger.error(TAG, "", uee);
        }
        catch (IllegalArgumentException e) {
            Logger.error(TAG, "Key may be lost.");
        }
        // Reached only after a caught exception, so every failure returns null.
        return null;
    }

    /**
     * getSequenceId
     * 
     * @return get the sequenceId in smart home
     */
    public static String getSequenceId() {
        // nextInt(1000) yields 0 to 999, so the padded number always starts with 0.
        SecureRandom random = new SecureRandom();
        String rand = String.valueOf(random.nextInt(1000));
        // Left-pads to four digits. For example, 7 becomes "0007", giving "0x00000007"; every
        // result is 10 characters.
        for (int i = rand.length(); i < 4; i++) {
            rand = "0" + rand;
        }
        return "0x0000" + rand;
    }

    /**
     * encrypt value on the application of the state.
     * 
     * @param value
     *            The value to encrypt.
     * @param key
     *            Encryption key
     * @return The encrypted value.
     */
    public static String encryptApp(String value, String key) {
        try {
            // The key's UTF-8 bytes must be 16, 24 or 32 long, or InvalidKeyException is logged
            // and null is returned.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            // decryptApp builds the same fixed 16-byte IV. Both must stay identical, or decryption
            // fails with BadPaddingException and returns null.
            byte[] ivz = new byte[16];
            Arrays.fill(ivz, (byte) 0);
            // "UTF8" is a Java alias of "UTF-8", so encoding matches the UTF-8 decode in
            // decryptApp.
            byte[] clear = value.getBytes("UTF8");
            IvParameterSpec ivpb = new IvParameterSpec(ivz);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivpb);
            // PKCS5 always adds padding, so a 5-byte value encrypts to 16 bytes (24 Base64
            // characters) and a 16-byte value to 32 bytes (44 characters). NO_WRAP keeps the text
            // on one line, matching the NO_WRAP decode.
            return Util.byte2String(Base64.encode(cipher.doFinal(clear), Base64.NO_WRAP));
        }
        catch (java.security.InvalidKeyException ike) {
            Logger.error(TAG, "", ike);
        }
        catch (UnsupportedEncodingException uee) {
            Logger.debug(TAG, "encryptApp error");
        }
        catch (java.security.NoSuchAlgorithmException nsae) {
            Logger.debug(TAG, "encryptApp error");
        }
        catch (javax.crypto.NoSuchPaddingException nspe) {
            Logger.debug(TAG, "encryptApp error");
        }
        catch (java.security.InvalidAlgorithmParameterException iale) {
            Logger.debug(TAG, "encryptApp error");
        }
        catch (javax.crypto.IllegalBlockSizeException ibse) {
            Logger.debug(TAG, "encryptApp error");
        }
        catch (javax.crypto.BadPaddingException bpe) {
            Logger.debug(TAG, "encryptApp error");
        }
        catch (IllegalArgumentException e) {
            Logger.error(TAG, "Key may be lost.");
        }
        return null;
    }

    /**
     * decrypt strings on the application of the state.
     * 
     * @param value
     *            The value to decrypt.
     * @param key
     *            Decryption key
     * @return The decrypted value.
     */
    public static String decryptApp(String value, String key) {
        if (value == null || key == null) {
            return null;
        }
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            byte[] ivz = new byte[16];
            Arrays.fill(ivz, (byte) 0);
            IvParameterSpec ivpb = new IvParameterSpec(ivz);
            // Malformed Base64 throws IllegalArgumentException here, which the last handler also
            // catches, so null is returned.
            byte[] encrypted = Base64.decode(value.getBytes("UTF-8"), Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivpb);
            // A wrong key usually surfaces as BadPaddingException and a null return, not as wrong
            // text.
            return Util.byte2String(cipher.doFinal(encrypted));
        }
        catch (UnsupportedEncodingException uee) {
            Logger.debug(TAG, "", uee);
        }
        catch (java.security.InvalidKeyException ike) {
            Logger.debug(TAG, "decryptApp error");
        }
        catch (java.security.NoSuchAlgorithmException nsae) {
            Logger.debug(TAG, "decryptApp error");
        }
        catch (javax.crypto.NoSuchPaddingException nspe) {
            Logger.debug(TAG, "decryptApp error");
        }
        catch (java.security.InvalidAlgorithmParameterException iale) {
            Logger.debug(TAG, "decryptApp error");
        }
        catch (javax.crypto.IllegalBlockSizeException ibse) {
            Logger.debug(TAG, "decryptApp error");
        }
        catch (javax.crypto.BadPaddingException bpe) {
            Logger.debug(TAG, "decryptApp error");
        }
        catch (IllegalArgumentException e) {
            Logger.error(TAG, "Key may be lost.");
        }
        return null;
    }

    /**
     * Derives the ONT key as MD5(SHA-256(MD5(password))).
     * 
     * @param oldPassword
     *            - User password in plaintext
     * @return Password ONT use
     */
    public static String getONTEncryptKey(String oldPassword) {
        // Empty input gives null, while getMD5 gives "" for the same input.
        if (StringUtils.isEmpty(oldPassword)) {
            return null;
        }
        // The inner getMD5 gives 32 lowercase hex characters. SHA-256 hashes those characters'
        // UTF-8 bytes into 64 lowercase hex characters, and the outer MD5 turns that text into the
        // final 32-character lowercase hex string. Changing the case at any step changes the key.
        return getMD5(encryptionSHA256(getMD5(oldPassword)));
    }

}
