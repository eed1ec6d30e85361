/*
 * Hashes the UTF-8 bytes of the app id and the SM4 key joined together with MD5, and returns 32
 * lower-case hex characters.
 */
package com.fenbetor.leaf.crypto.md5;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.util.encoders.Hex;

/**
 * MD5工具类
 */
public class MD5Util {

    /**
     * 计算应用id与sm4密钥拼接后的MD5
     *
     * @param appId  应用id
     * @param sm4key sm4密钥
     * @return 32位小写十六进制MD5
     */
    public static String getMD5(String appId, String sm4key) {
        // No separator is used, so ("a","bc") and ("ab","c") give the same digest; a null argument
        // is joined as "null".
        byte[] data = (appId + sm4key).getBytes(StandardCharsets.UTF_8);
        MD5Digest digest = new MD5Digest();
        digest.update(data, 0, data.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return Hex.toHexString(out);
    }

}
