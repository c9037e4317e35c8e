/*
 * Encrypts and decrypts the strings the app exchanges with its servers. Every call builds a fresh
 * SEED cipher in CBC mode with PKCS#7 padding from one fixed key and IV. sencrypt turns the result
 * into upper-case hex, and the decrypt methods reverse that.
 */
package com.sc.sc_abookn;

// The cipher the app shares with its servers: KISA's SEED (CBC, PKCS#7 padding), text as upper-case hex.

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.UnsupportedEncodingException;

public class kisa {

	static final byte[] SEEDKEY = { 0x31, 0x41, 0x53, 0x53, 0x19, 0x67, 0x56, 0x67, 0x2E, 0x35, 0x3D, 0x49, 0x16, 0x50, 0x73, 0x62 };
	static final byte[] SEEDIV = { 0x11, 0x42, 0x6B, 0x05, 0x39, 0x74, 0x28, 0x5D, 0x0E, 0x63, 0x1A, 0x4F, 0x36, 0x7A, 0x23, 0x58 };

	public kisa() {
	}

	private byte[] seed(boolean enc, byte[] in) throws Exception {
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()), new PKCS7Padding());
		cipher.init(enc, new ParametersWithIV(new KeyParameter(SEEDKEY), SEEDIV));
		// getOutputSize is an upper bound. On decryption, the padding that doFinal removes makes
		// the real length shorter, so the result is trimmed to len.
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int len = cipher.processBytes(in, 0, in.length, out, 0);
		len += cipher.doFinal(out, len);
		byte[] ret = new byte[len];
		System.arraycopy(out, 0, ret, 0, len);
		return ret;
	}

	/**
	 * For example, 20 UTF-8 bytes pad to 32 cipher bytes, which are written as 64 hex characters.
	 * Any cipher error gives an empty string.
	 */
	public String sencrypt(String str) throws UnsupportedEncodingException {
		byte[] in = str.getBytes("UTF-8");
		byte[] enc;
		try {
			enc = seed(true, in);
		} catch (Exception e) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : enc)
			sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}

	public String sdecrypt(String str) throws UnsupportedEncodingException {
		return decrypt(str);
	}

	public String sdecryptutf(String str) throws UnsupportedEncodingException {
		return decrypt(str);
	}

	private String decrypt(String str) throws UnsupportedEncodingException {
		byte[] dec;
		try {
			String hex = str.trim();
			byte[] in = new byte[hex.length() / 2];
			for (int i = 0; i < in.length; i++)
				in[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			// An odd length, no bytes, a non-hex pair, or a padding error in seed all give an
			// empty string.
			if (in.length == 0 || hex.length() % 2 != 0)
				return "";
			dec = seed(false, in);
		} catch (Exception e) {
			return "";
		}
		return new String(dec, "UTF-8");
	}
}
