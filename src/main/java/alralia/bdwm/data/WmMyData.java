/*
 * Holds app-wide state: a lazily created singleton owning the parser and the top-ten, mail and
 * favourite lists, plus static board maps, notices and proxy settings. loadData fetches notices
 * and the remote catalog in the background, then reports on the UI thread whether notices exist
 * before calling onLoaded. clear drops only the singleton, so the next getinstance builds fresh
 * lists and a new parser while static fields keep their values.
 */
package alralia.bdwm.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import alralia.bdwm.MainConstant;
import alralia.bdwm.datastruct.WmBoardItem;
import alralia.bdwm.engine.HtmlParser;

public class WmMyData {
	public static ArrayList<String> notices;
	public static ArrayList<String> boards=null;
	public static HashMap<String,WmBoardItem> boardmapHashMap=new HashMap<String,WmBoardItem>();
	public static  HashMap<String,WmBoardItem> groupmap = new HashMap<String,WmBoardItem>();
	static WmMyData instance;
	public static String lz;
	public WmMyToptenList toptenlist = new WmMyToptenList();
	public MailList maillist = new MailList();
	public FavouriteList favlist = new FavouriteList();
	public  static boolean is_iTopTen=false;
	public WmBoardItem MainBoard = new WmBoardItem();
	public HtmlParser parser = new HtmlParser();
	public static int boardMode = 0;
	public static String apn="";
	public static String proxyHost = "";
	public static int proxyPort = 80;
	public static String proxyUsername = "";
	public static String proxyPassword = "";
	public static WmMyData getinstance() {
		if (instance == null)
			instance = new WmMyData();
		return instance;
	}
	public void clearProxyData()
	{
		proxyHost = "";
		// Cleared port is -1, not the initial 80.
		proxyPort = -1;
		proxyUsername ="";
		proxyPassword = "";
	}

	public static void clear() {
		instance = null;
		
	}

	public void loadData(final Context context,final onPublicDataLoaded listener){

		// Set before the task starts so the count request below carries this version code.
		MainConstant.versionCode=11;
		new AsyncTask<Void, Integer, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				
				notices = WmMyData.getinstance().parser.getNotices();
				WmMyData.getinstance().parser.getRemoteCatalog(false);
				final SharedPreferences sp = context.getSharedPreferences("FIRSTRUN",
						Context.MODE_PRIVATE);
				// The count request is sent on every load until a reply containing OK is stored. A
				// null or other reply leaves the flag unset, so the next load tries again.
				if (!sp.getBoolean("activated", false)) {
					String result = WmMyData.getinstance().parser
							.getContent(MainConstant.serverRoot
									+ "count.php?vcode="
									+ MainConstant.versionCode);
					if (result != null && result.contains("OK")) {
						sp.edit().putBoolean("activated", true).commit();
					}
				}
				
				return null;
			}

			protected void onPostExecute(Void i) {
				// Reports notices only when the list is non-null and non-empty; onLoaded always
				// follows.
				if (WmMyData.notices != null
						&& !WmMyData.notices.isEmpty())
					listener.showNotices(true);
				else
					listener.showNotices(false);
				listener.onLoaded();
			}
		}.execute();
	
	}

	public interface onPublicDataLoaded {
		void showNotices(boolean hasNotice);
		void onLoaded();
	}

}
