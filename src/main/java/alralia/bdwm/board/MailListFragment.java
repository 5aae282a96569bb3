/*
 * Shows the shared mail list and opens a tapped mail as a thread in the hosting BoardFragment. The
 * list is fetched only when it is empty and the user is logged in. The refreshing dialog stays up
 * until maillist calls onRefreshed or onError back.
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
import alralia.bdwm.datastruct.WmMailItem;

public class MailListFragment extends ListFragment implements onListRefreshedListener{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list, container, false);
		// Slot 0 uses the thread_item layout, the same one as the top-ten and board lists.
		WmMyData.getinstance().maillist.CreateAdapter(0, R.layout.thread_item);
		final WmDataAdapter adapter = WmMyData.getinstance().maillist.getAdapter(0,this.getActivity());
		((ListView) v.findViewById(R.id.listView1)).setAdapter(adapter);
		((ListView) v.findViewById(R.id.listView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Fragment f = ((MainActivity)MailListFragment.this.getActivity()).getCurrentFragment();
				if(f instanceof BoardFragment){
					((WmMailItem)adapter.getItem(position)).unread =false;
					WmMyData.getinstance().maillist.NotifyAllAdapter();
					((BoardFragment)f).showThread(((WmItem)adapter.getItem(position)).url,((WmItem)adapter.getItem(position)).title);
				}
			}
          	});
		if(adapter.getCount()==0&& WmMyData.getinstance().parser.is_login()){
			((ActionBarActivity) getActivity()).SetRefreshingDialog(true);
			WmMyData.getinstance().maillist.getRefreshed(MailListFragment.this);
		}
		return v;
	}
	@Override
	public void onRefreshed(int numberOfRefreshed) {
		// The instanceof test also covers a detached fragment, since getActivity() then returns
		// null and the test fails.
		if(getActivity() instanceof ActionBarActivity){
			((ActionBarActivity) getActivity()).SetRefreshingDialog(false);
			((ActionBarActivity)getActivity()).getActionBarHelper().setRefreshActionItemState(false);
		}
	}
	@Override
	public void onError(int errorCode) {
		// An error can come back after the fragment has left its activity, so it returns early
		// then.
		if(this.getActivity()==null)return;
		((ActionBarActivity) getActivity()).SetRefreshingDialog(false);
		if(this.getActivity() instanceof ActionBarActivity){
			((ActionBarActivity)MailListFragment.this.getActivity()).getActionBarHelper().setRefreshActionItemState(false);
		}
	}
}
