/*
 * Wraps Bouncy Castle to generate SM2 key pairs, sign and verify with SM3withSM2, and encrypt or
 * decrypt with SM4 using PKCS7 padding. Every SM2 operation uses one shared curve domain, so keys
 * from generateKeyPair decode and sign against the same parameters. Each call builds its own
 * generator, signer or cipher, so nothing mutable is kept between calls.
 */
package com.fenbetor.leaf.crypto.gm;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;

/**
 * 国密算法工具类：SM2密钥对、SM3withSM2签名、SM4加解密
 */
public class GmUtils {

    /**
     * Immutable curve parameters, used for key generation, for signing with a private scalar and
     * for decoding public points.
     */
    private static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));

    /**
     * 生成sm2密钥对
     *
     * @return 含publicKey（非压缩公钥）与privateKey（32字节私钥）的十六进制大写串
     */
    public static JSONObject generateKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        // A new SecureRandom on each call supplies the random private scalar.
        generator.init(new ECKeyGenerationParameters(SM2_DOMAIN, new SecureRandom()));
        AsymmetricCipherKeyPair keyPair = generator.generateKeyPair();
        // The uncompressed encoding is one prefix byte followed by 32-byte X and Y values: 65
        // bytes, or 130 hex characters.
        byte[] publicKey = ((ECPublicKeyParameters) keyPair.getPublic()).getQ().getEncoded(false);
        // Left-pads the scalar to 32 bytes, so a key with leading zero bytes still gives 64 hex
        // characters.
        byte[] privateKey = BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) keyPair.getPrivate()).getD());
        JSONObject json = new JSONObject();
        json.put("publicKey", Hex.toHexString(publicKey).toUpperCase());
        json.put("privateKey", Hex.toHexString(privateKey).toUpperCase());
        return json;
    }

    /**
     * sm3withsm2签名
     *
     * @param message 待签名数据
     * @param prvKey  sm2私钥
     * @return 签名
     */
    public static byte[] signSm3WithSm2(byte[] message, byte[] prvKey) {
        SM2Signer signer = new SM2Signer();
        // Signum 1 reads the bytes as unsigned, so a first byte of 0x80 or above does not make the
        // key negative.
        signer.init(true, new ECPrivateKeyParameters(new BigInteger(1, prvKey), SM2_DOMAIN));
        signer.update(message, 0, message.length);
        try {
            // No identifier is given at init, so signing and verifying both use the signer's
            // default one and stay compatible only with each other.
            return signer.generateSignature();
        } catch (CryptoException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * sm3withsm2验签
     *
     * @param message   原数据
     * @param signature 签名
     * @param pubKey    sm2公钥
     * @return 是否通过验签
     */
    public static boolean verifySm3WithSm2(byte[] message, byte[] signature, byte[] pubKey) {
        SM2Signer signer = new SM2Signer();
        // decodePoint accepts the 130-hex uncompressed form made above; bytes that are not a point
        // on the curve throw instead of returning false.
        signer.init(false, new ECPublicKeyParameters(SM2_DOMAIN.getCurve().decodePoint(pubKey), SM2_DOMAIN));
        signer.update(message, 0, message.length);
        return signer.verifySignature(signature);
    }

    /**
     * sm4加密（ECB模式，PKCS7填充）
     *
     * @param key  16字节密钥
     * @param data 明文
     * @return 密文
     */
    public static byte[] sm4Encrypt(byte[] key, byte[] data) {
        try {
            // Encryption only wraps the checked exception, while decryption passes it on, because
            // bad padding there means the ciphertext is wrong.
            return sm4(true, key, data);
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * sm4解密（ECB模式，PKCS7填充）
     *
     * @param key  16字节密钥
     * @param data 密文
     * @return 明文
     */
    public static byte[] sm4Decrypt(byte[] key, byte[] data) throws InvalidCipherTextException {
        return sm4(false, key, data);
    }

    private static byte[] sm4(boolean forEncryption, byte[] key, byte[] data) throws InvalidCipherTextException {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        // SM4 needs a 16-byte key, and the engine rejects any other length.
        cipher.init(forEncryption, new KeyParameter(key));
        // Sizes the buffer as an upper bound: 20 bytes encrypt to 32, and 16 bytes also give 32,
        // because PKCS7 adds a whole block when the input is block-aligned.
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int length = cipher.processBytes(data, 0, data.length, out, 0);
        length += cipher.doFinal(out, length);
        // Trims the unused space, so decrypting 32 bytes whose last block is all padding leaves
        // 16.
        return Arrays.copyOf(out, length);
    }

}
