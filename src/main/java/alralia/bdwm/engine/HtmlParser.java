/*
 * Fetches pages and data from a bulletin-board server over HTTP and turns the replies into the
 * app's item objects. A successful login keeps the client's cookie store. From then on, getContent
 * and postContent attach that store to each request, and getCookieString copies the same cookies
 * into the query of the API URLs. Each request builds a fresh DefaultHttpClient with 8 s connect
 * and 12 s read timeouts and the proxy settings from WmMyData. Parsers either split delimited text
 * or read JSON arrays. Catalog and favourite loading also fill the board list, board map and group
 * map shared through WmMyData. The catalog is cached with its version in the "CATALOG"
 * preferences, and notices keep their last version in "NOTICE".
 */
package alralia.bdwm.engine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import alralia.bdwm.MainConstant;
import alralia.bdwm.R;
import alralia.bdwm.data.WmMyData;
import alralia.bdwm.datastruct.MailData;
import alralia.bdwm.datastruct.PostData;
import alralia.bdwm.datastruct.SendData;
import alralia.bdwm.datastruct.WmBoardItem;
import alralia.bdwm.datastruct.WmItem;
import alralia.bdwm.datastruct.WmList;
import alralia.bdwm.datastruct.WmMailItem;
import alralia.bdwm.datastruct.WmThreadContentItem;
import alralia.bdwm.datastruct.WmThreadItem;
import alralia.bdwm.datastruct.WmToptenItem;

public class HtmlParser {
	/**
	 * Null means logged out. It is set only by a successful login and cleared by logout, and
	 * is_login, getContent, postContent and getCookieString all test it.
	 */
	private CookieStore cookieStore;
	/**
	 * Loaded lazily by whichever catalog method runs first, so MainConstant.nowActivity must
	 * already be set at that point.
	 */
	private SharedPreferences sp;

	/**
	 * Uses a plain HttpURLConnection, so neither the session cookies nor the proxy apply here. The
	 * result is null on a malformed URL, on an I/O error, or when BitmapFactory cannot decode the
	 * stream.
	 */
	public Bitmap getBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Posts userid and passwd as form fields and reads only the first line of a 200 reply. Any
	 * other status or a network error returns false and leaves the previous cookie store in place.
	 */
	public boolean login(String username, String password) {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("userid",username));
		parameters.add(new BasicNameValuePair("passwd",password));
		HttpPost post = new HttpPost(MainConstant.bbsbase + "bbslog2.php");
	    try {
			// If the form cannot be encoded, the post is still sent, with no body.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters);
			post.setEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	    DefaultHttpClient client = new DefaultHttpClient();
	    HttpConnectionParams.setConnectionTimeout(client.getParams(), 8000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 12000);
		// Turns off Expect: 100-continue, so the body is sent at once instead of after an interim
		// server reply.
		client.getParams().setParameter("http.protocol.expect-continue", false);
	    
	    // setProxy does nothing unless a non-empty host and a positive port are configured.
	    setProxy(client,WmMyData.getinstance().proxyHost,WmMyData.getinstance().proxyPort,WmMyData.getinstance().proxyUsername,WmMyData.getinstance().proxyPassword);
	    
		try {
			HttpResponse response = client.execute(post);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String str = br.readLine();
				// the server answers a failed login with a page that goes back
				if (str.contains("history.go(-1)")) return false;
					
				// The store now holds the cookies the login reply set, and later requests share
				// this same object.
				cookieStore = client.getCookieStore();
				return true;
			}
		}catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public boolean is_login(){
		return cookieStore != null;
	}
	public void logout(){
		cookieStore = null;
	}

