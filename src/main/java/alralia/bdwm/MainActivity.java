/*
 * Hosts the four main pages in a ViewPager that starts on TOPTEN, with a ViewPagerIndicator whose
 * arrows step pages and whose titles come from the indicators array. Each page is a BoardFragment,
 * built lazily by the adapter or reused from the fragment manager after a recreation. The more
 * menu item opens an overlay list filled from the current page's own menu. Other options go to
 * that page first. Back asks before exiting and, if logged in, requests the logout page off the UI
 * thread before finishing.
 */
package alralia.bdwm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import alralia.bdwm.compatible.ActionBarActivity;
import alralia.bdwm.compatible.FragmentWithMenu;
import alralia.bdwm.compatible.FragmentWithMenuPagerAdapter;
import alralia.bdwm.compatible.ViewPagerIndicator;
import alralia.bdwm.data.WmMyData;

public class MainActivity extends ActionBarActivity {
	
	public ViewPager pager;
	private PagerAdapter mPagerAdapter;
	int currentFragment;
	MyPageInfoProvider mPageInfoProvider;
	/**
	 * Built once by initFragments on the adapter's first request; each index equals its page
	 * position.
	 */
	public FragmentWithMenu[] fragments;
	/**
	 * Lets the more item toggle the overlay open or closed.
	 */
	boolean menushowed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		MainConstant.mainActivity = this;
		MainConstant.nowActivity=this;
		// Tapping the dimmed mask closes the overlay menu.
		View v = findViewById(R.id.menu_more_mask);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidemenu();
			}
		});
		pager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());

		pager.setAdapter(mPagerAdapter);
		pager.setCurrentItem(MainConstant.TOPTEN);

		mPageInfoProvider = new MyPageInfoProvider();
		ViewPagerIndicator indicator = (ViewPagerIndicator) findViewById(R.id.indicator);
		// The indicator listens to page changes so its title and arrows follow swipes. It is given
		// the same start page, TOPTEN.
		pager.setOnPageChangeListener(indicator);
		indicator.init(MainConstant.TOPTEN, mPagerAdapter.getCount(), mPageInfoProvider);
		Resources res = getResources();
		Drawable prev = res.getDrawable(R.drawable.indicator_prev_arrow);
		Drawable next = res.getDrawable(R.drawable.indicator_next_arrow);
		indicator.setArrows(prev, next);
		indicator.setOnClickListener(new OnIndicatorClickListener());

		WmMyData.getinstance().parser.getLocalCatalog();
	}

	public Fragment getCurrentFragment() {
		return ((PagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
	}

	@Override
	public void onBackPressed() {
		// On the boards page, back is passed to the superclass while the board fragment is not at
		// its top; only at the top does the exit prompt appear. Every other page always prompts.
		if (pager.getCurrentItem() == MainConstant.BOARDS) {
			BoardFragment bf = (BoardFragment) ((PagerAdapter) pager
					.getAdapter()).getItem(MainConstant.BOARDS);
			if (!bf.isTop())
				super.onBackPressed();
			else
				new AlertDialog.Builder(this)
						.setTitle(R.string.exit)
						.setMessage(R.string.exit_confirm)
						.setPositiveButton(R.string.exit,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// When logged in, the logout page is fetched in the
										// background while the refreshing dialog shows, and finish
										// waits for onPostExecute; its result is ignored.
										// Otherwise finish runs at once.
										if (WmMyData.getinstance().parser.is_login()) {
											SetRefreshingDialog(true);
											new AsyncTask<Void, Void, Void>() {

												@Override
												protected Void doInBackground(
														Void... params) {
													WmMyData.getinstance().parser.getContent(
															MainConstant.bbsbase + "bbsout.php?logout=1");
													return null;
												}

												@Override
												protected void onPostExecute(
														Void result) {
													SetRefreshingDialog(false);
													finish();
												}

											}.execute();
										} else {
											finish();
										}
									}

								}).setNegativeButton(R.string.button_cancel, null)
						.create().show();
		} else {
			new AlertDialog.Builder(this)
					.setTitle(R.string.exit)
					.setMessage(R.string.exit_confirm)
					.setPositiveButton(R.string.exit,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (WmMyData.getinstance().parser.is_login()) {
										SetRefreshingDialog(true);
										new AsyncTask<Void, Void, Void>() {

											@Override
											protected Void doInBackground(
													Void... params) {
												WmMyData.getinstance().parser.getContent(
														MainConstant.bbsbase + "bbsout.php?logout=1");
												return null;
											}

											@Override
											protected void onPostExecute(
													Void result) {
												SetRefreshingDialog(false);
												finish();
											}

										}.execute();
									} else {
										finish();
									}
								}

							}).setNegativeButton(R.string.button_cancel, null)
					.create().show();
		}
	}

	public void initFragments() {
		fragments = new FragmentWithMenu[4];
		for (int i = 0; i < fragments.length; i++) {
			// after a recreation the fragment manager already holds the pager's pages, under the
			// pager adapter's tags
			fragments[i] = (FragmentWithMenu) getSupportFragmentManager().findFragmentByTag(
					"android:switcher:" + R.id.pager + ":" + i);
			if (fragments[i] != null)
				continue;
			// Missing pages become new BoardFragments whose type argument is the page index, from
			// MAIL 0 to FAV 3.
			fragments[i] = new BoardFragment();
			Bundle b = new Bundle();
			b.putInt("type", i);
			fragments[i].setArguments(b);
		}
	}

	public void hidemenu() {
		this.findViewById(R.id.menu_more_mask).setVisibility(View.GONE);
		menushowed = false;
	}

	/**
	 * The tap handler uses the fragment captured when the overlay opened. It closes the overlay
	 * before passing the row position to that fragment.
	 */
	public void showmenu() {
		final FragmentWithMenu f = ((PagerAdapter) pager.getAdapter())
				.getItem(pager.getCurrentItem());
		ListView lv = (ListView) findViewById(R.id.menu_more_list);
		lv.setAdapter(f.GetMenu());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hidemenu();
				f.onMenuClicked(position);
			}
		});
		findViewById(R.id.menu_more_mask).setVisibility(View.VISIBLE);
		menushowed = true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The more item toggles the overlay. Any other item is offered to the current page first,
		// and the superclass sees it only if the page returns false.
		if (item.getItemId() == R.id.menu_more) {
			if (menushowed)
				hidemenu();
			else
				showmenu();
			return true;
		} else {
			FragmentWithMenu f = ((PagerAdapter) pager.getAdapter())
					.getItem(pager.getCurrentItem());
			if (!f.onOptionsItemSelected(item, this))
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.more, menu);
		return super.onCreateOptionsMenu(menu);
	}

	class MyPageInfoProvider implements ViewPagerIndicator.PageInfoProvider {

		@Override
		public String getTitle(int pos) {
			// Positions outside 0 to 3 get an empty title, for example when the indicator asks
			// past either end.
			if (pos >= 4 || pos < 0)
				return "";
			else
				return getResources().getStringArray(R.array.indicators)[pos];
		}
	}

	class OnIndicatorClickListener implements ViewPagerIndicator.OnClickListener {

		@Override
		public void onCurrentClicked(View v) {
			// do nothing

		}

		@Override
		public void onNextClicked(View v) {
			// ViewPager keeps the index within its pages, so stepping past the last page has no
			// effect.
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		}

		@Override
		public void onPreviousClicked(View v) {
			pager.setCurrentItem(pager.getCurrentItem() - 1);
		}
	}

	public class PagerAdapter extends FragmentWithMenuPagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public FragmentWithMenu getItem(int pos) {
			if (fragments == null)
				initFragments();
			if (pos < getCount())
				return fragments[pos];
			else
				return null;
		}

		@Override
		public int getCount() {
			// Fixed at four to match the fragments array and the MAIL to FAV constants.
			return 4;
		}
	}

}
