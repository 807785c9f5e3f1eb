/*
 * Holds one AES/CBC/PKCS5Padding key and IV as a ready encrypt cipher and a ready decrypt cipher,
 * and turns URL-safe, unwrapped Base64 text back into UTF-8 strings. The constructor initialises
 * both ciphers with the same key and IV. It then encrypts a fixed string and decrypts it through
 * decrypt. If the round trip does not give back the same text it throws, so a bad key or IV fails
 * at construction rather than on first use.
 */
package app.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 暗号系
 */
public final class AesCipher
{
	/**
	 * Initialised once; doFinal resets it to its initial state, so every call reuses the same IV.
	 */
	public final Cipher encryptCipher;
	public final Cipher decryptCipher;
	public static final java.nio.charset.Charset CHARSET = java.nio.charset.Charset.forName("UTF-8");

	public AesCipher(
			final byte[] keyBytes,
			final byte[] ivBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException
	{
		final IvParameterSpec iv = new IvParameterSpec(ivBytes);
		// The AES key size follows the length of keyBytes, and init throws InvalidKeyException for
		// lengths other than 16, 24 or 32 bytes; an IV that is not 16 bytes also makes init fail.
		final SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

		encryptCipher =
				Cipher.getInstance("AES/CBC/PKCS5Padding");
		encryptCipher.init(
				Cipher.ENCRYPT_MODE,
				key,
				iv);

		decryptCipher =
				Cipher.getInstance("AES/CBC/PKCS5Padding");
		decryptCipher.init(
				Cipher.DECRYPT_MODE,
				key,
				iv);

		// Round-trip self test of the cipher pair
		final String mmm = "vv(´・ω・`)！";
		final String encrypt = Base64.encodeToString(
				encryptCipher.doFinal(mmm.getBytes(CHARSET)),
				Base64.NO_WRAP|Base64.URL_SAFE);
		final String check = decrypt(encrypt);
		if(!mmm.equals(check)) throw new RuntimeException("not match crypto system "+mmm+" "+encrypt+" "+check);
	}

	public final String decrypt(final String mmm) throws BadPaddingException, IllegalBlockSizeException
	{
		// The input must use the same URL-safe, no-wrap Base64 flags as the self test; a wrong
		// length or padding makes doFinal throw.
		final byte[] base64decodedBytes = Base64.decode(mmm.getBytes(CHARSET), Base64.NO_WRAP|Base64.URL_SAFE);
		return new String(decryptCipher.doFinal(base64decodedBytes), CHARSET);

	}
}
