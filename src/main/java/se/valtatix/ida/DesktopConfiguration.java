/*
 * Extends the shared runtime configuration with checks for features that only the desktop client
 * uses. Each check asks the base class for a feature flag, and some also look at the platform or
 * at whether pj support was passed to the constructor. load runs the base load first and then
 * fetches SIP credentials, but only when the softphone check passes. Every public method is
 * synchronized on the instance, so a getter never sees a load halfway through.
 */
package se.valtatix.ida;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.valtatix.homeapiclient.HomeClient;
import se.valtatix.homeapiclient.HomeUser;
import se.valtatix.homeapiclient.dao.Account;
import se.valtatix.homeapiclient.dao.Feature;
import se.valtatix.homeapiclient.dao.SIPCredentials;
import se.valtatix.tdp.OSDetect;
import se.valtatix.tdp.RuntimeConfig;

/**
 * Desktop specific configuration, configs not in common with other clients
 */
public class DesktopConfiguration extends RuntimeConfig {
	private static final Logger LOGGER = LoggerFactory.getLogger(DesktopConfiguration.class);
	/**
	 * Fixed at construction and only read by hasVideo, so video stays off for this instance
	 * whatever the feature flags say.
	 */
	private final boolean mPjSupported;
	/**
	 * Null before the first successful load, when the softphone is off, or when the last fetch
	 * threw.
	 */
	private SIPCredentials mSipCredentials;

	DesktopConfiguration(boolean pjSupported) {
		super();
		this.mPjSupported = pjSupported;
	}

	@Override
	public synchronized boolean load(HomeUser homeUser) {
		// If the base load fails, the SIP step is skipped and mSipCredentials keeps whatever an
		// earlier load left there.
		boolean loadOk = super.load(homeUser);

		// Only load SIP if softphone should be used
		if (loadOk) {
			if (hasSoftphone()) {
				// Cleared first so that a failed fetch leaves no credentials from an earlier load.
				mSipCredentials = null;
				try {
					mSipCredentials = homeUser.getSIPCredentials();
				} catch (HomeClient.HomeClientAuthenticationException e) {
					LOGGER.error("Failed to load SIP credentials", e);
					// The authentication error and the general client error are handled the same
					// way: the failure is logged and load returns false even though the base load
					// succeeded.
					loadOk = false;
				} catch (HomeClient.HomeClientException e) {
					LOGGER.error("Failed to load SIP credentials", e);
					loadOk = false;
				}
			} else {
				mSipCredentials = null;
			}
		}

		return loadOk;
	}

	public synchronized SIPCredentials getSipCredentials() {
		return mSipCredentials;
	}

	public synchronized boolean hasMobileExtension() {
		Account.MobileExtension mex = getMobileExtension();
		// An extension that exists but is empty counts as absent, so "" gives false.
		return mex != null && mex.getExtension().length() > 0;
	}

	public synchronized boolean hasSoftphone() {
		return hasLoadSoftphone() && hasFeature(Feature.DESKTOP_SOFTPHONE);
	}

	public synchronized boolean hasLoadSoftphone() {
		// The Windows clause fails only when both parts hold, so 64-bit Windows gives false while
		// 32-bit Windows and other systems pass. ARM gives false on any system, and the flag must
		// be set as well.
		return
			hasFeature(Feature.DESKTOP_LOAD_SOFTPHONE)
			&&
			(
				!OSDetect.isWindows() || !"64".equals(OSDetect.getBitwidth())
			)
			&&
			!OSDetect.platformIsArm();
	}

	public synchronized boolean hasChat() {
		return hasFeature(Feature.DESKTOP_CHAT);
	}

	public synchronized boolean hasExternalContacts() {
		return hasFeature(Feature.DESKTOP_EXTERNAL_CONTACTS);
	}

	public synchronized boolean hasGroupBlf() {
		return hasFeature(Feature.DESKTOP_GROUP_BLF);
	}

	public synchronized boolean hasTightBlf() {
		return hasFeature(Feature.DESKTOP_TIGHT_BLF);
	}

	@Override
	public synchronized boolean hasOpeningHours() {
		// The desktop flag narrows the base check, so both must agree.
		return super.hasOpeningHours() && hasFeature(Feature.DESKTOP_OPENING_HOURS);
	}

	public synchronized boolean hasVideo() {
		return mPjSupported && hasFeature(Feature.DESKTOP_VIDEO);
	}


	public synchronized boolean hasVideoConf() {
		return hasFeature(Feature.DESKTOP_VIDEO_CONFERENCE);
	}

	public synchronized boolean hasMarkToDial() {
		return hasFeature(Feature.DESKTOP_MARK_TO_DIAL);
	}

	public synchronized boolean hasLDAPSync() {
		return hasFeature(Feature.DESKTOP_LDAP_SYNC);
	}

	public synchronized boolean hasAppLaunch() {
		return hasFeature(Feature.DESKTOP_APPLAUNCH);
	}
}
