/*
 * Checks that Crypto.decrypt reverses Crypto.encrypt: the encrypted text must differ from the
 * input, and decrypting it must give back the original string.
 */
package com.telvizo.genepanel.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The credentials of the S3 download (aws.properties) are read back through Crypto.decrypt. */
public class CryptoTest {

    @Test
    public void decryptReversesEncrypt() throws Exception {
        String plain = "AKIA-example/Secret+0123456789";
        String encrypted = Crypto.encrypt(plain.getBytes(StandardCharsets.UTF_8));
        assertNotEquals(plain, encrypted);
        // decrypt takes bytes, so the encrypted string goes back in as ASCII bytes.
        assertEquals(plain, Crypto.decrypt(encrypted.getBytes(StandardCharsets.US_ASCII)));
    }
}
