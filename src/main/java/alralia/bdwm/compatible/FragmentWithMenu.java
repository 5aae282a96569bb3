/*
 * Support fragment that gives its own menu as a list adapter, handles option items with the
 * hosting activity, and reacts to menu clicks by position.
 */
package alralia.bdwm.compatible;

import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.widget.ListAdapter;

public abstract class FragmentWithMenu extends Fragment  implements MenuAdapter {
	public abstract ListAdapter GetMenu();
	public abstract boolean onOptionsItemSelected(MenuItem item,ActionBarActivity activity);
	public abstract void onMenuClicked(int position);

}
