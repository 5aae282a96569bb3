package alralia.bdwm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches the manifest's launcher activity (Splash) against the forum
 * stand-in, follows each activity that it starts until one settles, saves that screen as
 * target/screen.png and prints its visible texts. Not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(Splash.class).setup().get();
		while (true) {
			Intent[] started = new Intent[1];
			long end = System.currentTimeMillis() + 3000;
			while (started[0] == null && System.currentTimeMillis() < end) {
				shadowOf(android.os.Looper.getMainLooper()).idle();
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				Thread.sleep(20);
			}
			if (started[0] == null)
				break;
			System.out.println("started " + started[0].getComponent().getShortClassName());
			activity = Robolectric.buildActivity(
					Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0])
					.setup().get();
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + activity.getClass().getSimpleName() + " saved as target/screen.png");
		print(root);
	}

	private static void print(View v) {
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			if (tv.getText().length() > 0)
				System.out.println("  " + tv.getText());
			else if (v instanceof EditText && tv.getHint() != null)
				System.out.println("  [" + tv.getHint() + "]");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
