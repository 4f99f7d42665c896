/*
 * Static helpers for the desktop client. They save voicemail audio to a temporary WAV file and
 * test numbers and SIP credentials. They also run modal dialogs on the UI thread through
 * UI.syncExec and hand the user's answer back to the caller in an AtomicBoolean. One helper makes
 * a shell snap to the screen edge after it is moved.
 */
package se.valtatix.ida;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.valtatix.homeapiclient.dao.SIPCredentials;
import se.valtatix.i18n.I18nString;
import se.valtatix.tdp.UI;
import se.valtatix.tdp.Voicemail;
import se.valtatix.tdp.gui.CustomMessageBox;
import se.valtatix.tdp.gui.UIHelper;
import se.valtatix.tdp.gui.platform.Toolkit;
import se.valtatix.topclient.Utils;

public final class IdaUtility {
	private final static Logger LOG = LoggerFactory.getLogger(IdaUtility.class);
	/**
	 * Used as the prefix that marks a SIP user agent as belonging to this client in
	 * hasOtherUserAgent.
	 */
	public static final String USER_AGENT_COMMONPART = "Valtatix Desktop";
	/**
	 * Resolved once, when the class is initialised, and returned for numbers that sanitizeNumber
	 * treats as unknown.
	 */
	public static final String TEXT_UNKNOWN =  I18nString.Withheld.toString();
	private static final int SNAP_TO_EDGE_TIMEOUT_MS = 250;

