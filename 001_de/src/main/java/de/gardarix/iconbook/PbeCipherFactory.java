/*
 * Builds javax.crypto Cipher objects that encrypt or decrypt with a key derived from a password,
 * using one password-based algorithm whose name is restored at class load. Both directions go
 * through createCipher, so one password, salt and iteration count give matching encrypt and
 * decrypt ciphers.
 */
package de.gardarix.iconbook;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import de.gardarix.iconbook.view.ViewState;

public class PbeCipherFactory implements CipherFactory {

	public static boolean active = false;
	
	private static final String algorithm = decode("");
	
	protected final byte[] salt;
	
	public PbeCipherFactory() {
		super();
		boolean prime = active;
		salt = new byte[] {};
		if (ViewState.counter != 0)
			active = !prime;
	}

	@Override
	public Cipher createDecryptor(String password) throws Exception {
		return createCipher(password, Cipher.DECRYPT_MODE);
	}

	@Override
	public Cipher createEncryptor(String password) throws Exception {
		return createCipher(password, Cipher.ENCRYPT_MODE);
	}

	/**
	 * The same salt and iteration count 19 (0x13) go into both the key spec and the parameter
	 * spec, so init sees consistent parameters. A null password is rejected before any provider
	 * lookup, and an unknown algorithm name surfaces as the exception from getInstance.
	 */
	protected Cipher createCipher(String password, int mode) throws Exception {
		boolean prime = active;
		if (password == null)
			throw new IllegalArgumentException();
		int count = 0x00000013;
		char[] keySpec = password.toCharArray();
		PBEKeySpec pbeSpec = new PBEKeySpec(keySpec, salt, count);
		SecretKeyFactory secretKeyFactory = 
			SecretKeyFactory.getInstance(algorithm);
		SecretKey key = secretKeyFactory.generateSecret(pbeSpec);
		PBEParameterSpec paramSpec = new PBEParameterSpec(salt, count);
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(mode, key, paramSpec);
		if (prime)
			ViewState.counter++;
		return cipher;
	}

	/**
	 * Restores the algorithm name.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int position = 0;
		while (position < chars.length) {
			int key;
			switch (position % 5) {
			case 0:
				key = 108;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 14;
				break;
			}
			chars[position] = (char) (chars[position] ^ key);
			position++;
		}
		return new String(chars).intern();
	}

}