	/**
	 * Picks the endpoint by subclass: a PostData goes to bbssnd.php and a MailData goes to
	 * bbssdm.php. The form is sent GB2312-encoded with the session cookies. The result is true on
	 * a 200 reply, and false on any other status or an I/O error.
	 */
	public boolean postContent(SendData sendData) {
		String path = null;
		Map<String, String> params = new HashMap<String, String>();

		params.put("code", sendData.code);
		params.put("id", sendData.id);

		String newtext = sendData.text;
		// Appends a blank line and the tail text from the string resources, which needs a current
		// activity.
		newtext = newtext + "\n\n" + MainConstant.nowActivity.getString(R.string.tail_text);

		// Escapes angle brackets so they are sent as literal text. getThreadContent reverses this
		// with convertMarksBack when it displays posts.
		newtext = convertMarks(newtext);
		params.put("text", newtext);

		params.put("title", sendData.title);
		
		if (sendData instanceof PostData) {
			params.put("board", ((PostData) sendData).board);
			if(((PostData) sendData).noreply){
				params.put("noreply", "Y");
			}else{
				params.put("noreply", "N");
			}
			
			params.put("postid", ((PostData) sendData).postid);
			params.put("quser", ((PostData) sendData).quser);
			params.put("signature", ((PostData) sendData).signature);
			params.put("anonymous", ((PostData) sendData).anonymous);
			((PostData) sendData).signature = PostData.NO_SIGNATURE;
			if (((PostData) sendData).threadid.length() > 0) {
				params.put("threadid", ((PostData) sendData).threadid);
			}
			if (((PostData) sendData).subscribe_reply){
				// These options are sent as fields with an empty value when on, and left out
				// entirely when off.
				params.put("subscribe_reply", "");
			}
			if (((PostData) sendData).mail_author){
				params.put("mail_author", "");
			}
			path = "bbssnd.php";
		} else if (sendData instanceof MailData) {
			params.put("boardmail", ((MailData) sendData).boardmail);
			// An empty board name or num is left out of the form rather than sent as an empty
			// field.
			if(((MailData) sendData).board.length() >0 ){
				params.put("boardname", ((MailData) sendData).board);
			}
			params.put("to", ((MailData) sendData).to);
			params.put("signature", ((MailData) sendData).signature);
			if(((MailData) sendData).num.length() >0){
				params.put("num", ((MailData) sendData).num);
			}
			params.put("modeselect", ((MailData) sendData).modeselect);
			if(((MailData) sendData).backup){
				params.put("backup", "1");
			}
			path = "bbssdm.php";
		}
		
		
		DefaultHttpClient client = new DefaultHttpClient();
	    HttpConnectionParams.setConnectionTimeout(client.getParams(), 8000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 12000);
		client.getParams().setParameter("http.protocol.expect-continue", false);
	    
	    setProxy(client,WmMyData.getinstance().proxyHost,WmMyData.getinstance().proxyPort,WmMyData.getinstance().proxyUsername,WmMyData.getinstance().proxyPassword);
	    
		String url = MainConstant.bbsbase + path;
		if(is_login())
			client.setCookieStore(cookieStore);
		HttpPost httpPost = new HttpPost(url);
		
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		if (params != null) {
			// HashMap order is arbitrary, so the fields appear in the body in no fixed order.
			Set<String> keys = params.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				pairs.add(new BasicNameValuePair(key, params.get(key)));
			}
		}
		try {
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pairs,
					"gb2312");
			httpPost.setEntity(p_entity);
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The body is read to the end only to release the connection; its text is
				// discarded.
				EntityUtils.toString(response.getEntity());
				return true;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Returns the whole body decoded as GBK, with every line ended by "\n", so a reply always ends
	 * in a newline. The result is null on a non-200 status or any I/O error.
	 */
	public String getContent(String url) {
		HttpGet get = new HttpGet(url);
		DefaultHttpClient client = new DefaultHttpClient();
	    HttpConnectionParams.setConnectionTimeout(client.getParams(), 8000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 12000);
		// the query may carry session cookies, so only the part before it is logged
		Log.v("http", url.split("\\?")[0]);
		client.getParams().setParameter("http.protocol.expect-continue", false);
	    
	    setProxy(client,WmMyData.getinstance().proxyHost,WmMyData.getinstance().proxyPort,WmMyData.getinstance().proxyUsername,WmMyData.getinstance().proxyPassword);
	   
		// The session cookies are attached only after a successful login.
		if (is_login())
			client.setCookieStore(cookieStore);
		try {
			HttpResponse response = client.execute(get);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				InputStream is = response.getEntity().getContent();
				
				BufferedReader br = 
					new BufferedReader(new InputStreamReader(is,"GBK"));		
				StringBuffer sb = new StringBuffer();
				String line;
				while(true){
				    line = br.readLine();
				    if (line == null){
				    	break;
				    }
					sb.append(line);
					sb.append("\n");
				}
				return sb.toString();
			}
		}catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * The reply is split on "#ITM#", and each entry on "#FLD#" into title, board display name and
	 * URL. Ids count on from fromid: fromid 10 numbers the entries 11 to 20.
	 */
	public WmToptenItem[] getITopten(int fromid) {
		WmToptenItem[] topTenItems = null;
		
		String response = getContent(MainConstant.apiRoot + "op=ITopTen&fromid="+fromid);
		if(response != null){
			String[] items = response.split("#ITM#");
			if(items.length == 10+1){
				topTenItems = new WmToptenItem[10];
			}
			for(int i = 0 ; i < items.length ; i++){
				String[] fields = items[i].split("#FLD#");
				// any count of entries other than ten leaves the array null, and null is returned
				if(fields.length == 3 && topTenItems != null){
					topTenItems[i] = new WmToptenItem();
					topTenItems[i].title = fields[0];
					topTenItems[i].boardNameChs = fields[1];
					topTenItems[i].url = fields[2];
					topTenItems[i].id = fromid+i+1;
				}
			}
		}
		return topTenItems;
	}
	/**
	 * Uses the same reply format as getITopten. A type containing "Default" numbers the entries 1
	 * to 10; any other type numbers them 11 to 20.
	 */
	public WmToptenItem[] getTopten(String toptenType) {
		WmToptenItem[] topTenItems = null;
		
		String response = getContent(MainConstant.apiRoot + "op=TopTen&type="+toptenType);
		if(response != null){
			String[] items = response.split("#ITM#");
			if(items.length == 10+1){
				topTenItems = new WmToptenItem[10];
			}
			for(int i = 0 ; i < items.length ; i++){
				String[] fields = items[i].split("#FLD#");
				// any count of entries other than ten leaves the array null, and null is returned
				if(fields.length == 3 && topTenItems != null){
					topTenItems[i] = new WmToptenItem();
					topTenItems[i].title = fields[0];
					topTenItems[i].boardNameChs = fields[1];
					topTenItems[i].url = fields[2];
					if(toptenType.contains("Default")){
						topTenItems[i].id = i + 1;
					}else{
						topTenItems[i].id = i + 10 + 1;
					}
				}
			}
		}
		return topTenItems;
	}
	/**
	 * The cookie prefix in the query is what ties this list to the logged-in user. The result is
	 * null when the fetch fails.
	 */
	public ArrayList<WmBoardItem> getFavoriteBoards() {
		ArrayList<WmBoardItem> favorits = new ArrayList<WmBoardItem>();
		String url = MainConstant.apiRoot + getCookieString() + "op=FavList";
		String response = getContent(url);
		
		if(response == null){
			favorits = null;
		}else{
			try {
				JSONArray jsonArray = new JSONArray(response);
				for(int i = 0 ; i < jsonArray.length() ; i++){
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					WmBoardItem item = new WmBoardItem();
					item.title = jsonObj.getString("title");
					item.urlThemeMode = jsonObj.getString("url");
					// The server gives a theme-mode link, and the plain list link is derived from
					// it. The board name is whatever follows the first "=":
					// "bbsdoc.php?board=Test" gives "Test".
					item.url = item.urlThemeMode.replace("bbstop.php?","bbsdoc.php?");
					item.boardNameEng = item.url.split("=")[1];
					item.boardAdmins = new ArrayList<String>();
					JSONArray admins = jsonObj.getJSONArray("admins");
					for(int j = 0; j < admins.length();j++){
						item.boardAdmins.add(admins.getString(j));
					}
					favorits.add(item);
					
					String boardIndex = item.getIndexName();
					if(boardIndex != null){
						// A board is registered only the first time its index name is seen, so an
						// entry already added from the catalog is kept.
						if(!WmMyData.getinstance().boards.contains(boardIndex)){
							WmMyData.getinstance().boards.add(boardIndex);
							WmMyData.getinstance().boardmapHashMap.put(boardIndex, item);
						}
					}	
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return favorits;
	}
	/**
	 * Sends the last stored notice version and returns only the newer notices.
	 */
	public ArrayList<String> getNotices() {
		ArrayList<String> n = null;
		SharedPreferences sp = MainConstant.nowActivity.getSharedPreferences("NOTICE", Context.MODE_PRIVATE);
		String v  = sp.getString("Version", "0");
		String response = getContent(MainConstant.apiRoot + "op=Notices&version="+v);
		// getContent always appends a newline, so an empty array arrives as "[]\n". At three
		// characters, that fails this test and null is returned.
		if(response != null && response.length() > 3){
			n = new ArrayList<String>();
			try {
				JSONArray jsonArray = new JSONArray(response);
				for(int i = 0 ; i < jsonArray.length() ; i++){
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					String notice = jsonObj.getString("notice");
					// After the loop, v holds the last object's version, and that is what gets
					// stored.
					v = jsonObj.getString("version");
					n.add(notice);
				}
				// Not reached on a parse error, so the stored version stays unchanged and the same
				// notices are asked for next time.
				sp.edit().putString("Version", v).commit();
			} catch (JSONException e) {
				n = null;
				e.printStackTrace();
			}
		}
		return n;
	}
	public void handleCommand(String cmd) {
		// Expects exactly two space-separated words, the second an integer command code. A
		// non-numeric second word throws NumberFormatException out of this method.
		String []strs = cmd.split(" ");
		if(strs.length != 2)return;
		int cmdCode = Integer.parseInt(strs[1]);
		switch (cmdCode) {
		case MainConstant.CMD_TEST:
			Toast.makeText(MainConstant.nowActivity, "Hello World", Toast.LENGTH_SHORT).show();
			break;
		case MainConstant.CMD_RESET_CATADATA:
			// Forces a fresh catalog download even when the versions match.
			getRemoteCatalog(true);
			break;
		case MainConstant.CMD_UPDATE_AVALIABLE:
			updateMyself();
			break;
		default:
			break;
		}
	}
	public void updateMyself() {
		// Opens the server root in whatever app handles a VIEW intent for that URI.
		MainConstant.nowActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainConstant.serverRoot)));
	}
	
