package alralia.bdwm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class StartTest extends AppTestBase {
	@Test
	public void splashOpensTheLoginScreen() {
		LoginActivity login = startApp();
		assertTrue(login.findViewById(R.id.username_et).isShown());
		assertTrue(login.findViewById(R.id.password_et).isShown());
		assertEquals("登录", login.loginButton.getText().toString());
		assertEquals(View.VISIBLE, login.wanderButton.getVisibility());
	}
}
