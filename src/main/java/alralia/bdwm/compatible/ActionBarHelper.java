/*
 * Picks an action-bar helper by platform API level and gives activities lifecycle and menu hooks
 * to forward to it. The base hooks do nothing, return true, or hand back the given inflater, so
 * subclasses override only what their level needs. Each subclass must supply the top-ten type and
 * refresh state itself.
 */
package alralia.bdwm.compatible;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

public abstract class ActionBarHelper {
	protected Activity mActivity;
	protected boolean hasTabs=false;
	protected ActionBarHelper(Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * Checks run newest first: level 14 and up gets the ICS helper, 11 to 13 the Honeycomb helper,
	 * anything older the base one.
	 */
	public static ActionBarHelper createInstance(Activity activity) {
		if (android.os.Build.VERSION.SDK_INT >= 14) {
            return new ActionBarHelperICS(activity);
        } else if (Build.VERSION.SDK_INT >= 11) {
            return new ActionBarHelperHoneycomb(activity);
        } else {
            return new ActionBarHelperBase(activity);
        }
	}
	
	public void onCreate(Bundle savedInstanceState) {
    }
	public void onPostCreate(Bundle savedInstanceState) {
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	protected void onTitleChanged(CharSequence title, int color) {
	}
	public MenuInflater getMenuInflater(MenuInflater superMenuInflater) {
        return superMenuInflater;
    }
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}
	public abstract void setWmTopTenType(boolean isITopTen);
	public abstract void setRefreshActionItemState(boolean refreshing);

}