	/**
	 * Blocks until the audio future completes. An interrupt restores the thread's interrupt flag,
	 * and both failure kinds reach the caller as IOException. If the future yields null, the file
	 * is still created but left empty.
	 */
	public static File fetchVoicemail(Voicemail voicemail, Voicemail.VoiceMessage msg) throws IOException {
		byte[] data = null;
		try {
			data = voicemail.getVoiceMessageAudio(msg).get();
		} catch (InterruptedException e) {
			LOG.error("Interrupted while fetching voicemail audio", e);
			Thread.currentThread().interrupt();
			throw new IOException(e);
		} catch (ExecutionException e) {
			LOG.error("Exception occurred while fetching voicemail audio", e);
			throw new IOException(e);
		}

		// The random prefix gives each message its own name, and deleteOnExit removes
		// the file when the JVM exits.
		File tmp = File.createTempFile("vm_" + Utils.randomAlphanumeric(10), ".wav");
		tmp.deleteOnExit();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(tmp);
			if (data != null)
				fos.write(data);
		} finally {
			if (fos != null)
				fos.close();
		}
		return tmp;
	}

	public static boolean isCallableNumber(String number) {
		// Null gives false. Otherwise the number passes if it is either a callable A-number or a
		// valid speed-dial target.
		return number != null && (se.valtatix.tdp.Utils.validCallableAnumber(number) || se.valtatix.tdp.Utils.validSpeeddialTarget(number));
	}

	/**
	 * Returns true only if the user presses the hidden start button. OK, closing the dialog, or
	 * disposal of the parent all leave the result false. The dialog runs its own event loop inside
	 * the syncExec call, so this method does not return until the dialog is gone.
	 */
	public static final boolean verifyContinueWithExistingInstances(final Shell parent) {
		// A mutable holder lets the anonymous runnable pass its result out, and the value is read
		// after syncExec returns.
		final AtomicBoolean continueRunning = new AtomicBoolean(false);

		UI.syncExec(new UI.UIRunnable(parent) {
			@Override
			public void run() {
				final Shell shell = Toolkit.getPlatformToolkit().createShell(parent, SWT.APPLICATION_MODAL | SWT.CLOSE);
				shell.setLayout(new GridLayout(2, false));

				GridData gd = new GridData(SWT.CENTER, SWT.CENTER, false, true);
				final Label icon = new Label(shell, SWT.NONE);
				icon.setImage(shell.getDisplay().getSystemImage(SWT.ICON_WARNING));
				icon.setLayoutData(gd);

				final Label text = new Label(shell, SWT.WRAP);
				text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));

				final Composite buttons = new Composite(shell, SWT.NONE);
				buttons.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
				buttons.setLayout(UIHelper.createGridLayout(2, true));

				GridData startButtonLayoutData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
				final Button start = new Button(buttons, SWT.PUSH);
				start.setText(I18nString.Start_new_instance.toString());
				start.setLayoutData(startButtonLayoutData);
				start.setVisible(false);

				GridData okButtonLayoutData = new GridData(SWT.END, SWT.CENTER, true, false);
				final Button ok = new Button(buttons, SWT.PUSH);
				ok.setText(I18nString.OK.toString());
				ok.setLayoutData(okButtonLayoutData);
				ok.setFocus();

				int okSizeX = ok.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
				int startSizeX = start.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
				// All three hints get the widest of the OK button, the start button and the icon.
				// For example, OK 80, start 140 and icon 32 give 140 each, so the hidden button
				// does not change the layout when it appears.
				int width = Math.max(okSizeX, startSizeX);

				width = Math.max(width, icon.getSize().x);

				okButtonLayoutData.widthHint = startButtonLayoutData.widthHint = gd.widthHint = width;

				shell.setText("Desktop " + I18nString.Existing_instance.toString());
				text.setText("Desktop " + I18nString.Existing_instance_long.toString());

				// Reveals the start button after Shift has been released twice
				final Listener shiftFilter = new Listener() {
					// Never reset and counted across the whole display, because the filter is
					// added to the display, not to the shell.
					int count = 0;

					@Override
					public void handleEvent(Event event) {
						if (event.keyCode == SWT.SHIFT)
							count++;
						// The second Shift release, and every one after it, shows the button.
						if (count > 1)
							start.setVisible(true);
					}
				};

				ok.addListener(SWT.Selection, new Listener() {
					@Override
					public void handleEvent(Event event) {
						continueRunning.set(false);
						shell.dispose();
					}
				});

				start.addListener(SWT.Selection, new Listener() {
					@Override
					public void handleEvent(Event event) {
						continueRunning.set(true);
						shell.dispose();
					}
				});

				final Display display = shell.getDisplay();
				// Closes the dialog when the parent is disposed, so the nested loop below can end.
				final Listener disposer = new Listener() {
					@Override
					public void handleEvent(Event event) {
						shell.dispose();
					}
				};

				display.addFilter(SWT.KeyUp, shiftFilter);
				try {
					parent.addListener(SWT.Dispose, disposer);

					shell.setSize(350, 130);
					shell.setLocation(se.valtatix.tdp.Utils.centerDialog(shell));
					shell.open();

					LOG.info("Continue-with-existing-instance is dequeuing UI-events...");
					// Keeps dispatching events until a button, the disposer or the window's close
					// control disposes the shell, or the display itself goes away.
					while (!display.isDisposed() && !shell.isDisposed()) {
						if (!display.readAndDispatch())
							display.sleep();
					}
					LOG.info("Continue-with-existing-instance has stopped dequeuing UI-events");
				} finally {
					// The disposal checks matter because SWT throws when listeners are removed
					// from a disposed widget or display. Without the removals, the key filter
					// would stay on the display after the dialog is gone.
					if (!parent.isDisposed())
						parent.removeListener(SWT.Dispose, disposer);
					if (!display.isDisposed())
						display.removeFilter(SWT.KeyUp, shiftFilter);
				}
			}
		});

		return continueRunning.get();
	}

	/**
	 * Returns true only if the Yes callback has run by the time syncExec returns.
	 */
	public static final boolean verifyRegister(final Shell shell, final String currentUserAgent) {
		final AtomicBoolean verified = new AtomicBoolean(false);

		UI.syncExec(new UI.UIRunnable(shell) {
			@Override
			public void run() {
				// Fills the message placeholders with the product name and the user agent that is
				// registered now.
				String message = I18nString.format(I18nString.VerifyRegisterMessage, "Desktop", currentUserAgent, "Desktop", "Desktop");
				CustomMessageBox msgBox = new CustomMessageBox(shell);
				msgBox.setIcon(SWT.ICON_WARNING);

				CustomMessageBox.CustomMessageBoxButton yes = new CustomMessageBox.CustomMessageBoxButton(I18nString.Yes.toString(), new Runnable() {
					@Override
					public void run() {
						verified.set(true);
					}
				});

				// Has no callback, so choosing No leaves the result false.
				CustomMessageBox.CustomMessageBoxButton no = new CustomMessageBox.CustomMessageBoxButton(I18nString.No.toString());
				List<CustomMessageBox.CustomMessageBoxButton> buttons = new ArrayList<>();
				buttons.add(yes);
				buttons.add(no);
				msgBox.setButtons(buttons);

				msgBox.setTitle(I18nString.Incoming_Calls.toString());
				msgBox.setMessage(message);

				msgBox.open();
			}
		});

		return verified.get();
	}

	public static final void verifyUnregister(final Shell shell) {
		UI.syncExec(new UI.UIRunnable(shell) {
			@Override
			public void run() {
				CustomMessageBox messageBox = new CustomMessageBox(shell);
				messageBox.setIcon(SWT.ICON_WARNING);
				messageBox.setTitle(I18nString.Incoming_Calls.toString());
				messageBox.setMessage(I18nString.VerifyUnregisterMessage.toString());
				messageBox.open();
			}
		});
	}

	public static final void verifyAudioDeviceChange(final Shell shell) {
		UI.syncExec(new UI.UIRunnable(shell) {
			@Override
			public void run() {
				CustomMessageBox messageBox = new CustomMessageBox(shell);
				messageBox.setIcon(SWT.ICON_WARNING);
				messageBox.setTitle(I18nString.Changed_Sound_Devices.toString());
				messageBox.setMessage(I18nString.VerifyAudioDeviceChangeMessage.toString());
				messageBox.open();
			}
		});
	}

	/**
	 * True only when the credentials have both fields set, expire later than the current time
	 * converted by getDateInTimeZone for CET, and carry a user agent that does not start with the
	 * client prefix. For example, "Valtatix Desktop 3" gives false, and a missing expiry gives
	 * false.
	 */
	public static final boolean hasOtherUserAgent(SIPCredentials sipCredentials) {
		Date expire = sipCredentials.getExpire();
		String useragent = sipCredentials.getUseragent();

		return expire != null && useragent != null
				&& expire.after(se.valtatix.tdp.Utils.getDateInTimeZone(new Date(), "CET"))
				&& !useragent.startsWith(USER_AGENT_COMMONPART);
	}

	public static final String sanitizeNumber(String number) {
		// The check runs on the lowercased text, so "Unknown" and "UNKNOWN" both match. Null and
		// empty input also get the withheld text.
		if (number == null || number.length() == 0|| number.toLowerCase().contains("nknown")) {
			return TEXT_UNKNOWN;
		} else {
			return number;
		}
	}

	/**
	 * Each move schedules a snap of the shell, with a margin argument of 20, to run 250 ms later
	 * on the UI timer.
	 */
	public static final void makeShellSnapToScreenEdge(final Shell shell) {
		UI.UIRunnable snapToEdge = new UI.UIRunnable(shell) {
			@Override
			public void run() {
				se.valtatix.tdp.Utils.snapShellToScreenEdge(shell, 20);
			}
		};

		shell.addListener(SWT.Move, new Listener() {
			@Override
			public void handleEvent(Event event) {
				UI.timerExec(SNAP_TO_EDGE_TIMEOUT_MS, snapToEdge);
			}
		});
	}
}
