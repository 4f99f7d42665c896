package se.valtatix.i18n;

import java.text.MessageFormat;

/**
 * Stand-in for the translations, which can't be had: the desktop's texts in English.
 */
public enum I18nString {
	Withheld("Withheld"),
	OK("OK"),
	Yes("Yes"),
	No("No"),
	Start_new_instance("Start new instance"),
	Existing_instance("is already running"),
	Existing_instance_long("is already running."),
	Incoming_Calls("Incoming calls"),
	VerifyRegisterMessage("{0} does not get your incoming calls: {1} does. Should {2} take them? Else {3} only calls out."),
	VerifyUnregisterMessage("Another phone now takes your incoming calls."),
	Changed_Sound_Devices("Sound devices changed"),
	VerifyAudioDeviceChangeMessage("Check your sound settings.");

	private final String mText;

	I18nString(String text) {
		mText = text;
	}

	@Override
	public String toString() {
		return mText;
	}

	public static String format(I18nString string, Object... args) {
		return MessageFormat.format(string.mText, args);
	}
}
