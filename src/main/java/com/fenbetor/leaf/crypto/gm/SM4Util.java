/*
 * Encrypts and decrypts text with SM4 under a key derived per call from an appId and an sm4 key.
 * The V2 methods pass the MD5Util result of both values through the same hex step, and the
 * deprecated methods pass the SM4 encryption of one with the other. Each path hex-encodes the
 * derived bytes in uppercase and keeps the first 16 characters as a 16-byte ASCII key. Ciphertext
 * travels as uppercase hex. Decrypting only works with the same appId, sm4key and version that
 * encrypted.
 */
package com.fenbetor.leaf.crypto.gm;

import com.fenbetor.leaf.crypto.md5.MD5Util;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.util.encoders.Hex;

/**
 * SM4Util
 */
public class SM4Util {

    /**
     * Default appId and sm4 key for the one-argument methods, which always use the V2 derivation.
     */
    private static final String APP_ID = "YOUR_APP_ID";

    private static final String SM4_KEY = "YOUR_SM4_KEY";

    public static String sm4Encrypt(String message) {
        return sm4EncryptV2(APP_ID, SM4_KEY, message);
    }

    public static String sm4Decrypt(String message) {
        return sm4DecryptV2(APP_ID, SM4_KEY, message);
    }

    /**
     * sm4加密
     *
     * @param appId  应用id
     * @param sm4key sm4密钥
     * @param message 待加密报文
     * @return 加密数据
     */
    @Deprecated
    public static String sm4Encrypt(String appId, String sm4key, String message) {
        // The padded appId sits in the key position that secKey takes on the next line, so the
        // sm4key bytes are what gets encrypted here.
        byte[] appSecretEncData = GmUtils.sm4Encrypt(padRight(appId, 16, "0").getBytes(StandardCharsets.UTF_8), sm4key.getBytes(StandardCharsets.UTF_8));
        // Keeps 16 hex characters, so only the first 8 bytes of the derived data shape the key.
        byte[] secKey = Hex.toHexString(appSecretEncData).toUpperCase().substring(0, 16).getBytes(StandardCharsets.UTF_8);
        return Hex.toHexString(GmUtils.sm4Encrypt(secKey, message.getBytes(StandardCharsets.UTF_8))).toUpperCase();
    }

    /**
     * sm4加密
     *
     * @param appId  应用id
     * @param sm4key sm4密钥
     * @param message 待加密报文
     * @return 加密数据
     */
    public static String sm4EncryptV2(String appId, String sm4key, String message) {
        // The V2 path skips padRight, so any appId length is accepted.
        byte[] appSecretEncData = MD5Util.getMD5(appId, sm4key).getBytes(StandardCharsets.UTF_8);
        // The MD5 result is hex-encoded again as a string. For example, if it began "ab", the key
        // would begin "6162".
        byte[] secKey = Hex.toHexString(appSecretEncData).toUpperCase().substring(0, 16).getBytes(StandardCharsets.UTF_8);
        return Hex.toHexString(GmUtils.sm4Encrypt(secKey, message.getBytes(StandardCharsets.UTF_8))).toUpperCase();
    }

    /**
     * sm4解密
     *
     * @param appId  应用id
     * @param sm4key sm4密钥
     * @param message 待解密报文
     * @return 解密数据
     */
    @Deprecated
    public static String sm4Decrypt(String appId, String sm4key, String message) {
        try {
            byte[] appSecretEncDataDecode = GmUtils.sm4Encrypt(padRight(appId, 16, "0").getBytes(StandardCharsets.UTF_8), sm4key.getBytes(StandardCharsets.UTF_8));
            byte[] secKeyDecode = Hex.toHexString(appSecretEncDataDecode).toUpperCase().substring(0, 16).getBytes(StandardCharsets.UTF_8);
            // Hex.decode parses the stored uppercase hex back into raw ciphertext before
            // decryption.
            return new String(GmUtils.sm4Decrypt(secKeyDecode, Hex.decode(message)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad hex, a wrong key or damaged ciphertext all surface as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * sm4解密
     *
     * @param appId  应用id
     * @param sm4key sm4密钥
     * @param message 待解密报文
     * @return 解密数据
     */
    public static String sm4DecryptV2(String appId, String sm4key, String message) {
        try {
            byte[] appSecretEncDataDecode = MD5Util.getMD5(appId, sm4key).getBytes(StandardCharsets.UTF_8);
            byte[] secKeyDecode = Hex.toHexString(appSecretEncDataDecode).toUpperCase().substring(0, 16).getBytes(StandardCharsets.UTF_8);
            return new String(GmUtils.sm4Decrypt(secKeyDecode, Hex.decode(message)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Right-aligns a number to size characters using a format string built from pad. For example,
     * padLeft(42L, 5, "0") builds "%05d" and gives "00042".
     */
    public static String padLeft(Long value, int size, String pad) {
        String text = String.valueOf(value);
        int length = text.length();
        // A longer number keeps only its last size digits, so 1234567 with size 5 gives "34567".
        if (length > size) {
            return text.substring(length - size);
        }
        return String.format("%" + pad + size + "d", value);
    }

    /**
     * Pads or cuts value to size. For example, padRight("abc", 5, "0") gives "abc00".
     */
    public static String padRight(String value, int size, String pad) {
        int length = value.length();
        int padCount = size - length;

        StringBuilder sb = new StringBuilder();
        // A value longer than size is cut to its first size characters, so "abcdefg" with size 5
        // gives "abcde".
        if (padCount < 0) {
            return value.substring(0, size);
        } else {
            for (int i = 0; i < padCount; i++) {
                // The pad string is appended padCount times, so a pad longer than one character
                // makes the result longer than size.
                sb.append(pad);
            }
        }
        return value + sb.toString();
    }


    public static void main(String[] args) throws Exception {
    }

}
