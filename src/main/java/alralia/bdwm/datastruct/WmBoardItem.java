/*
 * List row for a board or a directory. It fills the base title row, then its own title and a
 * comma-separated admin list. A label reads 目录 when children is set and 版面 otherwise.
 */
package alralia.bdwm.datastruct;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import alralia.bdwm.R;

public class WmBoardItem extends WmItem {
	public ArrayList<String> boardAdmins;
	public String boardNameEng;
	public String urlThemeMode;
	public WmList children;
	
	public String getIndexName(){
		// Joins the lowercased English name to the title, so "Test" and "测试" give "test, 测试";
		// returns null when there is no English name.
		return (boardNameEng==null)?null:(boardNameEng.toLowerCase()+", "+title);
	}

	public WmBoardItem() {
		super();
		boardAdmins = new ArrayList<String>();
	}

	@Override
	public View getView(View superView, LayoutInflater mLayoutInflater,
			int mResource, View convertView, ViewGroup parent) {
		superView = super.getView(superView, mLayoutInflater, mResource, convertView,
				parent);
		TextView tv = (TextView) superView.findViewById(R.id.board_item_title_tv);
		if (tv!=null) {
			tv.setText(title);
		}
		tv = (TextView) superView.findViewById(R.id.board_item_admins_tv);
		String admins="";
		for (String admin : boardAdmins) {
			admins+=admin+" ";
		}
		// Trim drops the trailing space, then each separator becomes " ,"; for example, admins a
		// and b give "a ,b".
		admins = admins.trim().replace(" "," ,");
		if (tv!=null) {
			tv.setText(admins);
		}
		tv = (TextView) superView.findViewById(R.id.item_boardname_chs_tv);
		if (tv!=null) {
			if (children==null) {
				tv.setText("版面");
			}else {
				tv.setText("目录");
			}
		}
		
		return superView;
	}
	
}
