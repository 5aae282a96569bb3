/*
 * Runs the sign-in screen. It fills the ID field, the password field and the two remember boxes
 * from a private SharedPreferences file. On login it runs the shared parser's login off the UI
 * thread and opens MainActivity if that succeeds. The same preferences hold the proxy settings:
 * onCreate copies them into the WmMyData singleton before any view work, and the nested
 * ProxyDialog edits and saves them. Notices kept in WmMyData can be shown under the form, while
 * command notices go to the parser instead. The wander button enters MainActivity without logging
 * in.
 */
package alralia.bdwm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import alralia.bdwm.compatible.ActionBarActivity;
import alralia.bdwm.data.WmMyData;

public class LoginActivity extends ActionBarActivity {

	EditText usernameEditText;
	EditText passwordEditText;
	TextView noticeTextView;
	Button loginButton, wanderButton;
	CheckBox rememberUsernameCheckBox, rememberPasswordCheckBox;
	/**
	 * Opened in onCreate before findViews and setControls, which both read it. It holds the
	 * remembered ID and password, the two remember flags, and the proxy keys Host, Port,
	 * ProxyUsername, ProxyPassword and EnableProxy.
	 */
	SharedPreferences sp;

	/**
	 * Builds one HTML string from WmMyData.notices. A notice containing #COMMAND# goes to the
	 * parser's handleCommand and is not shown. Every other notice has its newlines turned into <br
	 * /> and gets a blank line after it. For example, notices "a\nb" and "c" give "a<br />b<br
	 * /><br />c<br /><br />". If every notice was a command, the view keeps its current
	 * visibility.
	 */
	public void showNotices(boolean show) {
		if (show) {
			String noticeToShow = "";
			for (String notice : WmMyData.notices) {
				if (notice.contains("#COMMAND#")) {
					WmMyData.getinstance().parser.handleCommand(notice);
				} else {
					noticeToShow += notice.replace("\n", "<br />") + "<br /><br />";
				}
			}
			if (noticeToShow.length() > 0) {
				noticeTextView.setText(Html.fromHtml(noticeToShow));
				noticeTextView.setVisibility(View.VISIBLE);
			}
			
		} else {
			// INVISIBLE rather than GONE, so the notice view still takes its space in the layout.
			noticeTextView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Records this screen as the latest created activity in the shared static field.
		MainConstant.nowActivity=this;
		
		// Runs before any network use. It either loads the saved proxy into WmMyData or clears
		// whatever proxy is there, so the singleton matches the stored EnableProxy flag.
		sp = getSharedPreferences(getString(R.string.login_sp), MODE_PRIVATE);
		if( sp.getBoolean("EnableProxy", false) ){
			setProxyData();
		}else{
			WmMyData.getinstance().clearProxyData();
		}

		// findViews restores the checkbox states before setControls attaches their listeners.
		// Because of that order, the restore does not trigger the listeners' preference writes.
		findViews();
		setControls();

		usernameEditText.clearFocus();

		// Hands focus to a separate view so neither text field takes it when the screen opens.
		findViewById(R.id.focus_geter).requestFocus();
		
		// Acts only when the extra is present; its boolean value then decides whether the notices
		// are shown or hidden.
		if(getIntent().hasExtra("showNotice")){
			showNotices(getIntent().getBooleanExtra("showNotice", false));
			
		}

	}

	private void findViews() {
		usernameEditText = (EditText) findViewById(R.id.username_et);
		String username = sp.getString(getString(R.string.username_sp), "");
		if (username != "") {
			usernameEditText.setText(username);
		}
		usernameEditText.clearFocus();
		passwordEditText = (EditText) findViewById(R.id.password_et);
		String password = sp.getString(getString(R.string.password_sp), "");
		if (password != "") {
			passwordEditText.setText(password);
		}
		noticeTextView = (TextView) findViewById(R.id.notice_tv);
		loginButton = (Button) findViewById(R.id.login_bt);
		wanderButton = (Button) findViewById(R.id.wander_bt);
		rememberUsernameCheckBox = (CheckBox) findViewById(R.id.remember_username_cb);
		// Both boxes start from their saved remember flags and default to unchecked.
		rememberUsernameCheckBox.setChecked(sp.getBoolean(
				getString(R.string.remember_username_sp), false));
		rememberUsernameCheckBox.requestFocus();
		rememberPasswordCheckBox = (CheckBox) findViewById(R.id.remember_password_cb);
		rememberPasswordCheckBox.setChecked(sp.getBoolean(
				getString(R.string.remember_password_sp), false));
	}
	
	/**
	 * Copies the saved proxy fields into the WmMyData singleton. A missing port reads as -1 and
	 * missing text reads as the empty default, so an enabled flag with nothing else saved yields
	 * port -1.
	 */
	private void setProxyData(){
		WmMyData.getinstance().proxyHost = sp.getString("Host", "");
		WmMyData.getinstance().proxyPort = sp.getInt("Port", -1);
		
		WmMyData.getinstance().proxyUsername = sp.getString("ProxyUsername",	"");
		WmMyData.getinstance().proxyPassword = sp.getString("ProxyPassword",	"");
	}

	private void setControls() {
		// Checks the ID first, then the password. A blank one shows a toast and moves focus to
		// that field.
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An ID made only of whitespace is rejected, but the untrimmed text is what gets
				// sent to login. The password is never trimmed.
				if (usernameEditText.getText().toString().trim().length() > 0) {
					final String un = usernameEditText.getText().toString();
					if (passwordEditText.getText().toString().length() > 0) {
						final String pwd = passwordEditText.getText()
								.toString();
						// The remember flags are read from the preferences, not from the boxes;
						// the checkbox listeners below keep the two in step.
						if (sp.getBoolean(
								getString(R.string.remember_username_sp), false))
							sp.edit()
									.putString(
											getString(R.string.username_sp), un)
									.commit();
						if (sp.getBoolean(
								getString(R.string.remember_password_sp), false))
							sp.edit()
									.putString(
											getString(R.string.password_sp), pwd)
									.commit();
						// The parser's login blocks, so it runs in doInBackground. onPostExecute
						// is back on the UI thread, where starting an activity and showing a toast
						// are allowed.
						new AsyncTask<Void, Void, Boolean>() {

							@Override
							protected Boolean doInBackground(Void... params) {
								return WmMyData.getinstance().parser.login(un,
										pwd);
							}

							@Override
							protected void onPostExecute(Boolean login) {
								if (login) {
									startActivity(new Intent(LoginActivity.this,
											MainActivity.class));
									// Finishing removes the login screen, so pressing back in
									// MainActivity does not return here.
									finish();
								} else {
									SetRefreshingDialog(false);
									Toast.makeText(getApplicationContext(),
											"登陆失败", Toast.LENGTH_LONG).show();
								}
							}

						}.execute();
						// The dialog is shown right after execute. The failure branch hides it,
						// while the success branch finishes the activity instead.
						SetRefreshingDialog(true);
					} else {
						Toast.makeText(getApplicationContext(), "请输入密码",
								Toast.LENGTH_SHORT).show();
						passwordEditText.requestFocus();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入ID",
							Toast.LENGTH_SHORT).show();
					usernameEditText.requestFocus();
				}
			}

		});
		
		wanderButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LoginActivity.this,
						MainActivity.class));
				finish();
			}
		});

		// Checking this box saves the flag and the current ID text at once. Unchecking it clears
		// the saved ID and unchecks remember-password, whose listener then clears the saved
		// password.
		rememberUsernameCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sp.edit()
									.putBoolean(
											getString(R.string.remember_username_sp),
											true).commit();
							sp.edit()
									.putString(
											getString(R.string.username_sp),
											usernameEditText.getText()
													.toString()).commit();
						} else {
							sp.edit()
									.putBoolean(
											getString(R.string.remember_username_sp),
											false).commit();
							sp.edit()
									.putString(
											getString(R.string.username_sp), "")
									.commit();
							rememberPasswordCheckBox.setChecked(false);
						}

					}

				});

		rememberPasswordCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sp.edit()
									.putBoolean(
											getString(R.string.remember_password_sp),
											true).commit();
							sp.edit()
									.putString(
											getString(R.string.password_sp),
											passwordEditText.getText()
													.toString()).commit();
							// Remembering the password also turns on remembering the ID. If that
							// box was unchecked, its listener fires and saves the current ID text.
							rememberUsernameCheckBox.setChecked(true);
						} else {
							sp.edit()
									.putBoolean(
											getString(R.string.remember_password_sp),
											false).commit();
							sp.edit()
									.putString(
											getString(R.string.password_sp), "")
									.commit();
						}

					}

				});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.login_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Only the proxy item is handled here, by opening ProxyDialog. Every item still returns the
	 * superclass result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.menu_proxy:
			ProxyDialog pd=new ProxyDialog(this, R.style.AppTheme);
			pd.show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * A non-static inner dialog, so it reads and writes the activity's sp directly and shows
	 * toasts through LoginActivity.this.
	 */
	class ProxyDialog extends Dialog{
		
		private Context context;
		Button cancelButton,saveButton;
		CheckBox authCheckBox,enableCheckBox;
		EditText hostEditText,portEditText,usernameEditText,passwordEditText;
		LinearLayout hostLinearLayout,authLinearLayout;
		
		public ProxyDialog(Context context,int style) {
			super(context,style);
			this.context=context;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// The layout must be set before findViews looks up views, and findViews must run
			// before setControls wires them.
			setContentView(R.layout.proxy_dialog);
			
			findViews();
			setControls();
		}
		
		/**
		 * The port field is filled only when the saved port is positive, so the -1 default leaves
		 * it blank. Auth is checked whenever a proxy username is saved. Host, port and auth stay
		 * disabled unless EnableProxy is set.
		 */
		void findViews(){
			
			saveButton=(Button)findViewById(R.id.proxy_save_btn);
			cancelButton=(Button)findViewById(R.id.proxy_cancel_btn);
			authCheckBox=(CheckBox)findViewById(R.id.proxy_need_auth_cb);
			enableCheckBox=(CheckBox)findViewById(R.id.proxy_enable_cb);
			hostEditText=(EditText)findViewById(R.id.proxy_host_et);
			portEditText=(EditText)findViewById(R.id.proxy_port_et);
			authLinearLayout=(LinearLayout)findViewById(R.id.proxy_auth_ll);
			hostLinearLayout=(LinearLayout)findViewById(R.id.proxy_host_ll);
			usernameEditText=(EditText)findViewById(R.id.proxy_username_et);
			passwordEditText=(EditText)findViewById(R.id.proxy_password_et);
			
			hostEditText.setText(sp.getString("Host", ""));
			int port=sp.getInt("Port", -1);
			if(port>0)portEditText.setText(String.valueOf(port));
			
			usernameEditText.setText(sp.getString("ProxyUsername", ""));
			passwordEditText.setText(sp.getString("ProxyPassword", ""));
			
			enableCheckBox.setChecked(sp.getBoolean("EnableProxy", false));
			if(sp.getString("ProxyUsername", "").length()>0){
				authCheckBox.setChecked(true);
			}else{
				authCheckBox.setChecked(false);
			}
			if(enableCheckBox.isChecked()){
				hostEditText.setEnabled(true);
				portEditText.setEnabled(true);
				authCheckBox.setEnabled(true);
			}else{
				hostEditText.setEnabled(false);
				portEditText.setEnabled(false);
				authCheckBox.setEnabled(false);
			}
		}
		
		void setControls(){
			// GONE hides the username and password rows and frees their space.
			authCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean checked) {
					if(checked){
						authLinearLayout.setVisibility(View.VISIBLE);
					}else{
						authLinearLayout.setVisibility(View.GONE);
					}
				}
			});
			enableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					// The EnableProxy flag is saved as soon as the box is toggled, even if Save is
					// never pressed.
					sp.edit().putBoolean("EnableProxy", isChecked).commit();
					if(isChecked){
						hostEditText.setEnabled(true);
						portEditText.setEnabled(true);
						authCheckBox.setEnabled(true);
					}else{
						hostEditText.setEnabled(false);
						portEditText.setEnabled(false);
						authCheckBox.setEnabled(false);
					}
				}
			});
			// With enable off, Save clears WmMyData's proxy, stores the flag and closes the
			// dialog. Otherwise it collects a label into msg for each blank required field. Host
			// "h", port "abc" and auth off give msg with only the port label.
			saveButton.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					if(!enableCheckBox.isChecked()){
						WmMyData.getinstance().clearProxyData();
						sp.edit().putBoolean("EnableProxy", false).commit();
						ProxyDialog.this.dismiss();
					}else{ 
						String host=hostEditText.getText().toString(),username=null,password=null;
						int port=-1;
						// Any port text that is not a number, including an empty field, leaves
						// port at -1 and is reported below. A port of 0 passes the check.
						try{
							port=Integer.parseInt(portEditText.getText().toString());
						}catch(NumberFormatException e){
							
						}
						String msg="";
						if(host.length()==0){
							msg+="服务器 ";
						}
						if(port<0){
							msg+="端口 ";
						}
						if(authCheckBox.isChecked()){
							username=usernameEditText.getText().toString();
							password=passwordEditText.getText().toString();
							if(username.length()==0){
								msg+="用户名 ";
							}
							if(password.length()==0){
								msg+="密码 ";
							}
						}
						
						// Values are saved and copied into WmMyData only when no field was
						// flagged.
						if(msg.length()==0){
							sp.edit().putString("Host", host).commit();
							sp.edit().putInt("Port", port).commit();
							sp.edit().putBoolean("EnableProxy", true).commit();
							WmMyData.getinstance().proxyHost = host;
							WmMyData.getinstance().proxyPort = port;
							
							// With auth off, any earlier proxy username and password stay in both
							// the preferences and WmMyData.
							if(authCheckBox.isChecked()){
								sp.edit().putString("ProxyUsername", username).commit();
								sp.edit().putString("ProxyPassword", password).commit();
								
								WmMyData.getinstance().proxyUsername = username;
								WmMyData.getinstance().proxyPassword = password;
							}
							// This message replaces the empty list, so the single toast below
							// covers both outcomes.
							msg="设置成功，请重启应用~";
							ProxyDialog.this.dismiss();
						}else{
							msg+="不能为空";
						}
						Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					ProxyDialog.this.dismiss();
				}
			});
		}
		
		@Override
		public void onBackPressed() {
			super.onBackPressed();
		}
	}
}
