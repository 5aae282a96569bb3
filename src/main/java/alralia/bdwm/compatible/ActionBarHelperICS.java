/*
 * Keeps the options menu it receives at creation and later uses it to swap the refresh item for a
 * progress view. The top-ten type picks the action bar icon.
 */
package alralia.bdwm.compatible;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import alralia.bdwm.R;

/**
 * Helper for API level 14 and above, on the platform's action bar.
 */
public class ActionBarHelperICS extends ActionBarHelper {
	private Menu mOptionsMenu;

	protected ActionBarHelperICS(Activity activity) {
		super(activity);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Stored before the superclass call; a setRefreshActionItemState call made before any menu
		// exists finds null and does nothing.
		mOptionsMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void setRefreshActionItemState(boolean refreshing) {
		MenuItem refreshItem = mOptionsMenu == null ? null : mOptionsMenu.findItem(R.id.menu_refresh);
		if (refreshItem != null) {
			if (refreshing)
				refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			else
				refreshItem.setActionView(null);
		}
	}

	@Override
	public void setWmTopTenType(boolean isITopTen) {
		ActionBar actionBar = mActivity.getActionBar();
		// getActionBar is null when the window has no action bar, and then the icon is left
		// unchanged.
		if (actionBar != null)
			actionBar.setIcon(isITopTen ? R.drawable.icon_switch_i : R.drawable.icon_switch_o);
	}
}
