/*
 * Shows a thread's posts in a ListView backed by a Thread list under adapter tag 0, and loads the
 * first page when the view is built. Each load shows the activity's refreshing dialog, and this
 * fragment, as the load's listener, hides it again on success or error.
 */
package alralia.bdwm.thread;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import alralia.bdwm.R;
import alralia.bdwm.compatible.ActionBarActivity;
import alralia.bdwm.data.interfaces.onListRefreshedListener;

public class ThreadFragment extends Fragment implements onListRefreshedListener {

	Thread thread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.thread, container, false);
		thread = new Thread(getArguments().getString("url"));
		// Tag 0 is required, because Thread's load result shows or hides the more row through
		// adapter 0.
		thread.CreateAdapter(0, R.layout.thread_content_item);
		ListView lv = (ListView) v.findViewById(R.id.thread_content_lv);
		lv.setAdapter(thread.getAdapter(0, getActivity()));
		((ActionBarActivity) getActivity()).SetRefreshingDialog(true);
		thread.getMore(this);
		return v;

	}

	void getRefreshed() {
		((ActionBarActivity) getActivity()).SetRefreshingDialog(true);
		// Offset 0 makes the result replace the list instead of appending to it.
		thread.getRefreshed(0, this);
	}

	public void showReply() {
		getActivity().findViewById(R.id.reply_ll).setVisibility(View.VISIBLE);

	}

	public void hideReply() {
		getActivity().findViewById(R.id.reply_ll).setVisibility(View.GONE);

	}

	@Override
	public void onRefreshed(int numberOfRefreshed) {
		// The activity may be gone by the time the background load returns.
		if (getActivity() != null) {
			((ActionBarActivity) getActivity()).SetRefreshingDialog(false);
		}
	}

	@Override
	public void onError(int error) {
		if (getActivity() != null) {
			((ActionBarActivity) getActivity()).SetRefreshingDialog(false);
		}

	}
}
