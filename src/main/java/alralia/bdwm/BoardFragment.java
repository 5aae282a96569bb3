/*
 * Hosts one pager page: the list fragment picked by the "type" argument sits in a left container,
 * and in two-panel layouts threads open in a right container beside it. onCreateView must run
 * first, since it sets type and page, which fix the container ids, the hosted list and the menu
 * entries. Menu ids reach onItemClicked either from the action bar or from the adapter-based menu
 * by position. That method refreshes the shared WmMyData lists, switches the top-ten mode, starts
 * compose screens, or opens the board jumper that leads to showThreads.
 */
package alralia.bdwm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import alralia.bdwm.board.BoardListFragment;
import alralia.bdwm.board.FavouriteListFragment;
import alralia.bdwm.board.GetListName;
import alralia.bdwm.board.ListFragment;
import alralia.bdwm.board.MailListFragment;
import alralia.bdwm.board.TopTenListFragment;
import alralia.bdwm.compatible.ActionBarActivity;
import alralia.bdwm.compatible.FragmentWithMenu;
import alralia.bdwm.data.WmMyData;
import alralia.bdwm.datastruct.WmBoardItem;
import alralia.bdwm.datastruct.WmBoardListAutoCompleteAdapter;
import alralia.bdwm.globals.GlobalFunc;
import alralia.bdwm.thread.ThreadActivity;
import alralia.bdwm.thread.ThreadFragment;

