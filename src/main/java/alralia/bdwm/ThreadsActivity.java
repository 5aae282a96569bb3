/*
 * Shows one board's thread list in a ThreadsListFragment and opens a chosen thread either in a
 * side pane or in its own activity. onCreate reads the "board" extra, loads the local catalog if
 * the shared board map is still empty, and hands the matching board item to the fragment. The
 * options menu refreshes the list, flips the shared boardMode, or opens NewPostActivity for
 * logged-in users.
 */
package alralia.bdwm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import alralia.bdwm.board.ThreadsListFragment;
import alralia.bdwm.compatible.ActionBarActivity;
import alralia.bdwm.data.WmMyData;
import alralia.bdwm.datastruct.WmBoardItem;
import alralia.bdwm.globals.GlobalFunc;
import alralia.bdwm.thread.ThreadActivity;
import alralia.bdwm.thread.ThreadFragment;

public class ThreadsActivity extends ActionBarActivity{
	String board;
	ThreadsListFragment blf;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// showThread uses the R.id.right pane only when TwoPanelView is true, which matches the
    	// two-panel layout chosen here.
    	if(GlobalFunc.TwoPanelView(this))
    		setContentView(R.layout.main_two_f);
    	else setContentView(R.layout.main_f);
    	Bundle bundle=this.getIntent().getExtras();  
    	if(bundle!=null){
    		board=bundle.getString("board");
    		blf = new ThreadsListFragment();
    		// An empty board map means the catalog is not loaded yet. versionCode is filled first,
    		// falling back to 0 if the package lookup fails, then the catalog is read so the
    		// lookup below can find the board.
    		if(WmMyData.getinstance().boardmapHashMap.size()==0){
    	 		try {
    	 			MainConstant.versionCode = 
    	 				this.getPackageManager().getPackageInfo(
    	 						this.getPackageName(), 0).versionCode;
    			} catch (PackageManager.NameNotFoundException e) {
    				MainConstant.versionCode = 0;
    				e.printStackTrace();
    			}
    	 		WmMyData.getinstance().parser.getLocalCatalog();
    		}
    		WmBoardItem bd=WmMyData.getinstance().boardmapHashMap.get(board);
    		blf.setBoard(bd);
    		setTitle(bd.title);
    		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    		ft.replace(R.id.left, blf);
        	ft.commit();
    	}
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {  
    	getMenuInflater().inflate(R.menu.board_menu, menu);
    	return super.onCreateOptionsMenu(menu);  
    }  
      
    public boolean onOptionsItemSelected(MenuItem item){
    	switch(item.getItemId()){
    	case R.id.menu_refresh:
    		blf.getRefreshed(false);
			break;
    	case R.id.menu_switch:
    		// boardMode toggles between 0 and 1; the toast reports 1 as normal mode and 0 as topic
    		// mode.
    		WmMyData.getinstance().boardMode=(WmMyData.getinstance().boardMode == 0)?1:0;
    		blf.getRefreshed(true);
			String msg="已切换到";
			if(WmMyData.getinstance().boardMode == 1)
				msg+="普通模式";
			else msg+="主题模式";
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			break;
    	case R.id.menu_add:
    		if(WmMyData.getinstance().parser.is_login()){
				Intent i = new Intent();
				// Only the first comma-separated part of the board string is passed, trimmed;
				// "Test, x" becomes "Test".
				i.putExtra("board", board.split(",")[0].trim());
				i.setClass(this, NewPostActivity.class);
				startActivity(i);
			}
    		else Toast.makeText(ThreadsActivity.this, 
					getString(R.string.login_notice), Toast.LENGTH_SHORT).show();
			break;
    	default:
    		return super.onOptionsItemSelected(item);
    	}
    	return true;
    }
    
    public void showThread(String url, String title){
		// Both branches pass the same url and title, as fragment arguments or as intent extras.
		if(GlobalFunc.TwoPanelView(this)){
			ThreadFragment tf= new ThreadFragment();
			Bundle b=new Bundle();
			b.putString("url", url);
			b.putString("title", title);
			tf.setArguments(b);
			getSupportFragmentManager().beginTransaction().
				replace(R.id.right, tf).commit();
		}
		else {
			Intent i = new Intent();
			i.setClass(this, ThreadActivity.class);
			i.putExtra("url", url);
			i.putExtra("title", title);
			this.startActivity(i);
		}
    }
}
