package se.valtatix.tdp;

import java.util.Date;
import java.util.TimeZone;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the shared utilities, which can't be had.
 */
public class Utils {
	public static boolean validCallableAnumber(String number) {
		return number.matches("\\+?[0-9]+");
	}

	public static boolean validSpeeddialTarget(String number) {
		return number.matches("[0-9*#]+");
	}

	/**
	 * The instant's wall-clock time in that zone, as a Date of the default zone.
	 */
	public static Date getDateInTimeZone(Date date, String zone) {
		long time = date.getTime();
		return new Date(time + TimeZone.getTimeZone(zone).getOffset(time) - TimeZone.getDefault().getOffset(time));
	}

	/**
	 * Centres the shell over its parent, or over the primary monitor where it has none.
	 */
	public static Point centerDialog(Shell shell) {
		Composite parent = shell.getParent();
		Rectangle area = parent != null ? parent.getBounds() : Display.getDefault().getPrimaryMonitor().getClientArea();
		Point size = shell.getSize();
		return new Point(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2);
	}

	/**
	 * Moves the shell onto each edge of its monitor's client area that lies within distance px.
	 */
	public static void snapShellToScreenEdge(Shell shell, int distance) {
		Rectangle area = shell.getMonitor().getClientArea();
		Rectangle bounds = shell.getBounds();
		int x = snap(bounds.x, bounds.width, area.x, area.width, distance);
		int y = snap(bounds.y, bounds.height, area.y, area.height, distance);
		// Only a real move, since each move schedules another snap.
		if (x != bounds.x || y != bounds.y)
			shell.setLocation(x, y);
	}

	private static int snap(int position, int size, int areaPosition, int areaSize, int distance) {
		if (Math.abs(position - areaPosition) <= distance)
			return areaPosition;
		int end = areaPosition + areaSize - size;
		return Math.abs(position - end) <= distance ? end : position;
	}
}
