/*
 * Shows the shared top-ten list and opens a tapped entry as a thread in the hosting BoardFragment.
 * It fetches whenever the list is empty, with no login check, and shows the refreshing dialog
 * until toptenlist calls onRefreshed or onError back. The list lives in WmMyData, so items loaded
 * once are reused when the view is created again.
 */
package alralia.bdwm.board;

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
import alralia.bdwm.datastruct.WmDataAdapter;
import alralia.bdwm.datastruct.WmItem;

public class TopTenListFragment extends ListFragment implements onListRefreshedListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list, container, false);
		// Adapter slot 0 is created again on each view creation and bound to the new ListView.
		WmMyData.getinstance().toptenlist.CreateAdapter(0, R.layout.thread_item);
		final WmDataAdapter adapter = WmMyData.getinstance().toptenlist.getAdapter(0,this.getActivity());
		((ListView) v.findViewById(R.id.listView1)).setAdapter(adapter);
		((ListView) v.findViewById(R.id.listView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Fragment f = ((MainActivity)TopTenListFragment.this.getActivity()).getCurrentFragment();
				if(f instanceof BoardFragment){
					((BoardFragment)f).showThread(((WmItem)adapter.getItem(position)).url,((WmItem)adapter.getItem(position)).title);
				}
			}
          	});
		if(adapter.getCount()==0){
			((ActionBarActivity) getActivity()).SetRefreshingDialog(true);
			WmMyData.getinstance().toptenlist.getRefreshed(TopTenListFragment.this);
		}
		return v;
	}
	@Override
	public void onRefreshed(int numberOfRefreshed) {
		// The instanceof test also returns nothing when the fragment is detached, since a null
		// activity fails it.
		if(getActivity() instanceof ActionBarActivity){
			((ActionBarActivity) getActivity()).SetRefreshingDialog(false);
			((ActionBarActivity)getActivity()).getActionBarHelper().setRefreshActionItemState(false);
		}
	}
	@Override
	public void onError(int errorCode) {
		// Returns early when detached, since the calls below need an activity.
		if(this.getActivity()==null)return;
		((ActionBarActivity) getActivity()).SetRefreshingDialog(false);
		if(this.getActivity() instanceof ActionBarActivity){
			((ActionBarActivity)TopTenListFragment.this.getActivity()).getActionBarHelper().setRefreshActionItemState(false);
		}
	}

}