public class BoardFragment extends FragmentWithMenu {
	/**
	 * Read from the arguments in onCreateView; MyMenuAdapter reads it when constructed, so a menu
	 * built earlier would see the default 0.
	 */
	int type;
	int page;
	/**
	 * The list in the left container, handed to the WmMyData lists' getRefreshed on refresh and
	 * top-ten switch.
	 */
	ListFragment lf;
	MyMenuAdapter mMenuAdapter = null;
	// container view ids are offset by page so each page gets its own containers
	public int getLeftId(){
		return page+520093696;
	}
	public int getRightId(){
		return page+520097792;
	}
	/**
	 * The two-panel branch needs the right container id set in onCreateView; the other branch
	 * passes url and title as extras to ThreadActivity instead.
	 */
	public void showThread(String url,String title){
		if (GlobalFunc.TwoPanelView(getActivity().getApplicationContext())){
			ThreadFragment tf =new ThreadFragment();
			Bundle b=new Bundle();
			b.putString("url", url);
			b.putString("title", title);
			tf.setArguments(b);
			FragmentTransaction ft =getFragmentManager().beginTransaction();
			ft.replace(getRightId(), tf).commit();
		}else{
			Intent i =new Intent(); 
			i.setClass(getActivity(), ThreadActivity.class);
			i.putExtra("url", url);
			i.putExtra("title", title);
			getActivity().startActivity(i);
		} 
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// page and type hold the same value, so each type gets its own pair of container ids in
		// the activity.
		page= type = getArguments().getInt("type");
		FragmentTransaction ft =getFragmentManager().beginTransaction();
		switch(type){
		case MainConstant.MAIL:
			lf = new MailListFragment();
			break;
		case MainConstant.TOPTEN:
			lf = new TopTenListFragment();
			break;
		case MainConstant.BOARDS:
			lf = new BoardListFragment();
			((BoardListFragment)lf).setBoard(WmMyData.getinstance().MainBoard);
			
			break;
		case MainConstant.FAV:
			lf = new FavouriteListFragment();
			break;
		default:
			lf = new ListFragment();
			break;
		}
		View v = null;
		// Only the two-panel layout has a right container to renumber; the left one is renumbered
		// in both layouts before the transaction below uses its new id.
		if (GlobalFunc.TwoPanelView(getActivity().getApplicationContext())){
			 v = inflater.inflate(R.layout.main_two_f,
					container, false);
			 v.findViewById(R.id.right).setId(getRightId());
		}else{
			v = inflater.inflate(R.layout.main_f,
					container, false);
		}
		v.findViewById(R.id.left).setId(getLeftId());  
		
		
		// commit only schedules the replace, so it runs after the returned view, with its
		// renumbered container, is in place.
		ft.replace(getLeftId(),lf);  

		ft.commit(); 
		return v;
	}
	
	
	AutoCompleteTextView actv;
	/**
	 * Returns true for every id it handles, even when the current type does nothing for it, and
	 * false for unknown ids so the caller can handle them.
	 */
	public boolean onItemClicked(final int itemid){
		 
		switch(itemid ){
		case R.id.menu_refresh:{
				Activity activity= getActivity();
				// Turns on the refresh indicator; only the boards case below turns it off itself,
				// after the catalog reload.
				if (activity instanceof ActionBarActivity) {
					((ActionBarActivity) activity).getActionBarHelper()
							.setRefreshActionItemState(true);
				}
						switch(type){
						case MainConstant.MAIL:
							WmMyData.getinstance().maillist.getRefreshed(lf);
							break;
						case MainConstant.TOPTEN:
							WmMyData.getinstance().toptenlist.getRefreshed(lf);
							break;
						case MainConstant.BOARDS:
							new AsyncTask<Void, Void, Void>() {
								@Override
								protected Void doInBackground(Void... params) {
									// The remote catalog is fetched before the local one is read,
									// both off the main thread.
									WmMyData.getinstance().parser.getRemoteCatalog(true);
									WmMyData.getinstance().parser.getLocalCatalog();
									return null;
								}
								protected void onPostExecute(Void result) {
									// the page may have been left while the catalog loaded
									if (getActivity() != null)
										((ActionBarActivity) getActivity()).getActionBarHelper()
										.setRefreshActionItemState(
												false);
									super.onPostExecute(result);
								}
							}.execute();
							break;
						case MainConstant.FAV:
							WmMyData.getinstance().favlist.getRefreshed(lf);
							break;
						default:
							lf = new ListFragment();
							break;
						}
				break;
			}
		case R.id.menu_switch:{
			// The toggled static flag is pushed to the action bar helper and to toptenlist before
			// the list is refreshed, so the refresh uses the new mode.
			WmMyData.is_iTopTen = !WmMyData.is_iTopTen;
			
			Activity activity= getActivity();
			String msg = WmMyData.is_iTopTen?"已切换到即时十大":"已切换到普通十大";
			if (activity instanceof ActionBarActivity) {
				((ActionBarActivity) activity).getActionBarHelper().setRefreshActionItemState(true);
				((ActionBarActivity) activity).getActionBarHelper().setWmTopTenType(WmMyData.is_iTopTen);
			}
			WmMyData.getinstance().toptenlist.setItopTen(WmMyData.is_iTopTen);
			WmMyData.getinstance().toptenlist.getRefreshed(lf);
			Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
			break;
		}
		case R.id.menu_add:{
			// Mail compose needs a login, otherwise a notice is shown; boards always open
			// NewPostActivity; other types do nothing.
			switch(type){
			case MainConstant.MAIL:
				if (WmMyData.getinstance().parser.is_login()){
					Intent mailIntent = new Intent();
					mailIntent.setClass(getActivity(), NewMailActivity.class);
					startActivity(mailIntent);
				}else{
					Toast.makeText(getActivity(), getString(R.string.login_notice), Toast.LENGTH_SHORT).show();
				}
				break;
			case MainConstant.BOARDS:{
				Intent postIntent = new Intent();
				postIntent.setClass(getActivity(), NewPostActivity.class);
				startActivity(postIntent);
				break;
			}
			}
			break;
		}
		case R.id.menu_search:{
			// Pressing search a second time while the jumper is visible only hides it.
			LinearLayout ll = (LinearLayout)getActivity().findViewById(R.id.board_jumper);
			if (ll.isShown()) {
				ll.setVisibility(View.GONE);
				return true;
			}
			
			ll.setVisibility(View.VISIBLE);
			actv = (AutoCompleteTextView)getActivity().findViewById(R.id.board_jumper_actv);
			
			// Clears text left from a previous open.
			actv.setText("");
			
			// A snapshot of the board list when the jumper opens; both the suggestion adapter and
			// the go button use this same array.
			final  String indexes[] = WmMyData.boards.toArray(new String[0]);
			final WmBoardListAutoCompleteAdapter adapter = new WmBoardListAutoCompleteAdapter(getActivity().getBaseContext(), android.R.layout.simple_selectable_list_item,indexes,WmMyData.boardmapHashMap);
			actv.setAdapter(adapter);
			actv.requestFocus();
			actv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// When getboard yields null the click is ignored and the jumper stays open.
					WmBoardItem item = adapter.getboard(position);
					if (item != null) {
						View view = getActivity().findViewById(R.id.board_jumper);
						if (view != null) {
							view.setVisibility(View.GONE);
						}
						showThreads(item);
					}
				}
				
			});
			Button gotoButton = (Button)getActivity().findViewById(R.id.board_jumper_btn);
			gotoButton.setOnClickListener(new View.OnClickListener(){

				public void onClick(View arg0) {
					// opens the board whose name is typed; the jumper stays open when none has it
					String name = actv.getText().toString().trim().toLowerCase();
					for (String index : indexes) {
						// The first entry matching wins: either the whole entry ignoring case, or
						// an entry starting with the lowercased name plus a comma. Typing "ABC"
						// gives "abc", which matches "abc,xyz" but not "ABC,xyz", since startsWith
						// is case-sensitive.
						if (index.equalsIgnoreCase(name) || index.startsWith(name + ",")) {
							getActivity().findViewById(R.id.board_jumper).setVisibility(View.GONE);
							showThreads(WmMyData.boardmapHashMap.get(index));
							return;
						}
					}
				}
				
			});
			break;
		}
		default:
			return false;
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item,
			ActionBarActivity act) {
		return onItemClicked(item.getItemId());
	}
	WmBoardItem nowboard;
	public void showBoard(WmBoardItem item){
		// From another page the pager is moved to the boards page and the call goes to the
		// fragment the adapter returns for that position; on the boards page the new list goes on
		// the back stack, so back returns to the previous list.
		if (MainConstant.mainActivity.pager.getCurrentItem()!= MainConstant.BOARDS){
			MainConstant.mainActivity.pager.setCurrentItem(MainConstant.BOARDS);
			MainActivity.PagerAdapter a = (MainActivity.PagerAdapter)MainConstant.mainActivity.pager.getAdapter();
			((BoardFragment)a.getItem(MainConstant.BOARDS)).showBoard(item);
		}else{
			nowboard = item;
			FragmentTransaction ft=getFragmentManager().beginTransaction();
			BoardListFragment blf =new BoardListFragment ();
			blf.setBoard(item);
			ft.replace(getLeftId(), blf);
			ft.addToBackStack(null);
			ft.commit(); 
		}
	} 

	/**
	 * The "board" extra is left out when the item has no index name.
	 */
	public void showThreads(WmBoardItem item){
		Intent i =new Intent(); 
		i.setClass(getActivity(), ThreadsActivity.class);
		if (item.getIndexName() != null)
			i.putExtra("board", item.getIndexName());
		getActivity().startActivity(i);
		
	}
	/**
	 * False only when the left fragment implements GetListName and its item is not the same object
	 * as MainBoard; any other fragment, or none, counts as top.
	 */
	public boolean isTop(){
		Fragment f = getFragmentManager().findFragmentById(getLeftId());
		if  (f instanceof GetListName){
			GetListName lf = (GetListName )f;
			if (lf.getListItem() != WmMyData.getinstance().MainBoard)
				return false;
		}else
			return true;
		return true;
	}
	
	@Override
	public ListAdapter GetMenu() {  
		// Built once on first request, so type must already be set by onCreateView.
		if (mMenuAdapter == null) {
			mMenuAdapter = new MyMenuAdapter(getActivity());
		} 
		return mMenuAdapter;
	}
 
	@Override
	public void onMenuClicked(int position) {
		// Turns a menu position into its id and reuses onItemClicked, so both menus behave the
		// same.
		if (mMenuAdapter == null) {
			mMenuAdapter = new MyMenuAdapter(getActivity());
		} 
		MyMenuItem m=(MyMenuItem) mMenuAdapter.getItem(position);
		onItemClicked(m.Id);
	}
	/**
	 * Holds one entry for mail (add) or for top ten (switch) and none for other types.
	 */
	class MyMenuAdapter extends BaseAdapter {
		LayoutInflater mLayoutInflater;
		ArrayList<MyMenuItem> items;

		public MyMenuAdapter(Context context) {
			mLayoutInflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			items = new ArrayList<MyMenuItem>();
			switch(type){
			case MainConstant.MAIL:
				items.add(new MyMenuItem(R.id.menu_add, R.string.menu_add, R.drawable.icon_mail));
				break;
			case MainConstant.TOPTEN:
				items.add(new MyMenuItem(R.id.menu_switch, R.string.menu_switch, R.drawable.icon_switch ));
				break;
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return items.get(position).Id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyMenuItem item = (MyMenuItem)getItem(position);

			// Inflates a new view on each call, ignoring convertView.
			TextView v = (TextView) mLayoutInflater
					.inflate(R.layout.menu_item, null);
			v.setText(item.title);
			v.setCompoundDrawablesWithIntrinsicBounds(item.drawbleId, 0, 0, 0);
			return v;
		} 
	} 
	/**
	 * title and drawbleId are resource ids; the constructor takes the menu id, then title, then
	 * drawable.
	 */
	class MyMenuItem {
		int title;
		int Id;
		int drawbleId;

		public MyMenuItem(int i,int t,int d) {
			Id = i;
			drawbleId=d;
			title = t;
		}

	} 
}
