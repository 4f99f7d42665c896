/*
 * Tests IdaUtility's voicemail fetch, its number and user-agent checks, its modal dialogs and its
 * edge snapping. A dialog test first calls answerLater, which schedules a timer on the default
 * display, and then calls the blocking dialog method. The timer fires inside the dialog's own
 * event loop: it records the title and label texts in mSeen and presses the chosen button, or
 * closes the dialog, so that the call returns. mButton is shared state that texts sets and
 * answerLater reads. Everything must run on the thread that owns Display.getDefault().
 */
package se.valtatix.ida;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.valtatix.homeapiclient.dao.SIPCredentials;
import se.valtatix.i18n.I18nString;
import se.valtatix.tdp.Voicemail;

public class IdaUtilityTest {
	/**
	 * 24 * 60 * 60 * 1000 milliseconds.
	 */
	private static final long DAY = 86400000;
	private final Display mDisplay = Display.getDefault();
	/**
	 * Each test gets a fresh parent shell. answerLater takes the open dialog as this shell's first
	 * child shell.
	 */
	private final Shell mParent = new Shell(mDisplay);
	private String mSeen;
	private Button mButton;

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void fetchVoicemailWritesTheAudioOrThrows() throws Exception {
		byte[] audio = { 1, 2, 3 };
		// The Voicemail stub serves the message with ID 42 from the file 42.wav.
		Files.write(new File(mFolder.getRoot(), "42.wav").toPath(), audio);
		Voicemail voicemail = new Voicemail(mFolder.getRoot());
		File file = IdaUtility.fetchVoicemail(voicemail, new Voicemail.VoiceMessage("42"));
		// The copy must be named vm_, then 10 letters or digits, and end in .wav.
		assertTrue(file.getName(), file.getName().matches("vm_[A-Za-z0-9]{10}.*\\.wav"));
		assertArrayEquals(audio, Files.readAllBytes(file.toPath()));
		// Reading the missing file must throw IOException on both passes. When the thread was
		// interrupted beforehand, the interrupt must still be set afterwards; when it was not, it
		// must not be.
		for (boolean interrupt : new boolean[] { false, true }) {
			if (interrupt)
				Thread.currentThread().interrupt();
			try {
				IdaUtility.fetchVoicemail(voicemail, new Voicemail.VoiceMessage("missing"));
				fail();
			} catch (IOException expected) {
				// Thread.interrupted also clears the flag, so later tests do not run on an
				// interrupted thread.
				assertEquals(interrupt, Thread.interrupted());
			}
		}
	}

	@Test
	public void callableAndSanitizedNumbers() {
		assertTrue(IdaUtility.isCallableNumber("+46701234567"));
		// A short code made of digits, * and # counts as callable. "070-123" fails because of the
		// hyphen.
		assertTrue(IdaUtility.isCallableNumber("*21#"));
		assertFalse(IdaUtility.isCallableNumber(null));
		assertFalse(IdaUtility.isCallableNumber("070-123"));
		assertEquals(I18nString.Withheld.toString(), IdaUtility.sanitizeNumber(null));
		assertEquals(IdaUtility.TEXT_UNKNOWN, IdaUtility.sanitizeNumber(""));
		// Any number containing UNKNOWN is reported as unknown; "0701234" comes back unchanged.
		assertEquals(IdaUtility.TEXT_UNKNOWN, IdaUtility.sanitizeNumber("UNKNOWN caller"));
		assertEquals("0701234", IdaUtility.sanitizeNumber("0701234"));
	}

	@Test
	public void otherUserAgentOnlyWhileUnexpiredAndNotOwn() {
		Date future = new Date(System.currentTimeMillis() + DAY);
		assertTrue(IdaUtility.hasOtherUserAgent(new SIPCredentials("Other Phone", future)));
		// An agent that starts with USER_AGENT_COMMONPART is this client's own agent, so it never
		// counts as another.
		assertFalse(IdaUtility.hasOtherUserAgent(new SIPCredentials(IdaUtility.USER_AGENT_COMMONPART + " 3.1", future)));
		assertFalse(IdaUtility.hasOtherUserAgent(new SIPCredentials("Other Phone", new Date(System.currentTimeMillis() - DAY))));
		assertFalse(IdaUtility.hasOtherUserAgent(new SIPCredentials(null, future)));
	}

