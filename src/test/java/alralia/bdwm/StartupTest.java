package alralia.bdwm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartupTest extends AppTestBase {
	@Test
	public void startUpLoadsNoticesCatalogAndActivationThenOpensLogin() {
		long started = System.currentTimeMillis();
		LoginActivity login = startApp();
		assertTrue(System.currentTimeMillis() - started >= 1000);
		assertTrue(login.usernameEditText.isShown() && login.passwordEditText.isShown());
		assertEquals("登录", login.loginButton.getText().toString());
		assertTrue(login.wanderButton.isShown());
		assertTrue(login.getSharedPreferences("CATALOG", 0).getString("Content", "").contains("\"Java\""));
		assertTrue(login.getSharedPreferences("FIRSTRUN", 0).getBoolean("activated", false));
		assertEquals(View.VISIBLE, login.noticeTextView.getVisibility());
		assertTrue(login.noticeTextView.getText().toString().contains("欢迎使用客户端"));
	}

	@Test
	public void withoutConnectionTheDialogOpensSettingsOrQuits() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(splash.isFinishing());

		splash = Robolectric.buildActivity(Splash.class).setup().get();
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void noticesShowOnceAndCommandsRun() {
		LoginActivity login = startApp();
		assertEquals(View.VISIBLE, login.noticeTextView.getVisibility());
		SharedPreferences catalog = login.getSharedPreferences("CATALOG", 0);
		catalog.edit().putString("Content", "[]").commit();
		stub.notices.add(new String[] { "2", "#COMMAND# 0" });
		stub.notices.add(new String[] { "3", "#COMMAND# 1" });
		stub.notices.add(new String[] { "4", "#COMMAND# 2" });

		login = startApp();
		assertTrue(login.noticeTextView.getVisibility() != View.VISIBLE);
		assertEquals("Hello World", ShadowToast.getTextOfLatestToast());
		assertTrue(catalog.getString("Content", "").contains("\"Java\""));
		Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals(MainConstant.serverRoot, update.getDataString());

		login = startApp();
		assertTrue(login.noticeTextView.getVisibility() != View.VISIBLE);
	}
}
