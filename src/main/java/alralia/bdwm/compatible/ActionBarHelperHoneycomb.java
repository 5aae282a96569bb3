/*
 * Adds nothing to the base helper, so levels 11 to 13 also ignore the refresh and top-ten state.
 */
package alralia.bdwm.compatible;

import android.app.Activity;

/**
 * Helper for API levels 11 to 13; like the base helper, it shows no state.
 */
public class ActionBarHelperHoneycomb extends ActionBarHelperBase {
	protected ActionBarHelperHoneycomb(Activity activity) {
		super(activity);
	}
}
