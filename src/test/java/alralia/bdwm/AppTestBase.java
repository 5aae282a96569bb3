/*
 * Before each test, starts a ForumStub from the seed file, points the app's URLs at it and resets
 * the static state in WmMyData. After each test, it drains the app's pending work and stops the
 * server. The helpers drive the app as a user would: startApp goes through Splash to the login
 * screen, login and wander continue to the main screen, and next picks up whatever activity the
 * app starts and builds it from that intent. settle, waitForTasks and await control how much
 * queued background and main-thread work gets to run.
 */
package alralia.bdwm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alralia.bdwm.data.WmMyData;
import stub.ForumStub;

/**
 * Starts the forum stand-in with its seed for each test, points the app's server settings at it
 * and drives the app from its launcher, following each activity that it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** An API address on this machine where nothing listens: every request to it fails. */
	protected static final String UNREACHABLE_API = "http://127.0.0.1:1/api.php?";

	protected ForumStub stub;

	@Before
	public void startStub() throws Exception {
		// A fresh server is built from the same seed file for every test, so data changed by one
		// test is gone in the next.
		stub = ForumStub.start(Paths.get("stubs/seed.txt"));
		MainConstant.serverRoot = stub.baseUrl() + "bdwm/";
		// apiRoot is built from serverRoot, so a test that moves the server has to set both, as
		// the proxy test does.
		MainConstant.apiRoot = MainConstant.serverRoot + "api.php?";
		MainConstant.bbsbase = stub.baseUrl() + "bbs/";
		// These are statics, which outlive a single test; resetting the proxy, the top-ten kind,
		// the board mode and the board maps stops one test's state from leaking into the next.
		WmMyData.proxyHost = "";
		WmMyData.is_iTopTen = false;
		WmMyData.boardMode = 0;
		WmMyData.boardmapHashMap.clear();
		WmMyData.groupmap.clear();
	}

	/** Lets the app's tasks finish and deliver their results before the stand-in stops. */
	@After
	public void stopStub() {
		// Several rounds let a result that starts another task finish as well, before the server
		// goes away.
		for (int i = 0; i < 3; i++)
			settle();
		stub.stop();
	}

	/** Waits for the app's background tasks, then runs the main looper. */
	protected static void settle() {
		waitForTasks();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app's background tasks without running what they post to the main looper. */
	protected static void waitForTasks() {
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs jobs one at a time in order, so this latch job runs only after
		// every job queued on it earlier.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		try {
			// The result of the wait is ignored, so after 15 seconds the test goes on even if
			// tasks are still running.
			done.await(15, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds, for at most 15 seconds. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Settles before checking, so queued work runs at least once even when the condition
			// already holds.
			settle();
			if (condition.getAsBoolean())
				return;
			// Checked after the condition, so a condition met on the final pass still counts as
			// success.
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The next activity that the app starts, created and resumed from the app's intent. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Class<T> expected) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns; the one-element array carries that
		// intent out of the lambda.
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// Compared by class name, so a wrong activity fails with the name of the activity that was
		// actually started.
		if (!expected.getName().equals(started[0].getComponent().getClassName()))
			fail("started " + started[0].getComponent().getClassName());
		// setup takes the new activity through creation to resume, so the returned activity is
		// ready for clicks.
		return (T) Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		return controller.setup().get();
	}

	/** Starts the app from Splash and returns the login screen that it opens. */
	protected static LoginActivity startApp() {
		// The Splash instance itself is dropped; only the intent it starts is used.
		Robolectric.buildActivity(Splash.class).setup();
		return next(LoginActivity.class);
	}

	protected static MainActivity login(String id, String password) {
		LoginActivity login = startApp();
		// The fields are filled directly, and the click then runs the app's own login path.
		login.usernameEditText.setText(id);
		login.passwordEditText.setText(password);
		login.loginButton.performClick();
		return next(MainActivity.class);
	}

	protected static MainActivity wander() {
		startApp().wanderButton.performClick();
		return next(MainActivity.class);
	}

	/** Clicks the button and waits for the toast that it is expected to show. */
	protected static void clickForToast(View button, String expected) {
		// Reset first, so an earlier toast with the same text cannot satisfy the wait.
		ShadowToast.reset();
		button.performClick();
		await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void menu(Activity activity, int id) {
		// A menu item carrying only the id goes straight to the handler, with no inflated menu.
		activity.onOptionsItemSelected(new RoboMenuItem(id));
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		// Fails with a clear assertion instead of a null pointer when the id is not in the layout.
		assertNotNull(v);
		v.performClick();
	}

	/** Taps a button of the latest alert dialog and runs what it posts. */
	protected static void answerDialog(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		// Runs what the click posted, so the dialog's effect is visible when this returns.
		settle();
	}

	protected static android.app.Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}
}
