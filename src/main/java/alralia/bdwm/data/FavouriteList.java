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
			 @Override
			    protected Integer doInBackground(Void... params) {
				 // Not being logged in is reported as onError(-1), the same as a failed fetch.
				 if(!WmMyData.getinstance().parser.is_login())
					 return -1;
				 ArrayList<WmBoardItem> wms =WmMyData.getinstance().parser.getFavoriteBoards();
				if(wms!=null){
				
					int count=0;
					// The list is cleared only after a successful fetch, so a failure keeps the
					// previous entries.
					list.clear();
					for(int i=0;i<wms.size();i++){
						
						
							// The reported count is the sum of what Add returns.
							count+=Add(wms.get(i));
						
						
					}
					return new Integer(count);
				}
				else return -1;
			 }
			 protected void onPostExecute(Integer i) {
				 if(i>=0){
					
					NotifyAllAdapter();
					if(mListener!=null)
					mListener.onRefreshed(i);
				 }
				 else{
					 if(mListener!=null)
							mListener.onError(-1);
				 }
			 }
		 }.execute();
		
	}
	public void CreateAdapter(int tag, int item_rsid) {
		if(!adapterList.containsKey(tag)){
			WmDataAdapter adapter = new WmDataAdapter(item_rsid,this);
			adapterList.put(tag,adapter);
		}
	}
	

}
