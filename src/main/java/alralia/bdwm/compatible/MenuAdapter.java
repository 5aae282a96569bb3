/*
 * Contract for handling a selected options item, with the hosting activity passed alongside.
 */
package alralia.bdwm.compatible;

import android.view.MenuItem;

public interface MenuAdapter {
	public boolean onOptionsItemSelected (MenuItem item,ActionBarActivity activity);
}
