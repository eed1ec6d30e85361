/*
 * Runs SM2Util sign and verify round trips with one key pair, parsed once from the JSON that
 * SM2Util.main prints. The tests cover tampered messages, a wrong public key, a wrong SM4 key, the
 * empty-field rules of SignUtil, and a response whose data is SM4-encrypted.
 */
package com.fenbetor.leaf.crypto.gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class SM2UtilTest {

    private static final String SM4_KEY = "1234567890abcdef";

    private static String publicKey;

    private static String privateKey;

    @BeforeClass
    public static void keyPairFromMain() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // main prints the key pair as JSON, which is captured here and parsed after stdout is
        // restored.
        System.setOut(new PrintStream(buffer));
        SM2Util.main(new String[0]);
        System.setOut(out);
        JSONObject keys = JSON.parseObject(buffer.toString());
        publicKey = keys.getString("publicKey");
        privateKey = keys.getString("privateKey");
    }

    @Test
    public void signatureVerifiesOnlyForSameMessageAndKey() {
        // 130 hex characters are the 65-byte uncompressed point, and 64 are the 32-byte private
        // key.
        assertEquals(130, publicKey.length());
        assertEquals(64, privateKey.length());
        String message = "{\"orderId\":\"1001\",\"amount\":\"9.90\"}";
        String sign = SM2Util.generateSign(message, SM4_KEY, privateKey);
        assertTrue(SM2Util.verifySign(message, sign, SM4_KEY, publicKey));
        // Changing one digit of the amount must fail verification.
        assertFalse(SM2Util.verifySign(message.replace("9.90", "9.91"), sign, SM4_KEY, publicKey));
        String otherKey = GmUtils.generateKeyPair().getString("publicKey");
        // A public key from a second, fresh pair must reject the signature.
        assertFalse(SM2Util.verifySign(message, sign, SM4_KEY, otherKey));
    }

    @Test
    public void plainTextSignsAndVerifies() {
        String sign = SM2Util.generateSign("hello world", SM4_KEY, privateKey);
        assertTrue(SM2Util.verifySign("hello world", sign, SM4_KEY, publicKey));
        assertFalse(SM2Util.verifySign("hello world!", sign, SM4_KEY, publicKey));
    }

    @Test
    public void signTextLeavesOutEmptyValuesAndEndsWithSm4Key() {
        String message = "{\"b\":\"2\",\"a\":\"1\",\"e\":\"\",\"n\":null,\"d\":{\"y\":\"\",\"x\":\"3\"}}";
        // Fields e and n and the nested field y are dropped, keys are sorted, and key=K closes the
        // text.
        assertEquals("a=1&b=2&d={\"x\":\"3\"}&key=K", SignUtil.getSignText(JSON.parseObject(message), "K"));
        String sign = SM2Util.generateSign(message, SM4_KEY, privateKey);
        assertTrue(SM2Util.verifySign(message, sign, SM4_KEY, publicKey));
        // The SM4 key is part of the signed text, so a different key fails.
        assertFalse(SM2Util.verifySign(message, sign, "fedcba0987654321", publicKey));
    }

    @Test
    public void responseWithEncryptedDataVerifies() {
        String data = "{\"orderId\":\"1001\",\"name\":\"张三\",\"remark\":\"\"}";
        // The signature covers the plain response, including the empty msg and the unencrypted
        // data.
        String sign = SM2Util.generateSign("{\"code\":\"0000\",\"msg\":\"\",\"data\":" + data + "}", SM4_KEY, privateKey);
        JSONObject response = new JSONObject();
        response.put("code", "0000");
        response.put("msg", "");
        response.put("signData", sign);
        response.put("encData", SM4Util.sm4EncryptV2("app001", SM4_KEY, data));
        String decrypted = SM4Util.sm4DecryptV2("app001", SM4_KEY, response.getString("encData"));
        // The five-argument verifySign takes the decrypted data plus the response carrying
        // signData and encData, and is expected to accept the signature made over the plain
        // response.
        assertTrue(SM2Util.verifySign(decrypted, response.toJSONString(), sign, SM4_KEY, publicKey));
        String changed = decrypted.replace("1001", "1002");
        assertFalse(SM2Util.verifySign(changed, response.toJSONString(), sign, SM4_KEY, publicKey));
    }
}
