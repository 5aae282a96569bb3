/*
 * Autocomplete adapter over board name strings; it maps a chosen row back to its WmBoardItem by
 * looking the row's string up in the boards map.
 */
package alralia.bdwm.datastruct;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.HashMap;

public class WmBoardListAutoCompleteAdapter extends ArrayAdapter<String> {

	public WmBoardListAutoCompleteAdapter(Context context,
			int textViewResourceId,String[] strs,HashMap<String, WmBoardItem> boards) {
		super(context, textViewResourceId,strs);
		this.boards=boards;
	}
	
	HashMap<String, WmBoardItem> boards;
	public WmBoardItem getboard(int pos){
		return boards.get(getItem(pos));
	}

}
