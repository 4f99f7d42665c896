package se.valtatix.tdp;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

/**
 * Stand-in for the UI thread helpers, which can't be had, on SWT's default display.
 */
public class UI {
	/**
	 * Work for the UI thread that runs only while its widget is not disposed.
	 */
	public static abstract class UIRunnable implements Runnable {
		private final Widget mWidget;
		/**
		 * One for each UIRunnable, so that timerExec re-arms its timer.
		 */
		private final Runnable mGuarded = new Runnable() {
			@Override
			public void run() {
				if (!mWidget.isDisposed())
					UIRunnable.this.run();
			}
		};

		public UIRunnable(Widget widget) {
			mWidget = widget;
		}
	}

	public static void syncExec(UIRunnable runnable) {
		Display.getDefault().syncExec(runnable.mGuarded);
	}

	public static void timerExec(int milliseconds, UIRunnable runnable) {
		Display.getDefault().timerExec(milliseconds, runnable.mGuarded);
	}
}
