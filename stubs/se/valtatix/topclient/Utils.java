package se.valtatix.topclient;

import java.security.SecureRandom;

/**
 * Stand-in for the client's utilities, which can't be had.
 */
public class Utils {
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Random ASCII letters and digits.
	 */
	public static String randomAlphanumeric(int length) {
		StringBuilder sb = new StringBuilder(length);
		while (sb.length() < length) {
			char c = (char) RANDOM.nextInt(128);
			if (Character.isLetterOrDigit(c))
				sb.append(c);
		}
		return sb.toString();
	}
}
