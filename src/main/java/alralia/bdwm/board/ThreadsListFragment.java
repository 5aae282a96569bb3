/*
 * Shows a board's threads page by page, loading more when the list asks and opening a tapped
 * thread in ThreadsActivity. GetThreadsTask fetches each page: doInBackground asks the parser for
 * the threads from a position and filters them. Its onPostExecute appends them, moves the shared
 * skip position on and tells the waiting adapter. getRefreshed clears the list and starts again
 * from position 0.
 */
package alralia.bdwm.board;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import alralia.bdwm.R;
import alralia.bdwm.ThreadsActivity;
import alralia.bdwm.compatible.ActionBarActivity;
import alralia.bdwm.data.WmMyData;
import alralia.bdwm.data.interfaces.onListRefreshedListener;
import alralia.bdwm.datastruct.MoreAdapter;
import alralia.bdwm.datastruct.WmBoardItem;
import alralia.bdwm.datastruct.WmDataAdapter;
import alralia.bdwm.datastruct.WmItem;
import alralia.bdwm.datastruct.WmMoreList;
import alralia.bdwm.datastruct.WmThreadItem;

public class ThreadsListFragment extends ListFragment implements onListRefreshedListener,GetListName{
	WmBoardItem boardItem;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list, container, false);
		// Each view creation builds a new list whose loadForNumber fetches the page at the current
		// skip and passes on the listener, which hears when the page is in.
		wmList = new WmMoreList() {
			@Override
			protected void loadForNumber(MoreAdapter.onMoreOver listener) {
				new GetThreadsTask(this,ThreadsListFragment.this.skip,listener).execute();
			}
		};

		wmList.CreateAdapter(0, R.layout.board_content_item);
		final WmDataAdapter adapter = wmList.getAdapter(0,this.getActivity());
		((ListView) v.findViewById(R.id.listView1)).setAdapter(adapter);
		((ListView) v.findViewById(R.id.listView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				WmThreadItem item = ((WmThreadItem)adapter.getItem(position));
				// An "N" in the status is removed from the item itself and the list redrawn before
				// the thread opens.
				if(item.status.contains("N")){
					item.status = item.status.replace("N", "");
					wmList.NotifyAllAdapter();
				}
				((ThreadsActivity)ThreadsListFragment.this.getActivity()).showThread(((WmItem)adapter.getItem(position)).url,((WmItem)adapter.getItem(position)).title);
			}
          	});
		Bundle bundle = this.getArguments();
		if(bundle!=null){
			String boardname = bundle.getString("board");
			// The board is looked up in boardmapHashMap, not groupmap; GetThreadsTask reads
			// boardNameEng from it. Without arguments no first page is loaded.
			boardItem = WmMyData.getinstance().boardmapHashMap.get(boardname);
			if(adapter.getCount()==0){
				((ActionBarActivity) getActivity()).SetRefreshingDialog(true);
				new GetThreadsTask(wmList,0,null).execute();
			}
		}
		return v;
	}
	public void setBoard(WmBoardItem wmb) {
		Bundle bundle = new Bundle();
		if(wmb.getIndexName()!=null){
			bundle.putString("board", wmb.getIndexName());
		}
		this.setArguments(bundle);
	}
	@Override
	public void onRefreshed(int numberOfRefreshed) {
		((ActionBarActivity) getActivity()).SetRefreshingDialog(false);
		if(getActivity() instanceof ActionBarActivity){
			((ActionBarActivity)getActivity()).getActionBarHelper().setRefreshActionItemState(false);
		}
	}
	@Override
	public void onError(int errorCode) {
		((ActionBarActivity) getActivity()).SetRefreshingDialog(false);
		if(this.getActivity() instanceof ActionBarActivity){
			((ActionBarActivity)this.getActivity()).getActionBarHelper().setRefreshActionItemState(false);
		}
	}

	WmMoreList wmList;
	/**
	 * Position handed to the parser for the next page; onPostExecute advances it and getRefreshed
	 * resets it to 0.
	 */
	private int skip=0;
	public void getRefreshed(boolean modeChanged) {
		((ActionBarActivity) getActivity()).SetRefreshingDialog(true);
		wmList.Clear();
		wmList.NotifyAllAdapter();
		skip=0;
		new GetThreadsTask(wmList,skip,null).execute();
	}
	class GetThreadsTask extends AsyncTask<Void, Void, Void>{
		WmMoreList wmList;
		int num;
		MoreAdapter.onMoreOver listener;
		// the page's threads, kept by doInBackground and added to the list on the UI thread
		ArrayList<WmItem> threads, added = new ArrayList<WmItem>();
		GetThreadsTask(WmMoreList wmlist,int number,MoreAdapter.onMoreOver listener){
			wmList = wmlist;
			num=number;
			this.listener = listener;
		}
		@Override
		protected Void doInBackground(Void... params) {
			threads = WmMyData.getinstance().parser.getThreads(boardItem.boardNameEng,num);
			if(threads!=null){
				for(int i=0;i<threads.size();i++){
					// num starts as the position asked for, then follows the index of each thread
					// kept; once num exceeds 10, a thread whose index is not below num is dropped,
					// and an unparsable index counts as 0. Example: asked at 81 with indexes 83,
					// 82, 81, 80, 79, the first three are dropped, 80 and 79 are kept and num ends
					// at 79, the next skip.
					if(WmMyData.getinstance().boardMode == 1){//按帖子编号翻页
						int n;
						try{
							n = Integer.parseInt(((WmThreadItem)threads.get(i)).index);
						}catch(Exception e){n=0;}
						if(num>10&&num<=n)
							continue;
						else num = n;
					}
					added.add(threads.get(i));
				}
				
			}
			return null;
		}
		@Override
	    protected void onPostExecute(Void result) {
	    	// Mode 0 moves on by 20 per fetched page, so skip goes 0, 20, 40. Any other mode takes
	    	// the last num reached in doInBackground.
	    	if(WmMyData.getinstance().boardMode == 0)//按固定条数翻页
	    		skip+=(threads!=null)?20:0;
	    	else skip = num;
	    	for(WmItem item : added)
	    		wmList.Add(item);
	    	wmList.NotifyAllAdapter();
	    	// The listener is null for the first page and for getRefreshed, so only loads started
	    	// by the list itself are told.
	    	if(listener!=null)
	    		listener.OnMoreOver();
	    	// The task can finish after the fragment is detached, so the dialog is touched only
	    	// while an activity is present.
	    	if(ThreadsListFragment.this.getActivity()!=null)
	    		((ActionBarActivity) getActivity()).SetRefreshingDialog(false);
	    }
	}
	@Override
	public WmBoardItem getListItem() {
		return this.boardItem;
	}

}
