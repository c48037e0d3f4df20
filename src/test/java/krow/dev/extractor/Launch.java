/*
 * Reads file paths from a system property and registers each one through Device.install before
 * launch, so the first scan sees them. It then reads back the laid-out rows and draws the window
 * once more for the image. The run has no assertions; its output is the printed rows and the
 * picture.
 */
package krow.dev.extractor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs the app in Robolectric as a device would: mvn -q test -Dtest=Launch -Dapks=a.apk,b.apk
 * installs each file as a non-system app, starts MainActivity, prints the list's rows and writes a
 * screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void run() throws Exception {
		String apks = System.getProperty("apks", "");
		// With the default empty property, split gives one empty entry, which the trim check
		// skips, so the app launches with no extra packages.
		for (String path : apks.split(",")) {
			if (path.trim().length() > 0) {
				File apk = new File(path.trim());
				// The file name without its .apk ending serves as both package name and label.
				String packageName = apk.getName().replaceFirst("\\.apk$", "");
				Device.install(packageName, packageName, apk, 0);
			}
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Device.launch().get();

		for (View row : Device.rows(activity)) {
			System.out.println(Device.text(row, R.id.text_title) + " | " + Device.text(row, R.id.text_content)
					+ " | " + Device.text(row, R.id.text_size) + " | " + Device.text(row, R.id.text_date));
		}

		View decorView = activity.getWindow().getDecorView();
		// Sized to the decor view as it was laid out during launch.
		Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
		decorView.draw(new Canvas(bitmap));
		// The target folder is resolved from the working directory and must already exist.
		FileOutputStream out = new FileOutputStream(new File("target", "screen.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
