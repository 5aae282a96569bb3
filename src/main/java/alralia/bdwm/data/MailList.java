/*
 * Loads mail in pages, with fromid as a cursor shared by refreshes and each more request. A
 * refresh resets fromid to 0 and clears the list; each page's smallest mid becomes the start of
 * the next fetch. The adapter under tag 0 must be a MoreAdapter, since its more row is shown or
 * hidden after every load.
 */
package alralia.bdwm.data;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;

import alralia.bdwm.data.interfaces.onListRefreshedListener;
import alralia.bdwm.datastruct.MoreAdapter;
import alralia.bdwm.datastruct.WmList;
import alralia.bdwm.datastruct.WmMailItem;

public class MailList extends WmList {
	private int fromid = 0;

	public MailList() {

	}

	public void getRefreshed(final onListRefreshedListener mListener) {
		fromid = 0;
		getRefreshedForNum(mListener);
	}

	void getRefreshedForNum(final onListRefreshedListener mListener) {
		new AsyncTask<Void, Void, Integer>() {
			// the fetched mail, put into the list on the UI thread
			ArrayList<WmMailItem> wms;

			@Override
			protected Integer doInBackground(Void... params) {
				wms = WmMyData.getinstance().parser.getMail(fromid);
				if (wms != null) {
					Collections.reverse(wms);
					return 0;
				} else
					return -1;
			}

			protected void onPostExecute(Integer i) {
				if (i >= 0) {
					if (fromid == 0)
						list.clear();
					int count = 0;
					for (WmMailItem item : wms) {

						// Keeps the smallest mid seen: a page with mids 40, 39, 38 leaves fromid
						// at 38. A mid that is not an integer makes parseInt throw.
						int mid = Integer.parseInt(item.mid);
						if (fromid == 0 || fromid > mid)
							fromid = mid;
						count += Add(item);
					}
					// On success i becomes the summed Add results passed to onRefreshed.
					i = count;
				}
				
				// A cursor of 1 means no older mail, so the more row is hidden. This runs even
				// after a failed fetch, using the unchanged cursor.
				if (fromid == 1) {
					((MoreAdapter) adapterList.get(0)).HideMore();
				} else
					((MoreAdapter) adapterList.get(0)).ShowMore();
				if (i >= 0) {
					NotifyAllAdapter();
					if (mListener != null)
						mListener.onRefreshed(i);
				} else {
					if (mListener != null)
						mListener.onError(-1);
				}
			}
		}.execute();

	}

	public void CreateAdapter(int tag, int item_rsid) {
		if (!adapterList.containsKey(tag)) {
			MoreAdapter adapter = new MoreAdapter(item_rsid, this, new MoreAdapter.onMoreClicked() {

				@Override
				public void Load(final MoreAdapter.onMoreOver over) {
					// The more row fetches the next page from the current fromid and signals
					// completion on success or error alike.
					getRefreshedForNum(new onListRefreshedListener() {

						@Override
						public void onRefreshed(int numberOfRefreshed) {
							over.OnMoreOver();
						}

						@Override
						public void onError(int i) {
							over.OnMoreOver();
						}
					});

				}

				@Override
				public boolean ShowMore() {
					return true;
				}

			});
			adapterList.put(tag, adapter);
		}
	}
}
