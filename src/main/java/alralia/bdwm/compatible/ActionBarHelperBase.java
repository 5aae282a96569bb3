/*
 * Gives API levels without an action bar empty state hooks, so callers can set the refresh and
 * top-ten state on any level.
 */
package alralia.bdwm.compatible;

import android.app.Activity;

/**
 * Helper for API levels below 11, which have no action bar to show the state on.
 */
public class ActionBarHelperBase extends ActionBarHelper {
	protected ActionBarHelperBase(Activity activity) {
		super(activity);
	}

	@Override
	public void setWmTopTenType(boolean isITopTen) {
	}

	@Override
	public void setRefreshActionItemState(boolean refreshing) {
	}
}
