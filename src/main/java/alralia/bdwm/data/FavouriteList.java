/*
 * Fetches the logged-in user's favourite boards on a background thread, then on the UI thread
 * replaces the list and notifies every attached adapter. The listener gets onRefreshed with the
 * summed results of Add, or onError(-1) when not logged in or the fetch returned null.
 */
package alralia.bdwm.data;

import android.os.AsyncTask;

import java.util.ArrayList;

import alralia.bdwm.data.interfaces.onListRefreshedListener;
import alralia.bdwm.datastruct.WmBoardItem;
import alralia.bdwm.datastruct.WmDataAdapter;
import alralia.bdwm.datastruct.WmList;

public class FavouriteList extends WmList{
	public FavouriteList() {
		
	}
	public void getRefreshed(final onListRefreshedListener mListener) {
		 new AsyncTask<Void, Void, Integer>() {
			 // the fetched boards, put into the list on the UI thread
			 ArrayList<WmBoardItem> wms;
			 @Override
			    protected Integer doInBackground(Void... params) {
				 if(!WmMyData.getinstance().parser.is_login())
					 return -1;
				 wms =WmMyData.getinstance().parser.getFavoriteBoards();
				if(wms!=null){
					return 0;
				}
				else return -1;
			 }
			 // Runs on the UI thread, so the shared list is cleared and refilled here, not in
			 // doInBackground.
			 protected void onPostExecute(Integer i) {
				 if(i>=0){
					int count=0;
					list.clear();
					for(int k=0;k<wms.size();k++){
						
						
							count+=Add(wms.get(k));
						
						
					}
					NotifyAllAdapter();
					if(mListener!=null)
					mListener.onRefreshed(count);
				 }
				 else{
					 if(mListener!=null)
							mListener.onError(-1);
				 }
			 }
		 }.execute();
		
	}
	/**
	 * At most one adapter per tag; a repeat call keeps the existing adapter and ignores the new
	 * item_rsid.
	 */
	public void CreateAdapter(int tag, int item_rsid) {
		if(!adapterList.containsKey(tag)){
			WmDataAdapter adapter = new WmDataAdapter(item_rsid,this);
			adapterList.put(tag,adapter);
		}
	}
	

}
