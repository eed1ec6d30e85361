package com.fenbetor.leaf.crypto.gm;

import com.fenbetor.leaf.crypto.md5.MD5Util;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.util.encoders.Hex;

/**
 * SM4Util
 */
public class SM4Util {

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
        byte[] appSecretEncData = GmUtils.sm4Encrypt(padRight(appId, 16, "0").getBytes(StandardCharsets.UTF_8), sm4key.getBytes(StandardCharsets.UTF_8));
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
        byte[] appSecretEncData = MD5Util.getMD5(appId, sm4key).getBytes(StandardCharsets.UTF_8);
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
            return new String(GmUtils.sm4Decrypt(secKeyDecode, Hex.decode(message)), StandardCharsets.UTF_8);
        } catch (Exception e) {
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

    public static String padLeft(Long l, int size, String pad) {
        String a = String.valueOf(l);
        int al = a.length();
        if (al > size) {
            return a.substring(al - size);
        }
        return String.format("%" + pad + size + "d", l);
    }

    public static String padRight(String l, int size, String pad) {
        int al = l.length();
        int a = size - al;

        StringBuilder sb = new StringBuilder();
        if (a < 0) {
            return l.substring(0, size);
        } else {
            for (int i = 0; i < a; i++) {
                sb.append(pad);
            }
        }
        return l + sb.toString();
    }


    public static void main(String[] args) throws Exception {
    }

}
