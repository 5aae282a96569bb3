/*
 * Shows the child items of one board group from the shared catalog and sends taps to the hosting
 * BoardFragment. The group is found by the name that setBoard stores in the arguments, and its
 * children list is shown through adapter slot 0. When that list is empty, the catalog is fetched
 * remotely on a background thread, then reloaded locally on the UI thread. After that, onRefreshed
 * merges the reloaded group's items into the list on screen.
 */
package alralia.bdwm.board;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import alralia.bdwm.BoardFragment;
import alralia.bdwm.MainActivity;
import alralia.bdwm.R;
import alralia.bdwm.compatible.ActionBarActivity;
import alralia.bdwm.data.WmMyData;
import alralia.bdwm.data.interfaces.onListRefreshedListener;
import alralia.bdwm.datastruct.WmBoardItem;
import alralia.bdwm.datastruct.WmDataAdapter;
import alralia.bdwm.datastruct.WmList;

public class BoardListFragment extends ListFragment implements onListRefreshedListener,GetListName{
	/**
	 * Group looked up in groupmap by the "board" argument; while it is null, no adapter, click
	 * handler or fetch is set up.
	 */
	WmBoardItem boardItem;
	WmList children;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list, container, false);
		Bundle bundle = this.getArguments();
		if(bundle!=null){
			String boardname = bundle.getString("board");
			boardItem = WmMyData.getinstance().groupmap.get(boardname);
			if(boardItem!=null){
				children =  boardItem.children;
				
				// Slot 0 is created on the group's own children list, so items merged into that
				// list later show through the same adapter.
				children.CreateAdapter(0, R.layout.thread_item);
				final WmDataAdapter adapter = children.getAdapter(0,this.getActivity());
				((ListView) v.findViewById(R.id.listView1)).setAdapter(adapter);
				((ListView) v.findViewById(R.id.listView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Fragment f = ((MainActivity)BoardListFragment.this.getActivity()).getCurrentFragment();
						if(f instanceof BoardFragment){
							// An item without its own children list opens its threads; an item
							// with children is itself a group and opens as another board list.
							if(((WmBoardItem)adapter.getItem(position)).children==null){
								((BoardFragment)f).showThreads((WmBoardItem)adapter.getItem(position));
							}else{
								((BoardFragment)f).showBoard((WmBoardItem)adapter.getItem(position));
							}
						}
					}
	          	});
				
				
				// The list is fetched only when it is empty, so coming back to this fragment
				// reuses items already loaded. A group's children come with the catalog.
				if(adapter.getCount()==0){
					((ActionBarActivity) getActivity()).SetRefreshingDialog(true);
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							WmMyData.getinstance().parser.getRemoteCatalog(true);
							return null;
						}
						@Override
						protected void onPostExecute(Void result) {
							// The local catalog is read only after doInBackground has returned,
							// and before onRefreshed looks the group up again.
							WmMyData.getinstance().parser.getLocalCatalog();
							onRefreshed(0);
						}
					}.execute();
				}
			}
		}
		return v;
	}
	/**
	 * Stores the group's index name under "board" for onCreateView to read back. Call it before
	 * the fragment is attached, since arguments can't be set on an active fragment; a null name
	 * leaves the bundle empty.
	 */
	public void setBoard(WmBoardItem wmb) {
		Bundle bundle = new Bundle();
		if(wmb.getIndexName()!=null){
			bundle.putString("board", wmb.getIndexName());
		}
		this.setArguments(bundle);
	}
	@Override
	public void onRefreshed(int numberOfRefreshed) {
		if(this.getActivity()==null)return;
		((ActionBarActivity) getActivity()).SetRefreshingDialog(false);
		if(getActivity() instanceof ActionBarActivity){
			((ActionBarActivity)getActivity()).getActionBarHelper().setRefreshActionItemState(false);
		}
		// The reloaded catalog holds new lists: the group's new children join the list shown.
		WmBoardItem loaded = WmMyData.getinstance().groupmap.get(boardItem.getIndexName());
		// The identity check skips the merge when the reloaded group still holds the very list
		// already shown.
		if(loaded!=null && loaded.children!=children){
			children.list.addAll(loaded.children.list);
		}
		children.NotifyAllAdapter();
	}
	@Override
	public void onError(int errorCode) {
		if(this.getActivity()==null)return;
		((ActionBarActivity) getActivity()).SetRefreshingDialog(false);
		if(this.getActivity() instanceof ActionBarActivity){
			((ActionBarActivity)BoardListFragment.this.getActivity()).getActionBarHelper().setRefreshActionItemState(false);
		}
	}
	@Override
	public WmBoardItem getListItem() {
		return this.boardItem;
	}

}
