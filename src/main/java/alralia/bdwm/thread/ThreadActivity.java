/*
 * Hosts a ThreadFragment in the right pane and passes it this activity's intent extras as
 * arguments. It also titles the screen from the "title" extra. The refresh menu item asks the
 * fragment to reload the thread from the start, and other items go to the superclass.
 */
package alralia.bdwm.thread;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import alralia.bdwm.MainConstant;
import alralia.bdwm.R;
import alralia.bdwm.compatible.ActionBarActivity;

public class ThreadActivity extends ActionBarActivity {
	ThreadFragment tf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.right_f);
		MainConstant.nowActivity = this;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		tf = new ThreadFragment();
		// The extras must carry a "url" string, which the fragment reads when it builds its view.
		tf.setArguments(getIntent().getExtras());
		ft.replace(R.id.right, tf);
		ft.commit();
		String t = getIntent().getExtras().getString("title");

		// A missing or whitespace-only title leaves the default title in place.
		if (t != null && !t.trim().equals("")) {
			setTitle(t);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.thread_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			tf.getRefreshed();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
