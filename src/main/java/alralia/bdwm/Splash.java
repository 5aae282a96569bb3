package alralia.bdwm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;

import alralia.bdwm.data.WmMyData;

/**
 * Launch screen: checks connectivity, starts loading shared data, then opens LoginActivity no
 * sooner than one second after start.
 */
public class Splash extends Activity {
	volatile boolean delayPassed=false;
	boolean showNotice=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		WmMyData.clear();
		MainConstant.nowActivity=this;
		// With no connection nothing is loaded, and either dialog button finishes this activity.
		if(!checkNetwork()){
			new AlertDialog.Builder(this).setMessage("当前无网络连接")
				.setPositiveButton("设置网络",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(
								Settings.ACTION_WIRELESS_SETTINGS));
						Splash.this.finish();
					}
				}).setNegativeButton("退出",new DialogInterface.OnClickListener() {	
					public void onClick(DialogInterface dialog, int which) {
						Splash.this.finish();
					}
				}).show();
		}
		else{
			// onLoaded blocks until the timer thread below sets delayPassed. Whatever showNotices
			// stored is passed on as the "showNotice" extra.
			WmMyData.getinstance().loadData(this, new WmMyData.onPublicDataLoaded(){
				public void showNotices(boolean show){
					showNotice=show;
				}
				public void onLoaded(){
					// wait until the splash has been shown for at least one second
					while(!delayPassed){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {}
					}
					Intent intent = new Intent();
					intent.setClass(Splash.this, LoginActivity.class);
					intent.putExtra("showNotice", showNotice);
					startActivity(intent);
					Splash.this.finish();
				}
			});
			// delayPassed is set after 1000 ms, and also on interruption, so the wait in onLoaded
			// always ends.
			new Thread(){
				public void run(){
					try {
						sleep(1000);
						delayPassed=true;
					} catch (InterruptedException e) {
						delayPassed=true;
					}
				}
			}.start();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MainConstant.nowActivity=this;
	}
	
	/**
	 * True only for an active, connected network. As a side effect it stores the network's extra
	 * info in apn, and for the two WAP names it overwrites the proxy settings with empty
	 * credentials.
	 */
	private boolean checkNetwork(){
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cManager != null) {
			NetworkInfo nInfo = cManager.getActiveNetworkInfo();
			if (nInfo !=null && nInfo.isConnected()) {
				WmMyData.getinstance().apn=nInfo.getExtraInfo();
				// WAP access points need the carrier's gateway proxy
				if(WmMyData.getinstance().apn != null && (WmMyData.getinstance().apn.equals("cmwap")
						|| WmMyData.getinstance().apn.equals("3gwap"))){
					WmMyData.getinstance().proxyHost="10.0.0.172";
					WmMyData.getinstance().proxyPort=80;
					WmMyData.getinstance().proxyUsername="";
					WmMyData.getinstance().proxyPassword="";
				}
				return true;
			}
		}
		return false;
	}
}
