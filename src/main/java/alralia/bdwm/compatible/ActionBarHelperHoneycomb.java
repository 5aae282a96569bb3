package alralia.bdwm.compatible;

import android.app.Activity;

/**
 * Helper for API levels 11 to 13.
 */
public class ActionBarHelperHoneycomb extends ActionBarHelper {
	protected ActionBarHelperHoneycomb(Activity activity) {
		super(activity);
	}

	@Override
	public void setWmTopTenType(boolean isITopTen) {
	}

	@Override
	public void setRefreshActionItemState(boolean refreshing) {
	}
}
