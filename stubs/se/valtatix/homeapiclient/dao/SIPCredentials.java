package se.valtatix.homeapiclient.dao;

import java.util.Date;

/**
 * Stand-in for the home API's SIP registration.
 */
public class SIPCredentials {
	private final String mUseragent;
	private final Date mExpire;

	public SIPCredentials(String useragent, Date expire) {
		mUseragent = useragent;
		mExpire = expire;
	}

	public String getUseragent() {
		return mUseragent;
	}

	public Date getExpire() {
		return mExpire;
	}
}
