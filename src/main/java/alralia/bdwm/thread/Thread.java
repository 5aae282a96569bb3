package alralia.bdwm.thread;

import android.os.AsyncTask;

import java.util.List;

import alralia.bdwm.data.WmMyData;
import alralia.bdwm.data.interfaces.onListRefreshedListener;
import alralia.bdwm.datastruct.MoreAdapter;
import alralia.bdwm.datastruct.WmList;
import alralia.bdwm.datastruct.WmThreadContentItem;

/**
 * A thread's content items, loaded page by page from url. endnum counts the items added since the
 * last load from zero and is the offset of the next page.
 */
public class Thread extends WmList {
	String url;
	int endnum = 0;

	public Thread(String url) {
		this.url = url;
	}

	@Override
	public void CreateAdapter(int tag, int resid) {
		// Calling again with an existing tag keeps the first adapter.
		if (!adapterList.containsKey(tag)) {
			MoreAdapter adapter = new MoreAdapter(resid, this, new MoreAdapter.onMoreClicked() {

				@Override
				public boolean ShowMore() {
					return true;
				}

				@Override
				public void Load(MoreAdapter.onMoreOver over) {
					getMore(new onListRefreshedListener() {

						// Success and error both call OnMoreOver, so the more row leaves its
						// loading state either way.
						@Override
						public void onRefreshed(int numberOfRefreshed) {
							over.OnMoreOver();
						}

						@Override
						public void onError(int error) {
							over.OnMoreOver();
						}

					});
				}

			});
			adapterList.put(tag, adapter);
		}

	}

	public void getMore(final onListRefreshedListener onRefreshed) {
		getRefreshed(endnum, onRefreshed);
	}

	public void getRefreshed(final int fromid, final onListRefreshedListener onRefreshed) {
		new AsyncTask<Void, Void, Integer>() {
			// the fetched page, added to the list on the UI thread
			List<WmThreadContentItem> temp;

			// Only the adapter stored under tag 0 has its more row toggled.
			@Override
			protected void onPostExecute(Integer result) {
				// loading from the start replaces the current content
				if (fromid == 0) {
					Clear();
					endnum = 0;
				}
				for (int i = 0; i < temp.size(); i++) {
					Add(temp.get(i));
					++endnum;
				}
				// fewer items than a full page means there is nothing more to load
				if (result < 9) {
					((MoreAdapter) adapterList.get(0)).HideMore();
				} else {
					((MoreAdapter) adapterList.get(0)).ShowMore();
				}
				NotifyAllAdapter();
				if (onRefreshed != null) {
					onRefreshed.onRefreshed(result);
				}
			}

			// Runs on a worker thread; onPostExecute then fills the list and notifies the adapters
			// on the UI thread.
			@Override
			protected Integer doInBackground(Void... arg0) {
				temp = WmMyData.getinstance().parser.getThreadContent(url, fromid);
				return temp.size();

			}

		}.execute();

	}
}
