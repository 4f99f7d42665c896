package se.valtatix.tdp.gui;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import se.valtatix.i18n.I18nString;
import se.valtatix.tdp.Utils;

/**
 * Stand-in for the desktop's message box, which can't be had: a modal SWT dialog.
 */
public class CustomMessageBox {
	private final Shell mParent;
	private int mIcon;
	private String mTitle;
	private String mMessage;
	private List<CustomMessageBoxButton> mButtons = Collections.singletonList(new CustomMessageBoxButton(I18nString.OK.toString()));

	public CustomMessageBox(Shell parent) {
		mParent = parent;
	}

	public void setIcon(int icon) {
		mIcon = icon;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public void setButtons(List<CustomMessageBoxButton> buttons) {
		mButtons = buttons;
	}

	/**
	 * Returns once a button is pressed or the dialog is closed.
	 */
	public void open() {
		final Shell shell = new Shell(mParent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(mTitle);
		shell.setLayout(new GridLayout(2, false));

		Label icon = new Label(shell, SWT.NONE);
		icon.setImage(shell.getDisplay().getSystemImage(mIcon));
		Label text = new Label(shell, SWT.WRAP);
		text.setText(mMessage);
		GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, true);
		textData.widthHint = 320;
		text.setLayoutData(textData);

		Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
		buttons.setLayout(UIHelper.createGridLayout(mButtons.size(), true));
		for (final CustomMessageBoxButton button : mButtons) {
			Button widget = new Button(buttons, SWT.PUSH);
			widget.setText(button.mText);
			widget.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {
					if (button.mAction != null)
						button.mAction.run();
					shell.dispose();
				}
			});
		}

		shell.pack();
		shell.setLocation(Utils.centerDialog(shell));
		shell.open();
		while (!shell.isDisposed()) {
			if (!shell.getDisplay().readAndDispatch())
				shell.getDisplay().sleep();
		}
	}

	public static class CustomMessageBoxButton {
		private final String mText;
		private final Runnable mAction;

		public CustomMessageBoxButton(String text) {
			this(text, null);
		}

		public CustomMessageBoxButton(String text, Runnable action) {
			mText = text;
			mAction = action;
		}
	}
}
