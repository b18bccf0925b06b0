/*
 * Creates separate encrypting and decrypting Cipher instances for a named provider, and either
 * call may throw.
 */
package de.gardarix.iconbook;

import javax.crypto.Cipher;

public interface CipherFactory {

	Cipher createEncryptor(String provider) throws Exception;

	Cipher createDecryptor(String provider) throws Exception;

}
