/*
 * Loads top-ten entries in three modes chosen by type: DefaultTopTen or InstantTopTen on refresh,
 * MoreTopTen or InstantTopTen from the more row. For the instant list, fromid sums the Add results
 * and is the offset of the next fetch; in default mode it stays 0. Adapter tag 0 must be a
 * MoreAdapter.
 */
package alralia.bdwm.data;

import android.os.AsyncTask;

import alralia.bdwm.data.interfaces.onListRefreshedListener;
import alralia.bdwm.datastruct.MoreAdapter;
import alralia.bdwm.datastruct.WmMoreList;
import alralia.bdwm.datastruct.WmToptenItem;

public class WmMyToptenList extends WmMoreList {
	private String type;
	private int fromid=0;
	
	public WmMyToptenList() {
		
	}
	public void getRefreshed(final onListRefreshedListener mListener) {
		if(WmMyData.is_iTopTen)
			type = "InstantTopTen";
		else
			type = "DefaultTopTen";
		fromid=0;
	    ((MoreAdapter) adapterList.get(0)).ShowMore();
		getRefreshedForNum(type,mListener);
	}
	public void setItopTen(boolean isITopTen){
		WmMyData.is_iTopTen = isITopTen;
	}
	void getRefreshedForNum(final String type,final onListRefreshedListener mListener) {
		new AsyncTask<Void, Void, Integer>() {
			// the fetched entries, put into the list on the UI thread
			WmToptenItem[] wms;

			@Override
			protected Integer doInBackground(Void... params) {
				// The == checks match because type only ever holds these string literals, which
				// Java interns.
				if(type=="InstantTopTen"){
					wms =WmMyData.getinstance().parser.getITopten(fromid);
				}
				else{
				wms =WmMyData.getinstance().parser.getTopten(type);
				}
				return wms!=null?0:-1;
			}

			protected void onPostExecute(Integer i) {
				if (i >= 0) {
					if(type=="InstantTopTen"){
						if(fromid==0)
							list.clear();

							for (WmToptenItem item : wms) {
								// Add's results accumulate in fromid, which then becomes the
								// offset of the next instant fetch.
								fromid+=Add(item);
							}
						
						
						i = fromid;
					}
					else{
					int count = 0;
					if(type=="DefaultTopTen")
						list.clear();
					else 
						count=10;
					
					for (WmToptenItem item : wms) {
						count+=Add(item);
					}
					i = count;
					}
				}
				if (i >= 0) {
					// Hides the more row after a MoreTopTen load, e.g. 10 plus 5 accepted gives 15
					// with fromid 0, or once the instant list passes 99.
					if (i > 10 && fromid == 0 || fromid > 99)
						((MoreAdapter) adapterList.get(0)).HideMore();
					else
					    ((MoreAdapter) adapterList.get(0)).ShowMore();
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
	@Override
	protected void loadForNumber(final MoreAdapter.onMoreOver over) {
		if(fromid==0)
			type = "MoreTopTen";
		else
			type = "InstantTopTen";		
		getRefreshedForNum(type,new onListRefreshedListener() {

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


}
