/*
 * Gives every list fragment empty refresh and error callbacks, so a list can report to any of them
 * and a subclass overrides only what it handles.
 */
package alralia.bdwm.board;

import android.support.v4.app.Fragment;

import alralia.bdwm.data.interfaces.onListRefreshedListener;

/**
 * Base of the list fragments; BoardFragment hands it to the lists' getRefreshed, so a plain
 * ListFragment ignores the result.
 */
public class ListFragment extends Fragment implements onListRefreshedListener {
	@Override
	public void onRefreshed(int numberOfRefreshed) {
	}

	@Override
	public void onError(int errorCode) {
	}
}
