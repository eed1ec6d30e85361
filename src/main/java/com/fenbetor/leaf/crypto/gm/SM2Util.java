/*
 * Signs and verifies messages with SM2 over SM3 through GmUtils, taking keys and returning
 * signatures as hex strings. Each method first turns a JSON message into a sign text with SignUtil
 * and the sm4 key. If that throws, it falls back to the raw message bytes. A signature only
 * verifies when signer and verifier took the same path and built the same text.
 */
package com.fenbetor.leaf.crypto.gm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.util.encoders.Hex;

/**
 * SM2工具类
 */
public class SM2Util {

    /**
     * 国密sm2签名
     *
     * @param message 待签名报文
     * @param sm4key  sm4密钥
     * @param prvKey  国密sm2私钥
     * @return 签名串
     */
    public static String generateSign(String message, String sm4key, String prvKey) {
        // Stays null until the try or the catch assigns it, so exactly one of the two byte sources
        // is signed.
        byte[] messageByte = null;
        try {
            JSONObject jsonObject = JSON.parseObject(message);
            // Empty fields are removed before the sign text is built, so the text depends only on
            // non-empty fields.
            SignUtil.removeEmpty(jsonObject);
            String tempStr = SignUtil.getSignText(jsonObject, sm4key);
            // Writes the full sign text to standard output on every call.
            System.out.println("generateSign===" + tempStr);
            messageByte = tempStr.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Non-JSON input, or any failure while building the sign text, falls back to signing
            // the message exactly as given.
            messageByte = message.getBytes(StandardCharsets.UTF_8);
        }
        byte[] prvKeyByte = Hex.decode(prvKey);
        // The signature bytes are returned as uppercase hex; Hex.decode in verifySign reads either
        // case.
        return Hex.toHexString(GmUtils.signSm3WithSm2(messageByte, prvKeyByte)).toUpperCase();
    }

    /**
     * 验证sm2签名
     *
     * @param msg      返回或请求报文
     * @param source   源请求或返回报文
     * @param signData 签名串
     * @param sm4key   sm4密钥
     * @param pubKey   sm2公钥
     * @return 是否通过验签
     */
    public static boolean verifySign(String msg, String source, String signData, String sm4key, String pubKey) {
        // Holds the bytes to verify: the rebuilt sign text, or the raw msg if rebuilding fails.
        byte[] msgByte = null;
        try {
            JSONObject jsonObject = JSON.parseObject(msg);
            JSONObject jsonObjects = JSON.parseObject(source);
            // Rebuilds the envelope the signer saw: the signature and encrypted payload fields are
            // dropped, and the decrypted msg goes in as "data".
            jsonObjects.remove("signData");
            jsonObjects.remove("encData");
            jsonObjects.put("data", jsonObject);
            // Runs after the put, yet still takes effect, because jsonObjects holds this same
            // object under "data".
            SignUtil.removeEmpty(jsonObject);
            String str = SignUtil.getSignText(jsonObjects, sm4key);
            msgByte = str.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Unlike the other methods, this one prints the stack trace before falling back to raw
            // msg bytes.
            e.printStackTrace();
            msgByte = msg.getBytes(StandardCharsets.UTF_8);
        }
        byte[] signatureByte = Hex.decode(signData);
        byte[] pubKeyByte = Hex.decode(pubKey);
        return GmUtils.verifySm3WithSm2(msgByte, signatureByte, pubKeyByte);
    }

    /**
     * 验证sm2签名
     *
     * @param msg      返回或请求报文
     * @param signData 签名串
     * @param sm4key   sm4密钥
     * @param pubKey   sm2公钥
     * @return 是否通过验签
     */
    public static boolean verifySign(String msg, String signData, String sm4key, String pubKey) {
        // Same check as the five-argument form, but msg is used as the whole signed document and
        // removeEmpty is never called.
        byte[] msgByte = null;
        try {
            String str = SignUtil.getSignText(JSON.parseObject(msg), sm4key);
            msgByte = str.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            msgByte = msg.getBytes(StandardCharsets.UTF_8);
        }
        byte[] signatureByte = Hex.decode(signData);
        byte[] pubKeyByte = Hex.decode(pubKey);
        return GmUtils.verifySm3WithSm2(msgByte, signatureByte, pubKeyByte);
    }

    /**
     * Creates a new key pair through GmUtils and prints it as JSON.
     */
    public static void main(String[] args) {
        JSONObject json = GmUtils.generateKeyPair();
        System.out.println(json.toJSONString());
    }

}
