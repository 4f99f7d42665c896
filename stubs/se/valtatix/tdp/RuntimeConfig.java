package se.valtatix.tdp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.valtatix.homeapiclient.HomeClient;
import se.valtatix.homeapiclient.HomeUser;
import se.valtatix.homeapiclient.dao.Account;
import se.valtatix.homeapiclient.dao.Feature;

/**
 * Stand-in for the configuration common to all clients, which can't be had: the user's account.
 */
public class RuntimeConfig {
	private static final Logger LOGGER = LoggerFactory.getLogger(RuntimeConfig.class);
	private Account mAccount;

	public synchronized boolean load(HomeUser homeUser) {
		try {
			mAccount = homeUser.getAccount();
			return true;
		} catch (HomeClient.HomeClientException e) {
			LOGGER.error("Failed to load the account", e);
			return false;
		}
	}

	public synchronized boolean hasFeature(Feature feature) {
		return mAccount != null && mAccount.getFeatures().contains(feature);
	}

	public synchronized Account.MobileExtension getMobileExtension() {
		return mAccount == null ? null : mAccount.getMobileExtension();
	}

	public synchronized boolean hasOpeningHours() {
		return hasFeature(Feature.OPENING_HOURS);
	}
}
