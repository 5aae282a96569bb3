/*
 * Shows the user's favourite boards from the shared favlist and opens a tapped board's threads in
 * the hosting BoardFragment. The list is fetched only when it is empty and the parser reports a
 * login. The favlist then calls back onRefreshed or onError, and both turn off the refreshing
 * dialog and the action-bar refresh item as long as the fragment is still attached.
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
import alralia.bdwm.datastruct.WmBoardItem;
import alralia.bdwm.datastruct.WmDataAdapter;

public class FavouriteListFragment extends ListFragment implements onListRefreshedListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list, container, false);
		// Adapter slot 0 of the shared favlist is created on each view creation and bound to the
		// new ListView, using the boarditem layout.
		WmMyData.getinstance().favlist.CreateAdapter(0, R.layout.boarditem);
		final WmDataAdapter adapter = WmMyData.getinstance().favlist.getAdapter(0,this.getActivity());
		((ListView) v.findViewById(R.id.listView1)).setAdapter(adapter);
		((ListView) v.findViewById(R.id.listView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Fragment f = ((MainActivity)FavouriteListFragment.this.getActivity()).getCurrentFragment();
				// Taps act only while MainActivity's current fragment is a BoardFragment;
				// otherwise they are ignored.
				if(f instanceof BoardFragment){
					((BoardFragment)f).showThreads((WmBoardItem)adapter.getItem(position));
				}
			}
          	});
		if(adapter.getCount()==0&& WmMyData.getinstance().parser.is_login()){
			WmMyData.getinstance().favlist.getRefreshed(FavouriteListFragment.this);
		}
		return v;
	}
	@Override
	public void onRefreshed(int numberOfRefreshed) {
		// The callback can arrive after the fragment has left its activity, so it returns early
		// then.
		if(this.getActivity()==null)return;
		((ActionBarActivity) getActivity()).SetRefreshingDialog(false);
		if(getActivity() instanceof ActionBarActivity){
			((ActionBarActivity)getActivity()).getActionBarHelper().setRefreshActionItemState(false);
		}
	}
	@Override
	public void onError(int errorCode) {
		if(this.getActivity()==null)return;
		((ActionBarActivity) getActivity()).SetRefreshingDialog(false);
		if(this.getActivity() instanceof ActionBarActivity){
			((ActionBarActivity)FavouriteListFragment.this.getActivity()).getActionBarHelper().setRefreshActionItemState(false);
		}
	}
	
	
}
