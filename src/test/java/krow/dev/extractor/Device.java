/*
 * Test helpers that play the device. install builds a PackageInfo and registers it with
 * Robolectric's package manager, apk writes the file that it points at, and launch and frames move
 * time forward. launch stores the paused executor in a static field that frames drains, so frames
 * works only after launch has run. rows, titles and text read what the package list has currently
 * laid out.
 */
package krow.dev.extractor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the device's part for the launcher and the tests: installs apps, starts the manifest's
 * launcher activity, and runs its tasks and frames.
 */
final class Device {
	/**
	 * Queued AsyncTask work waits here until frames calls runAll.
	 */
	private static PausedExecutorService sExecutor;

	private Device() {}

	static PackageInfo install(String packageName, String label, File apk, int flags) {
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = packageName;
		// Version 1 shows up in extracted file names, as in com.example.alpha_1.apk in
		// MainActivityTest.
		packageInfo.versionCode = 1;
		packageInfo.applicationInfo = new ApplicationInfo();
		packageInfo.applicationInfo.packageName = packageName;
		// loadLabel returns nonLocalizedLabel when it is set, so this string is the title the app
		// shows and searches.
		packageInfo.applicationInfo.nonLocalizedLabel = label;
		packageInfo.applicationInfo.sourceDir = apk.getAbsolutePath();
		// Flags 0 gives an ordinary app; MainActivityTest shows that FLAG_SYSTEM or
		// FLAG_UPDATED_SYSTEM_APP keeps a package out of the list.
		packageInfo.applicationInfo.flags = flags;
		shadowOf(context().getPackageManager()).installPackage(packageInfo);
		return packageInfo;
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Writes a file of the given size and date to stand for an app's APK. */
	static File apk(File dir, String name, int size, long lastModified) throws Exception {
		File apk = new File(dir, name + ".apk");
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			// Byte i holds the low eight bits of i, so two copies compare equal only if every byte
			// is in its place.
			data[i] = (byte) i;
		}
		FileOutputStream out = new FileOutputStream(apk);
		out.write(data);
		out.close();
		// Set after the stream is closed, because writing would update the time again.
		apk.setLastModified(lastModified);
		return apk;
	}

	/** The rows of a package list that show an app, top to bottom. */
	static List<View> rows(Activity activity) {
		ListView listView = (ListView) activity.findViewById(R.id.list_package);
		List<View> rows = new ArrayList<View>();
		// getChildAt covers only children the ListView has laid out, so run frames first; children
		// without a tag are skipped.
		for (int i = 0; i < listView.getChildCount(); i++) {
			if (listView.getChildAt(i).getTag() != null) {
				rows.add(listView.getChildAt(i));
			}
		}
		return rows;
	}

	static List<String> titles(Activity activity) {
		List<String> titles = new ArrayList<String>();
		for (View row : rows(activity)) {
			titles.add(text(row, R.id.text_title));
		}
		return titles;
	}

	static String text(View view, int id) {
		return String.valueOf(((TextView) view.findViewById(id)).getText());
	}

	/** Starts the activity that the manifest's launcher entry names and lets its scan finish. */
	static ActivityController<? extends Activity> launch() throws Exception {
		// LoadDialog's endless spin keeps the main looper busy unless frames are stepped by hand.
		ShadowChoreographer.setPaused(true);
		sExecutor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(sExecutor);
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		// The launcher class is resolved by name from the intent, so the tests don't fix which
		// activity starts.
		Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
		frames(controller.get());
		return controller;
	}

	/** Runs pending tasks and draws the window frame by frame, so layouts and animations move. */
	static void frames(Activity activity) {
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Thirty 16 ms steps move the clock about half a second; each step runs task bodies first,
		// so their results are posted before the looper idles.
		for (int i = 0; i < 30; i++) {
			sExecutor.runAll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// Draws the whole window onto an offscreen bitmap each step, as a screen would.
			activity.getWindow().getDecorView().draw(canvas);
		}
	}
}
