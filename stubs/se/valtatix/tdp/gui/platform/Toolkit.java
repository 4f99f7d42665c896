package se.valtatix.tdp.gui.platform;

import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the per-platform toolkit, which can't be had: plain SWT shells.
 */
public class Toolkit {
	public static Toolkit getPlatformToolkit() {
		return new Toolkit();
	}

	public Shell createShell(Shell parent, int style) {
		return new Shell(parent, style);
	}
}
