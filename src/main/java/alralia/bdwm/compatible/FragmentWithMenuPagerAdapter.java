/*
 * Pager adapter base that narrows getItem to fragments carrying their own menus, so callers reach
 * each page's menu without casting.
 */
package alralia.bdwm.compatible;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class FragmentWithMenuPagerAdapter extends
		FragmentPagerAdapter {

	public FragmentWithMenuPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public abstract FragmentWithMenu getItem(int position);

	@Override
	public abstract int getCount();

}