	/**
	 * Keeps the open dialog's texts, releases Shift, then presses its visible button with that
	 * text, or else its close box.
	 */
	private void answerLater(final String button, final int shiftReleases) {
		// After 100 ms the dialog is running its own readAndDispatch loop, so this runnable runs
		// while the dialog method is still blocked.
		mDisplay.timerExec(100, new Runnable() {
			@Override
			public void run() {
				Shell dialog = mParent.getShells()[0];
				Event shift = new Event();
				shift.keyCode = SWT.SHIFT;
				// The count decides which buttons are visible: in existingInstanceDialog, one
				// release leaves "Start new instance" hidden and two releases show it.
				for (int i = 0; i < shiftReleases; i++)
					dialog.notifyListeners(SWT.KeyUp, shift);
				// This is cleared first, so that a button from an earlier dialog is never pressed.
				mButton = null;
				mSeen = dialog.getText() + "\n" + texts(dialog, button);
				// If no visible button has the text, the dialog is closed instead, which takes the
				// dialog's close path.
				if (mButton != null)
					mButton.notifyListeners(SWT.Selection, new Event());
				else
					dialog.close();
			}
		});
	}

	/**
	 * The labels' texts are joined in child order, nested composites included. Only a visible
	 * button whose text matches exactly is kept; if several match, the last one wins.
	 */
	private String texts(Composite composite, String button) {
		String texts = "";
		for (Control control : composite.getChildren()) {
			if (control instanceof Label)
				texts += ((Label) control).getText();
			else if (control instanceof Button && control.getVisible() && ((Button) control).getText().equals(button))
				mButton = (Button) control;
			else if (control instanceof Composite)
				texts += texts((Composite) control, button);
		}
		return texts;
	}

	@Test
	public void verifyRegisterIsTrueForYesAlone() {
		answerLater(I18nString.Yes.toString(), 0);
		assertTrue(IdaUtility.verifyRegister(mParent, "Other Phone 2.1"));
		// The title is followed by the message, which has to name the other phone's agent.
		assertTrue(mSeen, mSeen.startsWith(I18nString.Incoming_Calls + "\n") && mSeen.contains("Other Phone 2.1"));
		answerLater(I18nString.No.toString(), 0);
		assertFalse(IdaUtility.verifyRegister(mParent, "Other Phone 2.1"));
	}

	@Test
	public void noticesCloseWithOk() {
		answerLater(I18nString.OK.toString(), 0);
		IdaUtility.verifyUnregister(mParent);
		assertEquals(I18nString.Incoming_Calls + "\n" + I18nString.VerifyUnregisterMessage, mSeen);
		answerLater(I18nString.OK.toString(), 0);
		IdaUtility.verifyAudioDeviceChange(mParent);
		assertEquals(I18nString.Changed_Sound_Devices + "\n" + I18nString.VerifyAudioDeviceChangeMessage, mSeen);
	}

	@Test
	public void existingInstanceDialog() {
		answerLater(I18nString.OK.toString(), 0);
		// Pressing OK means "don't start", so the result is false.
		assertFalse(IdaUtility.verifyContinueWithExistingInstances(mParent));
		assertTrue(mSeen, mSeen.startsWith("Desktop " + I18nString.Existing_instance + "\n"));
		// One release leaves the start button hidden: closed instead.
		answerLater(I18nString.Start_new_instance.toString(), 1);
		assertFalse(IdaUtility.verifyContinueWithExistingInstances(mParent));
		answerLater(I18nString.Start_new_instance.toString(), 2);
		assertTrue(IdaUtility.verifyContinueWithExistingInstances(mParent));
		// Disposing the parent while the dialog is open must also end the call, and it returns
		// false.
		mDisplay.timerExec(100, new Runnable() {
			@Override
			public void run() {
				mParent.dispose();
			}
		});
		assertFalse(IdaUtility.verifyContinueWithExistingInstances(mParent));
	}

	@Test
	public void shellSnapsToANearEdgeOnly() {
		// A 300 by 200 shell. One placed 15 px from the left edge snaps to it, while one placed
		// 100 px away stays where it is, so the snap distance lies between these two values.
		mParent.setSize(300, 200);
		mParent.open();
		IdaUtility.makeShellSnapToScreenEdge(mParent);
		Rectangle area = mParent.getMonitor().getClientArea();
		assertEquals(new Point(area.x, area.y + 200), moveAndWait(area.x + 15, area.y + 200));
		assertEquals(new Point(area.x + 100, area.y + 200), moveAndWait(area.x + 100, area.y + 200));
	}

	private Point moveAndWait(int x, int y) {
		mParent.setLocation(x, y);
		// Events are pumped without sleeping for a full second, so that snaps queued after the
		// move get to run before the location is read.
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end)
			mDisplay.readAndDispatch();
		return mParent.getLocation();
	}
}
