package se.valtatix.homeapiclient;

import se.valtatix.homeapiclient.dao.Account;
import se.valtatix.homeapiclient.dao.SIPCredentials;

/**
 * Plain stand-in for a user of the home API server, which is not rebuilt: it answers from what
 * it was given.
 */
public class HomeUser {
	private final Account mAccount;
	private final SIPCredentials mSipCredentials;

	public HomeUser(Account account, SIPCredentials sipCredentials) {
		mAccount = account;
		mSipCredentials = sipCredentials;
	}

	public Account getAccount() throws HomeClient.HomeClientException {
		if (mAccount == null)
			throw new HomeClient.HomeClientException();
		return mAccount;
	}

	public SIPCredentials getSIPCredentials() throws HomeClient.HomeClientException {
		if (mSipCredentials == null)
			throw new HomeClient.HomeClientAuthenticationException();
		return mSipCredentials;
	}
}
