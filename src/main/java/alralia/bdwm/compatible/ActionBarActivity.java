/*
 * Forwards the activity's creation, menu and title calls to the helper chosen for the running API
 * level. It records the resumed activity in MainConstant.nowActivity and owns one loading dialog,
 * which is created on first use.
 */
package alralia.bdwm.compatible;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;

import alralia.bdwm.MainConstant;
import alralia.bdwm.R;

/**
 * Base of the app's activities: passes the activity calls to the ActionBarHelper that fits the
 * API level, and shows a loading dialog while a list or a login loads.
 */
public abstract class ActionBarActivity extends FragmentActivity {
	/**
	 * Set in the field initializer, which runs before onCreate, so getMenuInflater and the
	 * lifecycle forwards always find a helper.
	 */
	final ActionBarHelper mActionBarHelper = ActionBarHelper.createInstance(this);
	private ProgressDialog mRefreshingDialog;

	public ActionBarHelper getActionBarHelper() {
		return mActionBarHelper;
	}

	@Override
	public MenuInflater getMenuInflater() {
		return mActionBarHelper.getMenuInflater(super.getMenuInflater());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBarHelper.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mActionBarHelper.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so the field always holds the activity that came to the front last.
		MainConstant.nowActivity = this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean retValue = mActionBarHelper.onCreateOptionsMenu(menu);
		// The non-short-circuit OR makes the superclass call run every time; the menu is shown if
		// either side asks for it.
		return super.onCreateOptionsMenu(menu) | retValue;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean retValue = mActionBarHelper.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu) | retValue;
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		mActionBarHelper.onTitleChanged(title, color);
		super.onTitleChanged(title, color);
	}

	public void SetRefreshingDialog(boolean refreshing) {
		if (refreshing) {
			// Built once and reused; each later call only resets the message and shows the same
			// dialog again.
			if (mRefreshingDialog == null)
				mRefreshingDialog = new ProgressDialog(this);
			mRefreshingDialog.setMessage(getString(R.string.loading));
			mRefreshingDialog.show();
		} else if (mRefreshingDialog != null) {
			mRefreshingDialog.dismiss();
		}
	}
}
