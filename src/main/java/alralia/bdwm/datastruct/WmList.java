/*
 * Item list shared by any number of adapters, each stored under an integer tag. CreateAdapter must
 * run for a tag before getAdapter, which sets the context on the stored adapter. After the list
 * changes, NotifyAllAdapter refreshes every registered adapter.
 */
package alralia.bdwm.datastruct;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class WmList {
	


	public ArrayList<WmItem> list;
	protected HashMap<Integer, WmDataAdapter> adapterList;
	public WmList() {
		list = new ArrayList<WmItem>();
		adapterList = new HashMap<Integer, WmDataAdapter>();
	}
	
	public void NotifyAllAdapter(){
		Set<Integer> set = adapterList.keySet();
		Object[] tags = set.toArray();
		for (int i=0;i!=set.size();i++) {
			WmDataAdapter temp = adapterList.get(tags[i]);
			if (temp!=null) {
				temp.notifyDataSetChanged();
			}
		}
	}
	public void CreateAdapter(int tag,int Resource){
		// A tag that already exists keeps its adapter, so the resource passed on a repeat call is
		// ignored.
		if (!adapterList.containsKey(tag)) {
			final WmDataAdapter adapter = new WmDataAdapter(Resource, this);
			adapterList.put(tag, adapter);
		}
	}
	public void Clear(){
		list.clear();
	}
	public WmDataAdapter getAdapter(int tag,Context context){
		WmDataAdapter adapter = adapterList.get(tag);
		adapter.setContext(context);
		return adapter;
	}
	public int Add(WmItem data){
		list.add(data);
		return 1;
	}
}
