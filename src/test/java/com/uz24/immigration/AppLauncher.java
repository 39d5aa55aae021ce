/*
 * Starts the app's launcher activity under Robolectric against the server TestSupport.start runs,
 * lets requests and delayed image loads finish, then prints every visible non-empty text and any
 * last toast. It then draws the decor view into a bitmap saved as target/launch.png, and stops and
 * clears TestSupport.server. The activity to start comes from the package manager's launch intent,
 * so whichever activity the manifest marks as the launcher is the one built.
 */
package com.uz24.immigration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the stand-in server, starts the launcher activity as the host would, prints the
 * screen's texts and saves target/launch.png.
 * mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		TestSupport.start();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class named by the launch intent is loaded by reflection; asSubclass throws
		// ClassCastException if it is not an Activity.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().visible().get();
		System.out.println("Started " + launcher.getName() + " against " + Constants.HOST);
		// lets the requests finish, and the clock run on for the images' delayed delivery
		for (int i = 0; i < 30; i++) {
			// Each of the 30 rounds advances the paused main looper by 100 ms and sleeps 100 ms of
			// real time for background threads, about 3 seconds of each.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		printTexts(activity.getWindow().getDecorView());
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
		}

		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which setup().visible() gives it.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target directory must already
		// exist there.
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/launch.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
		TestSupport.server.stop();
		TestSupport.server = null;
	}

	private void printTexts(View view) {
		// A view that is not VISIBLE is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Any TextView subclass counts, so button and EditText labels are printed too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
