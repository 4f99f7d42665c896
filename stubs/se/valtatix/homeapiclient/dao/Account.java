package se.valtatix.homeapiclient.dao;

import java.util.Set;

/**
 * Stand-in for the home API's account.
 */
public class Account {
	private final Set<Feature> mFeatures;
	private final MobileExtension mMobileExtension;

	public Account(Set<Feature> features, MobileExtension mobileExtension) {
		mFeatures = features;
		mMobileExtension = mobileExtension;
	}

	public Set<Feature> getFeatures() {
		return mFeatures;
	}

	public MobileExtension getMobileExtension() {
		return mMobileExtension;
	}

	public static class MobileExtension {
		private final String mExtension;

		public MobileExtension(String extension) {
			mExtension = extension;
		}

		public String getExtension() {
			return mExtension;
		}
	}
}
