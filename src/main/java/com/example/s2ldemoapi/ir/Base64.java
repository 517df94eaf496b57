package com.example.s2ldemoapi.ir;

/**
 * @brief
 * standard Base64 encoding, used for the Modus-Authorization header
 * 
 */
public class Base64 {

	/**
	 * @brief
	 * encodes the bytes as a standard Base64 string (with padding, no line breaks)
	 * 
	 * @param source bytes to encode
	 * @return Base64 string
	 */
	public static String encodeBytes(byte[] source) {
		// NO_WRAP leaves out line breaks, which a single header value cannot hold.
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

}
