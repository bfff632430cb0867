/*
 * Stand-in for the maker's MD5 library, which can't be had here: cryptMd5(data, key) is the
 * lowercase hex MD5 of the UTF-8 bytes of data followed by key.
 */
package com.brinofen.crypt.mac;

import java.security.MessageDigest;

public class CryptUtilImpl {

	public String cryptMd5(String data, String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					(data + key).getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < digest.length; i++)
				sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e.toString());
		}
	}
}
