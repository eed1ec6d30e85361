/*
 * Tests the SM4 layers: a known block from GmUtils, round trips through each SM4Util encrypt and
 * decrypt pair, the MD5 helper, and the padding helpers.
 */
package com.fenbetor.leaf.crypto.gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.fenbetor.leaf.crypto.md5.MD5Util;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class SM4UtilTest {

    /**
     * Non-ASCII characters check that UTF-8 text survives the round trip.
     */
    private static final String MESSAGE = "{\"name\":\"张三\",\"amount\":\"9.90\"}";

    @Test
    public void sm4MatchesPublishedExample() {
        byte[] block = Hex.decode("0123456789abcdeffedcba9876543210");
        // The same 16 bytes serve as key and plaintext. Block-aligned input gets a full padding
        // block, so only the first 32 hex characters, the data block, are compared.
        String cipher = Hex.toHexString(GmUtils.sm4Encrypt(block, block));
        assertEquals("681edf34d206965e86b3e94f536e4246", cipher.substring(0, 32));
    }

    @Test
    public void encryptV2DecryptsBackAndRejectsOtherText() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5("a", "bc"));
        String cipher = SM4Util.sm4EncryptV2("app001", "1234567890abcdef", MESSAGE);
        assertEquals(MESSAGE, SM4Util.sm4DecryptV2("app001", "1234567890abcdef", cipher));
        // Text not produced by encryption must throw IllegalStateException rather than return
        // text.
        assertThrows(IllegalStateException.class, () -> SM4Util.sm4DecryptV2("app001", "1234567890abcdef", "00000000000000000000000000000000"));
    }

    @Test
    public void deprecatedKeyDerivationDecryptsBack() {
        String cipher = SM4Util.sm4Encrypt("app001", "1234567890abcdef", MESSAGE);
        assertEquals(MESSAGE, SM4Util.sm4Decrypt("app001", "1234567890abcdef", cipher));
    }

    @Test
    public void builtInAppIdAndKeyDecryptBack() {
        assertEquals(MESSAGE, SM4Util.sm4Decrypt(SM4Util.sm4Encrypt(MESSAGE)));
    }

    @Test
    public void padsAndCuts() {
        assertEquals("000042", SM4Util.padLeft(42L, 6, "0"));
        // Too-long input keeps its rightmost characters for padLeft and its leftmost for padRight.
        assertEquals("4567", SM4Util.padLeft(1234567L, 4, "0"));
        assertEquals("ab00", SM4Util.padRight("ab", 4, "0"));
        assertEquals("abcd", SM4Util.padRight("abcdef", 4, "0"));
    }
}
