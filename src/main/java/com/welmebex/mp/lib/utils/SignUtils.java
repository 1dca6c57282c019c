/*
 * Produces hex signatures. The five-argument sign takes the store's last alias, reads that entry's
 * first certificate and its private key, signs the input's UTF-8 bytes, and turns the result into
 * lowercase hex with toHexChars. The two-argument sign instead returns the HMAC-MD5 hex from
 * KeyUtils. getAlias and loadKeyStore are the lookup steps, and sneakyThrow carries any failure
 * out unchanged.
 */
package com.welmebex.mp.lib.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * Signs strings with the private key from a PKCS12 store. The store is cached statically, so the
 * first call decides which store every later call uses.
 */
public final class SignUtils {

	/**
	 * Loaded on the first call to sign and never reset.
	 */
	static KeyStore keyStore = null;
	/**
	 * Indexed by a nibble value from 0 to 15, so entry 12 is 'c'. sign passes this table, so its
	 * signatures are lowercase.
	 */
	private final static char[] lowerHexDigits = { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * Same layout, with capital letters for the values 10 to 15.
	 */
	private final static char[] upperHexDigits = { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 对指定的字符串进行签名
	 * 
	 * @param inData
	 *            待签名的字符串
	 * @param is
	 *            商家pfx文件输入流
	 * @param alias
	 *            alias
	 * @param capass
	 *            加载商家pfx密钥库所用的密码
	 * @param storepass
	 *            读取私钥所用的密码
	 * @return 十六进制签名字符串,没有证书时为 null
	 */
	public static String sign(String inData, InputStream is, String alias,
			String capass, String storepass) {
		// Every failure reaches the catch below, such as a wrong password, an unknown algorithm or
		// a key that cannot be read.
		try {
			String retStr = null;
			// 密钥库
			if (keyStore == null) {
				// The stream and password are read only on this first load. Later calls ignore the
				// `is` and `capass` they pass.
				keyStore = loadKeyStore(is, capass);
			}
			// 遍历密钥库获得alias
			String keyStoreAlias = getAlias(keyStore);

			X509Certificate certificate = null;
			// The chain is looked up under the store's last alias, not under the `alias` argument.
			// With no chain, the method returns null.
			Certificate[] certs = keyStore
					.getCertificateChain(keyStoreAlias);
			if (certs != null && certs.length > 0) {
				// Index 0 of a chain is the entry's own certificate, and its algorithm name picks
				// the Signature below.
				certificate = (X509Certificate) certs[0];
			}
			Signature sig = null;
			if (certificate != null) {

				// The signing algorithm is taken from the certificate's own signature algorithm
				// name.
				sig = Signature.getInstance(certificate.getSigAlgName());
				// 密钥库
				if (keyStore == null) {
					keyStore = loadKeyStore(is, capass);
				}
				// 遍历密钥库获得alias
				keyStoreAlias = getAlias(keyStore);

				// 获得私钥
				PrivateKey privateKey = (PrivateKey) keyStore.getKey(
						keyStoreAlias, storepass.toCharArray());
				// storepass opens the private key, apart from capass, which opened the store.
				// getKey returns null for a missing key entry, and initSign then throws.
				sig.initSign(privateKey);

				// Signs the UTF-8 bytes, so a verifier must encode the same text as UTF-8 to get a
				// match.
				sig.update(inData.getBytes("UTF-8"));
				byte[] signData = sig.sign();
				// 生成签名
				retStr = new String(toHexChars(signData, lowerHexDigits));
			}

			return retStr;
		} catch (Throwable e) {
			// Checked exceptions leave this method unwrapped even though none are declared.
			throw sneakyThrow(e);
		}
	}

	/**
	 * 用商户 MD5 密钥对数据签名(HMAC-MD5)
	 */
	public static String sign(String inData, String md5Key) {
		// Returns 32 lowercase hex characters; failures surface as IllegalStateException from
		// KeyUtils.
		return KeyUtils.getMD5Str(inData, md5Key);
	}

	/**
	 * Returns the last alias the store lists. Returns "" when the store is empty or cannot list
	 * its aliases.
	 */
	private static String getAlias(KeyStore keyStore) {
		String keyStoreAlias = "";
		try {
			Enumeration<String> aliasEnum = keyStore.aliases();
			while (aliasEnum.hasMoreElements()) {
				// Each step overwrites the last, so the last listed alias wins; which alias is
				// last depends on the store's listing order.
				keyStoreAlias = aliasEnum.nextElement();
			}

		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
		return keyStoreAlias;
	}

	/**
	 * keyStore.load reads the stream, and a wrong password makes it throw IOException. The stream
	 * is not closed here.
	 */
	private static KeyStore loadKeyStore(InputStream is, String storepassword)
			throws IOException, KeyStoreException, NoSuchAlgorithmException,
			CertificateException {
		// 密钥库
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		// 加载商家的证书
		keyStore.load(is, storepassword.toCharArray());

		return keyStore;
	}

	/**
	 * 用来将字节转换成 16 进制表示的字符
	 * 
	 * @param bytes
	 *            待转换的字节
	 * @param lowerDigits
	 *            使用的 16 进制字符表
	 * @return 16 进制字符
	 */
	private static char[] toHexChars(byte[] bytes, char[] lowerDigits) {
		// Writes the high nibble first: byte 0x3C becomes '3','c'. Negative bytes are masked, so
		// 0xFF gives "ff". An empty array gives an empty result.
		int nBytes = bytes.length;
		// Two characters per byte, so n bytes give 2n characters.
		char[] result = new char[2 * nBytes];
		// j is the write index and moves two places per byte.
		int j = 0;
		for (int i = 0; i < nBytes; i++) {
			// 将高四位的值转换成 16 进制纯文本字符
			result[(j++)] = lowerDigits[((bytes[i] & 0xF0) >>> 4)];
			// 将低四位的值转换成 16 进制纯文本字符
			result[(j++)] = lowerDigits[(bytes[i] & 0xF)];
		}
		return result;
	}

	// 原样抛出异常(包括受检异常),无需在方法签名中声明
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The cast is unchecked, so the original throwable is rethrown as-is. The RuntimeException
		// return type only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
}
