package se.valtatix.ida;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.EnumSet;

import org.eclipse.swt.widgets.Shell;

import se.valtatix.homeapiclient.HomeUser;
import se.valtatix.homeapiclient.dao.Account;
import se.valtatix.homeapiclient.dao.Feature;
import se.valtatix.homeapiclient.dao.SIPCredentials;
import se.valtatix.tdp.Utils;

/**
 * Prints the switches of an account with the features named, and asks to take the SIP
 * registration from the user agent in the first argument.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		EnumSet<Feature> features = EnumSet.noneOf(Feature.class);
		for (int i = 1; i < args.length; i++)
			features.add(Feature.valueOf(args[i]));
		// The server gives the expiry as CET wall-clock time, as hasOtherUserAgent expects.
		Date expire = Utils.getDateInTimeZone(new Date(System.currentTimeMillis() + 3600000), "CET");
		DesktopConfiguration config = new DesktopConfiguration(true);
		System.out.println("load: " + config.load(new HomeUser(new Account(features, null), new SIPCredentials(args[0], expire))));
		for (Method switchMethod : DesktopConfiguration.class.getMethods()) {
			if (switchMethod.getName().startsWith("has") && switchMethod.getParameterCount() == 0)
				System.out.println(switchMethod.getName() + ": " + switchMethod.invoke(config));
		}
		if (config.hasSoftphone() && IdaUtility.hasOtherUserAgent(config.getSipCredentials())) {
			Shell shell = new Shell();
			shell.open();
			System.out.println("verifyRegister: " + IdaUtility.verifyRegister(shell, args[0]));
			shell.getDisplay().dispose();
		}
	}
}
