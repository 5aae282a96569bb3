/*
 * Tests the login screen: the field checks and the password result, remembered credentials, the
 * logged-out path, proxy settings that persist across starts and are used for requests, and logout
 * on exit. Each startApp builds fresh activities, so anything an earlier start saved is read back
 * again.
 */
package alralia.bdwm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import alralia.bdwm.data.WmMyData;

public class LoginTest extends AppTestBase {
	@Test
	public void loginChecksTheFieldsAndThePassword() {
		LoginActivity login = startApp();
		// With both fields empty, the ID check fires first; the toast is read at once, so these
		// checks run without a server round trip.
		login.loginButton.performClick();
		assertEquals("请输入ID", ShadowToast.getTextOfLatestToast());
		login.usernameEditText.setText("alice");
		login.loginButton.performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		login.passwordEditText.setText("wrong");
		login.loginButton.performClick();
		// A wrong password needs a server round trip, so the toast is awaited instead of read at
		// once.
		await(() -> "登陆失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(WmMyData.getinstance().parser.is_login());

		login.passwordEditText.setText("alice123");
		login.loginButton.performClick();
		// next fails unless MainActivity is the activity that was started.
		next(MainActivity.class);
		assertTrue(WmMyData.getinstance().parser.is_login());
	}

	@Test
	public void rememberBoxesStoreAndRefillTheIdAndPassword() {
		LoginActivity login = startApp();
		login.usernameEditText.setText("bob");
		login.passwordEditText.setText("bob123");
		// Only the password box is checked, yet the next start shows the ID box checked as well.
		login.rememberPasswordCheckBox.setChecked(true);
		login.loginButton.performClick();
		next(MainActivity.class);

		login = startApp();
		assertEquals("bob", login.usernameEditText.getText().toString());
		assertEquals("bob123", login.passwordEditText.getText().toString());
		assertTrue(login.rememberUsernameCheckBox.isChecked());
		login.rememberUsernameCheckBox.setChecked(false);
		// Unchecking the ID box also clears the password box.
		assertFalse(login.rememberPasswordCheckBox.isChecked());

		// Unchecking alone, with no new login, is enough for the next start to show empty fields.
		login = startApp();
		assertEquals("", login.usernameEditText.getText().toString());
		assertEquals("", login.passwordEditText.getText().toString());
	}

	@Test
	public void wanderOpensTheMainScreenLoggedOut() {
		wander();
		assertFalse(WmMyData.getinstance().parser.is_login());
	}

	@Test
	public void proxySettingsAreCheckedKeptAndUsedAfterTheNextStart() {
		LoginActivity login = startApp();
		menu(login, R.id.menu_proxy);
		Dialog dialog = latestDialog();
		((CheckBox) dialog.findViewById(R.id.proxy_enable_cb)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.proxy_need_auth_cb)).setChecked(true);
		// With both boxes checked and every field empty, saving is refused with a toast; host,
		// port, user name and password are all required.
		dialog.findViewById(R.id.proxy_save_btn).performClick();
		assertEquals("服务器 端口 用户名 密码 不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.proxy_host_et)).setText("127.0.0.1");
		((EditText) dialog.findViewById(R.id.proxy_port_et)).setText(String.valueOf(stub.port()));
		((EditText) dialog.findViewById(R.id.proxy_username_et)).setText("user");
		((EditText) dialog.findViewById(R.id.proxy_password_et)).setText("secret");
		// The proxy is the ForumStub's own port, which records the requests it forwards in
		// proxiedRequests.
		dialog.findViewById(R.id.proxy_save_btn).performClick();
		assertEquals("设置成功，请重启应用~", ShadowToast.getTextOfLatestToast());

		// The server roots are moved to another host, so the top ten can only arrive through the
		// saved proxy.
		MainConstant.serverRoot = "http://api.example/bdwm/";
		MainConstant.apiRoot = MainConstant.serverRoot + "api.php?";
		// A new start reads the saved proxy back into the dialog.
		login = startApp();
		menu(login, R.id.menu_proxy);
		dialog = latestDialog();
		assertEquals("127.0.0.1", ((EditText) dialog.findViewById(R.id.proxy_host_et)).getText().toString());
		assertEquals("user", ((EditText) dialog.findViewById(R.id.proxy_username_et)).getText().toString());
		dialog.findViewById(R.id.proxy_cancel_btn).performClick();
		login.wanderButton.performClick();
		next(MainActivity.class);
		// Ten top-ten entries show that the proxied request succeeded.
		await(() -> WmMyData.getinstance().toptenlist.list.size() == 10);
		// The recorded lines hold the full URL, so this matches the moved apiRoot together with
		// its op parameter.
		assertTrue(stub.proxiedRequests.stream().anyMatch(u -> u.startsWith("http://api.example/bdwm/api.php?") && u.contains("op=TopTen")));
		assertTrue(stub.proxiedRequests.stream().anyMatch(u -> u.contains("op=Notices")));
	}

	@Test
	public void exitWhileLoggedInLogsOutBeforeClosing() {
		MainActivity main = login("alice", "alice123");
		// Logging in opens one server session.
		assertEquals(1, stub.sessions.size());
		main.onBackPressed();
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		// The session count is already 0 once the activity is finishing, so logout completes
		// before the activity closes.
		await(main::isFinishing);
		assertEquals(0, stub.sessions.size());
	}
}