	/**
	 * First fetches only the version string, then downloads the content when it differs from the
	 * stored one or when forced. The raw reply, trailing newline included, is stored as the
	 * version, so the next comparison matches. A stored "0" (nothing cached yet) always differs
	 * from a real reply, so the first run downloads.
	 */
	public void getRemoteCatalog(boolean force){
		if(sp == null)
			sp = MainConstant.nowActivity.getSharedPreferences("CATALOG", Context.MODE_PRIVATE);
		
		String lv = sp.getString("Version", "0");
		String rv = getContent(MainConstant.apiRoot + "op=Catalog&version=1&content=0");
		String content = null;
		if(!lv.equals(rv) || force){
			content = getContent(MainConstant.apiRoot + "op=Catalog&version=0&content=1");
			// a failed fetch keeps the stored catalog
			if(content != null){
				// Content and version are committed separately, content first.
				sp.edit().putString("Content", content).commit();
				sp.edit().putString("Version", rv).commit();
			}
		}
	}
	
	/**
	 * Rebuilds the board tree from the cached content, without any network access. The board list
	 * is cleared first so that catalogWalk can register every board again. The group map is not
	 * cleared, so the groups catalogWalk adds are kept alongside the root.
	 */
	public void getLocalCatalog(){
		if(WmMyData.getinstance().boards == null){
			WmMyData.getinstance().boards = new ArrayList<String>();
		}
		WmMyData.getinstance().boards.clear();
		// stays empty when the stored catalog cannot be read
		WmList list = new WmList();
			
		if(sp == null)
			sp = MainConstant.nowActivity.getSharedPreferences("CATALOG", Context.MODE_PRIVATE);
		
		// With no cached content, catalogWalk receives "" and returns an empty list.
		String content = sp.getString("Content", "");
		
		if(content == null){	
		}else{
			try {
				list = catalogWalk(content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}
		WmMyData.getinstance().MainBoard.children = list;
		WmMyData.getinstance().MainBoard.boardNameEng = "0";
		WmMyData.getinstance().MainBoard.title = "0";
		WmMyData.getinstance().groupmap.put(WmMyData.getinstance().MainBoard.getIndexName(), WmMyData.getinstance().MainBoard);
		// Tells the adapters bound to the root's children to refresh.
		WmMyData.getinstance().MainBoard.children.NotifyAllAdapter();
	}
	
	/**
	 * Combines the version check, the download and the parse in one call. It replaces the shared
	 * board list with a new one and, unlike getLocalCatalog, does not notify any adapters.
	 */
	public void getCatalog() {
		// stays empty when the catalog cannot be read
		WmList list = new WmList();
			
		if(sp == null)
			sp = MainConstant.nowActivity.getSharedPreferences("CATALOG", Context.MODE_PRIVATE);
		
		String lv = sp.getString("Version", "0");
		String rv = getContent(MainConstant.apiRoot + "op=Catalog&version=1&content=0");
		WmMyData.getinstance().boards = new ArrayList<String>();
		String content;
		if(!lv.equals(rv)){
			content = getContent(MainConstant.apiRoot + "op=Catalog&version=0&content=1");
			// a failed fetch keeps and shows the stored catalog
			if(content != null){
				sp.edit().putString("Content", content).commit();
				sp.edit().putString("Version", rv).commit();
			}else{
				content = sp.getString("Content", "");
			}
		}else{
			// With matching versions, the cached content is used and no download is made.
			content = sp.getString("Content", "");
		}
		
		if(content == null){	
		}else{
			try {
				list = catalogWalk(content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}
		WmMyData.getinstance().MainBoard.children = list;
		WmMyData.getinstance().MainBoard.boardNameEng = "0";
		WmMyData.getinstance().MainBoard.title = "0";
		WmMyData.getinstance().groupmap.clear();
		WmMyData.getinstance().groupmap.put(WmMyData.getinstance().MainBoard.getIndexName(), WmMyData.getinstance().MainBoard);
	}

	/**
	 * Each node has "e" for the English name and "n" for the title. Its "c" is either null, for a
	 * leaf board, or a nested JSON array string, which is walked recursively. Leaves are
	 * registered once in boards and boardmapHashMap; groups are put in groupmap under their index
	 * name. A JSON error propagates, so callers keep their empty list.
	 */
	private WmList catalogWalk(String jsonArrayString) throws JSONException{
		WmList list = new WmList();
		if(jsonArrayString!= ""){
			JSONArray jsonArray = new JSONArray(jsonArrayString);
			for(int i = 0 ; i < jsonArray.length(); i++){
				JSONObject nodeObj = jsonArray.getJSONObject(i);
				WmBoardItem item = new WmBoardItem();
				item.boardNameEng = nodeObj.getString("e");
				item.title = nodeObj.getString("n");
				if(nodeObj.isNull("c")){
					item.children = null;
					String boardIndex = item.getIndexName();
					if(boardIndex != null){
						if(!WmMyData.getinstance().boards.contains(boardIndex)){
							WmMyData.getinstance().boards.add(boardIndex);
							WmMyData.getinstance().boardmapHashMap.put(boardIndex, item);
						}
					}
					
				}else{
					item.children = catalogWalk(nodeObj.getString("c"));
					WmMyData.getinstance().groupmap.put(item.getIndexName(), item);
				}
				
				list.Add(item);
			}
		}
		return list;
	}
	public ArrayList<WmMailItem> getMail(int fromid) {
		ArrayList<WmMailItem> items = new ArrayList<WmMailItem>();
		
		String url = MainConstant.apiRoot+ getCookieString() + "op=MailList&to=" +fromid;
		// fromid 0 fetches the first page; any other value adds go=U to the query.
		if(fromid != 0){
			url += "&go=U";
		}
		String response = getContent(url);
		
		if(response == null){
			items = null;
		}else{
			try {
				JSONArray jsonArray = new JSONArray(response);
				for(int i = 0 ; i < jsonArray.length() ; i++){
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					WmMailItem item = new WmMailItem();
					item.mid = jsonObj.getString("mid");
					item.title = jsonObj.getString("title");
					item.url = jsonObj.getString("url");
					item.sender = jsonObj.getString("sender");
					item.date = jsonObj.getString("date");
					// The unread flag is true exactly when the field reads "N".
					item.unread = jsonObj.getString("unread").equals("N");
					items.add(item);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse error discards the whole page rather than returning a partial list.
				items = null;
			}
		}
		return items;
	}
	public ArrayList<WmItem> getThreads(String board, int skip) {
		ArrayList<WmItem> items = new ArrayList<WmItem>();
		// The version code is appended directly after the op name, followed by board, skip and the
		// shared board mode.
		String url = MainConstant.apiRoot + getCookieString() + "op=ThreadList" + MainConstant.versionCode +"&board="+board+"&skip=" +skip+"&mode="+WmMyData.getinstance().boardMode;
		
		String response = getContent(url);
		
		if(response == null){
			items = null;
		}else{
			try {
				JSONArray jsonArray = new JSONArray(response);
				for(int i = 0 ; i < jsonArray.length() ; i++){
					WmThreadItem item = new WmThreadItem();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					item.index = jsonObj.getString("index");
					item.author = jsonObj.getString("author");
					item.date = jsonObj.getString("date");
					item.title = jsonObj.getString("title");
					item.url = jsonObj.getString("url");
					item.status = jsonObj.getString("status");
					items.add(item);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			
			}
            // An empty page, and a parse error before the first item, both give null. A parse
            // error after some items returns those items.
            if(items.size() == 0){
            	items = null;
            }
		}
		return items;
	}
	/**
	 * Only the two angle brackets are replaced; convertMarksBack is the exact reverse pair.
	 */
	public String convertMarks(String line){
		line = line.replace("<", "&lt;");
		line = line.replace(">", "&gt;");
		return line;
	}
	
	public String convertMarksBack(String line){
		line = line.replace("&lt;", "<");
		line = line.replace("&gt;", ">");
		return line;
	}
	/**
	 * The thread URL is escaped into the u parameter, and fromid selects the page. A failed fetch
	 * yields a single placeholder item with a fixed message, and a "NULL\n" reply yields a
	 * different one. Otherwise each JSON object becomes an item carrying the board and numeric id
	 * parsed from the URL, the reply, cross and forward links, and its content reformatted as HTML
	 * lines each ended by "<br />".
	 */
	public ArrayList<WmThreadContentItem> getThreadContent(String url,int fromid) {
		ArrayList<WmThreadContentItem> cItems = new ArrayList<WmThreadContentItem>();

		String bName = Utilities.getBoardFromThreadUrl(url);
		String id = Utilities.getDidFromThreadUrl(url);
		String lz = null;
		
		String ue = Utilities.urlEscape(url);
		String urls = MainConstant.apiRoot + getCookieString() + "op=ThreadContent&u=" + ue+"&fromid=" +fromid;
		String response = getContent(urls);
		if(response == null){
			WmThreadContentItem cItem = new WmThreadContentItem();
			cItem.content = "\u65e0\u6cd5\u83b7\u53d6\u5185\u5bb9\uff0c\u8bf7\u767b\u5f55\u6216\u8fde\u63a5PKU wifi\u67e5\u770b";
			cItem.gender =  "";
			cItem.postReplyUrl = "";
			cItem.mailReplyUrl = "";
			cItems.add(cItem);
		}else if(response.equals("NULL\n")){
			WmThreadContentItem cItem = new WmThreadContentItem();
			cItem.content = "\u672c\u8ba8\u8bba\u533a\u76ee\u524d\u6ca1\u6709\u6587\u7ae0";
			cItem.gender =  "";
			cItem.postReplyUrl = "";
			cItem.mailReplyUrl = "";
			cItems.add(cItem);
		}else{
			try {
				JSONArray jsonArray = new JSONArray(response);
				for(int i = 0 ; i < jsonArray.length() ; i++){
					WmThreadContentItem cItem = new WmThreadContentItem();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					cItem.boardNameEng = bName;
					try{
						// A non-numeric id from the URL becomes 0.
						cItem.id = Integer.parseInt(id);
					}catch(Exception e){
						cItem.id = 0;
					}
					cItem.url = url;
					cItem.author = jsonObj.getString("author");
					cItem.gender = jsonObj.getString("gender");
					cItem.nick = jsonObj.getString("nick");
					cItem.content = jsonObj.getString("content");
					
					cItem.postReplyUrl = jsonObj.getString("post_reply_url");
					cItem.mailReplyUrl = jsonObj.getString("mail_reply_url");	
					cItem.crossUrl = jsonObj.getString("cross_url");
					cItem.forwardUrl = jsonObj.getString("forward_url");


					// A span line is kept as it is when it follows a plain line. A span line
					// directly after another is held in tree_temp and prepended, with "<br />", to
					// the next plain line. Right after any span line, the next plain line gets the
					// held text and "<br />" in front, so a single span line S followed by P gives
					// "S<br /><br />P<br />".
					boolean lastline_is_tree = false;
					String tree_temp = "";
					String lines[] = cItem.content.split("\n");
					cItem.content = "";
					for(int j = 0 ; j < lines.length;j++){
						lines[j] = lines[j].trim();
						if(lines[j].startsWith("\u3010 \u5728")){
							// quote header: keep only the quoted author's name
							int start = lines[j].indexOf("\u3010 \u5728") + "\u3010 \u5728".length();
							int end = lines[j].indexOf("\u7684\u5927\u4f5c\u4e2d\u63d0\u5230");
							if(end <= 0){
								end = lines[j].indexOf("\u7684\u6765\u4fe1\u4e2d\u63d0\u5230");
							}
							// The name is kept only when both markers are found, in order, inside
							// the line; otherwise the header stays whole. Either way, the result
							// is wrapped in teal italics below.
							if(start >= 0 && start < end && end < lines[j].length()){
								String name = lines[j].substring(start, end).trim();
								if(name != null){
									lines[j] = "[ " + name + " ]";
								}
							}
							lines[j] = "<font color='#008080'><i>"+lines[j]+"</i></font>";
							lastline_is_tree = false;
						}else if(lines[j].startsWith("<span")||lines[j].startsWith("</span")){
							lines[j] = lines[j].replace("</span>", "");
							lines[j] = lines[j].replace("<span class=\"col36\">", "");
							lines[j] = "<font color='#008080'>"+lines[j]+"</font>";
							if(lastline_is_tree){
								tree_temp = lines[j];
								lines[j] = null;
							}
							lastline_is_tree =true;
						}else{
							if(lastline_is_tree){
								lines[j] = tree_temp+"<br />"+lines[j];
								tree_temp = "";
							}
							lastline_is_tree =false;
						}
						if(lines[j] != null){
							// Brackets are unescaped only after the span checks, so escaped text
							// in a post is never taken for a span line.
							lines[j] = convertMarksBack(lines[j]);
							cItem.content += lines[j] + "<br />";
						}
					}
					// A post ending in span lines would lose the held one, so it is appended here
					// without a trailing break.
					if(lastline_is_tree){
						cItem.content += tree_temp;
					}
					
					// The thread starter is taken from the first post of page 0 and stored in
					// WmMyData.lz. Later pages compare against that stored author, so they rely on
					// page 0 having been loaded first.
					if(lz == null){
						if(fromid == 0){
							WmMyData.getinstance().lz = cItem.author;
							lz = WmMyData.getinstance().lz;
						}else{
							lz = WmMyData.getinstance().lz;
						}
					}
					if(lz.equals(cItem.author)){
						cItem.lz = true;
					}else{
						cItem.lz = false;	
					}
					
					cItems.add(cItem);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			
			}
		}
		return cItems;
	}
	/**
	 * Loads the data a reply form needs. The URL decides the type: "bbspst" yields a PostData and
	 * "bbspsm" a MailData. Any other URL, or a JSON error, yields null.
	 */
	public Object getPostData(String url) {
		String ue = Utilities.urlEscape(url);
		String urls = MainConstant.apiRoot + getCookieString() + "op=PostData&u=" + ue;
		
		String response = getContent(urls);
		// a failed fetch gives null, as an unreadable reply does
		if(response == null)
			return null;
		try {
			JSONObject jsonObj = new JSONObject(response);
			if(url.contains("bbspst")){
				PostData postData = new PostData();
				postData.board = jsonObj.getString("board");
				postData.threadid =  jsonObj.getString("threadid");
				postData.postid =  jsonObj.getString("postid");
				postData.id = jsonObj.getString("id");
				postData.code =  jsonObj.getString("code");
				postData.title_exp = jsonObj.getString("title_exp");
				// The title starts out as the server's expanded title, which the caller may edit.
				postData.title = postData.title_exp;
				postData.quser = jsonObj.getString("quser");
				postData.quote = jsonObj.getString("quote");
				return postData;
			}else if(url.contains("bbspsm")){
				MailData mailData = new MailData();
				mailData.board = jsonObj.getString("boardname");
				mailData.code = jsonObj.getString("code");
				mailData.id =  jsonObj.getString("id");
				mailData.boardmail =  jsonObj.getString("boardmail");
				mailData.title = jsonObj.getString("title");
				mailData.quote = jsonObj.getString("quote");
				mailData.num = jsonObj.getString("num");
				mailData.to = jsonObj.getString("to");
				return mailData;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds the query prefix: "c=1&" followed by name=value& for each cookie when logged in, and
	 * "c=0&" otherwise. For cookies a=1 and b=2 this gives "c=1&a=1&b=2&", and the trailing "&"
	 * lets callers append "op=..." directly.
	 */
	private String getCookieString() {
		String string = "";
		if (is_login()){
			string += "c=1&";
			for (Cookie c : cookieStore.getCookies()) {
				String name = c.getName();
				String value = c.getValue();
				string += name + "=" + value + "&";
			}
		}else{
			string += "c=0&";
		}
		return string;
	}

	/**
	 * Sets a default proxy route only for a non-empty host and a positive port. The credentials
	 * are scoped to that host and port.
	 */
	private void setProxy(DefaultHttpClient client,String proxyHost,int proxyPort, String userName, String password) {
		if (client != null && proxyHost != null && proxyHost.length() != 0 &&proxyPort > 0) 
		{ 
			client.getCredentialsProvider().setCredentials( 
			new AuthScope(proxyHost, proxyPort), 
			new UsernamePasswordCredentials(userName, password)); 
	
			HttpHost proxy = new HttpHost(proxyHost, proxyPort); 
			client.getParams().setParameter("http.route.default-proxy", proxy); 
		}
	} 
}
