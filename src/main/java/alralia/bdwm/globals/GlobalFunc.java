/*
 * Reads the screen size class from the configuration and masks off the other layout bits, so the
 * comparison sees only the size.
 */
package alralia.bdwm.globals;

import android.content.Context;
import android.content.res.Configuration;

public class GlobalFunc {
	/**
	 * True on large screens and above, which show a thread beside its list (main_two_f).
	 */
	public static boolean TwoPanelView(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
