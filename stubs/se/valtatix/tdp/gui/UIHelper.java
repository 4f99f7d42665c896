package se.valtatix.tdp.gui;

import org.eclipse.swt.layout.GridLayout;

/**
 * Stand-in for the GUI helpers, which can't be had: only the grid layout.
 */
public class UIHelper {
	public static GridLayout createGridLayout(int columns, boolean equalWidth) {
		return new GridLayout(columns, equalWidth);
	}
}
