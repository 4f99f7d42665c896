package se.valtatix.homeapiclient;

/**
 * Stand-in for the home API client, which can't be had: only its checked exceptions.
 */
public class HomeClient {
	public static class HomeClientException extends Exception {
	}

	public static class HomeClientAuthenticationException extends HomeClientException {
	}
}
