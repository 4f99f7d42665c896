/*
 * Tests DesktopConfiguration's feature switches and its SIP credentials by loading it from stub
 * HomeUser objects built from a feature set, an optional mobile extension and fixed credentials.
 * Each test starts with the platform properties pinned to 64-bit Linux on amd64 and ends by
 * restoring every system property, because some tests change os.name and os.arch and expect
 * different answers.
 */
package se.valtatix.ida;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import se.valtatix.homeapiclient.HomeUser;
import se.valtatix.homeapiclient.dao.Account;
import se.valtatix.homeapiclient.dao.Feature;
import se.valtatix.homeapiclient.dao.SIPCredentials;

public class DesktopConfigurationTest {
	private static final EnumSet<Feature> SOFTPHONE = EnumSet.of(Feature.DESKTOP_SOFTPHONE, Feature.DESKTOP_LOAD_SOFTPHONE);
	/**
	 * JUnit creates a new instance for each test, so this snapshot is taken before setPlatform
	 * changes anything.
	 */
	private final Properties mSaved = (Properties) System.getProperties().clone();
	private final SIPCredentials mSip = new SIPCredentials("Other Phone", new Date());

	/**
	 * The same platform on every machine.
	 */
	@Before
	public void setPlatform() {
		System.setProperty("os.name", "Linux");
		System.setProperty("os.arch", "amd64");
		System.setProperty("sun.arch.data.model", "64");
	}

	@After
	public void restorePlatform() {
		System.setProperties(mSaved);
	}

	/**
	 * A null extension gives an account with no MobileExtension at all, which is different from an
	 * empty one. Every config returned here has already loaded successfully.
	 */
	private DesktopConfiguration loaded(boolean pj, EnumSet<Feature> features, String extension) {
		DesktopConfiguration config = new DesktopConfiguration(pj);
		assertTrue(config.load(new HomeUser(new Account(features, extension == null ? null : new Account.MobileExtension(extension)), mSip)));
		return config;
	}

	private static List<Boolean> switches(DesktopConfiguration c) {
		// The order matters only for the messages; both lists in switchesAnswerTheAccountsFeatures
		// hold 13 entries, so adding a switch means changing those counts as well.
		return Arrays.asList(c.hasChat(), c.hasExternalContacts(), c.hasGroupBlf(), c.hasTightBlf(), c.hasVideoConf(), c.hasMarkToDial(), c.hasLDAPSync(), c.hasAppLaunch(),
				c.hasVideo(), c.hasOpeningHours(), c.hasMobileExtension(), c.hasLoadSoftphone(), c.hasSoftphone());
	}

	@Test
	public void switchesAnswerTheAccountsFeatures() {
		assertEquals(Collections.nCopies(13, true), switches(loaded(true, EnumSet.allOf(Feature.class), "12")));
		assertEquals(Collections.nCopies(13, false), switches(loaded(true, EnumSet.noneOf(Feature.class), null)));
	}

	@Test
	public void switchesThatNeedMoreThanTheirFeature() {
		// Every feature except OPENING_HOURS, the flag off and an empty extension: video and
		// mobile extension still read false although their own features are present.
		DesktopConfiguration config = loaded(false, EnumSet.complementOf(EnumSet.of(Feature.OPENING_HOURS)), "");
		assertFalse(config.hasVideo());
		assertFalse(config.hasMobileExtension());
		assertFalse(config.hasOpeningHours());
	}

	@Test
	public void loadTakesSipCredentialsKeepsThemWhereALoadFailsAndDropsThemWhereTheFetchFails() {
		DesktopConfiguration config = loaded(true, SOFTPHONE, null);
		assertSame(mSip, config.getSipCredentials());
		// No account, so the stub's getAccount throws. The load fails and the earlier credentials
		// stay.
		assertFalse(config.load(new HomeUser(null, new SIPCredentials("Newer", new Date()))));
		assertSame(mSip, config.getSipCredentials());
		// The account is present but the credentials are missing: the load fails and the
		// credentials are cleared.
		assertFalse(config.load(new HomeUser(new Account(SOFTPHONE, null), null)));
		assertNull(config.getSipCredentials());
	}

	@Test
	public void softphoneRefusedWithoutItsFeatureOn64BitWindowsAndArm() {
		DesktopConfiguration config = loaded(true, SOFTPHONE, null);
		// DESKTOP_SOFTPHONE without DESKTOP_LOAD_SOFTPHONE still loads, but no credentials are
		// kept.
		assertTrue(config.load(new HomeUser(new Account(EnumSet.of(Feature.DESKTOP_SOFTPHONE), null), mSip)));
		assertNull(config.getSipCredentials());
		System.setProperty("os.name", "Windows 10");
		assertFalse(loaded(true, SOFTPHONE, null).hasLoadSoftphone());
		// os.name is put back so that the arm case differs from the first case only in os.arch.
		System.setProperty("os.name", "Linux");
		System.setProperty("os.arch", "aarch64");
		assertNull(loaded(true, SOFTPHONE, null).getSipCredentials());
	}
}
