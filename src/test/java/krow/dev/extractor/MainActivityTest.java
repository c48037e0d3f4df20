/*
 * Drives MainActivity end to end in Robolectric. Each test installs four packages, launches
 * through Device, then taps rows, settings, dialogs and keys, calling Device.frames after each
 * action so that tasks, dialogs and the drawer finish before the assertions. Two of the packages
 * carry system flags and must never appear in the list. The settings list holds the export folder
 * at position 0 and the sort order at position 1.
 */
package krow.dev.extractor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import krow.dev.extractor.util.PropertyManager;
import krow.dev.extractor.view.dilaog.ChooserDialog;
import krow.dev.extractor.view.dilaog.EditTextDialog;
import krow.dev.extractor.view.dilaog.LoadDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File alpha;
	private File beta;

	@Before
	public void installApps() throws Exception {
		// Set before launch so the app sees external storage as mounted; the default export folder
		// lies under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		alpha = Device.apk(folder.getRoot(), "alpha", 100, 1600000000000L);
		beta = Device.apk(folder.getRoot(), "beta", 3000, 1700000000000L);
		Device.install("com.example.alpha", "Alpha", alpha, 0);
		Device.install("com.example.beta", "Beta", beta, 0);
		// The system and updated-system packages reuse alpha's APK; only their flags keep them out
		// of the list.
		Device.install("com.example.system", "System", alpha, ApplicationInfo.FLAG_SYSTEM);
		Device.install("com.example.updated", "Updated", alpha, ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
	}

	private static MainActivity launch() throws Exception {
		return (MainActivity) Device.launch().get();
	}

	private static void clickSetting(MainActivity activity, int position) {
		shadowOf((ListView) activity.findViewById(R.id.list_settings)).performItemClick(position);
		Device.frames(activity);
	}

	private static String settingProperty(MainActivity activity, int position) {
		ListView settings = (ListView) activity.findViewById(R.id.list_settings);
		// Reads the value line of a settings row, which shows the current choice.
		return Device.text(settings.getChildAt(position), R.id.text_property);
	}

	@Test
	public void startShowsLoadDialogThenUserAppsByName() throws Exception {
		MainActivity activity = launch();

		// The load dialog is the first one shown, and it is already closed once the scan's frames
		// have run.
		assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof LoadDialog);
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		// An APK Extractor row comes first, then the user apps by label.
		assertEquals(Arrays.asList("APK Extractor", "Alpha", "Beta"), Device.titles(activity));
		View row = Device.rows(activity).get(2);
		assertEquals("com.example.beta", Device.text(row, R.id.text_content));
		// Beta's file has 3000 bytes; 3000/1024 is about 2.93, shown with one decimal as 2.9KB.
		// The date text matches the time set on the APK file, in year.month.day form.
		assertEquals("2.9KB", Device.text(row, R.id.text_size));
		assertEquals("2023.11.14", Device.text(row, R.id.text_date));
		assertNotNull(((ImageView) row.findViewById(R.id.image_thumbnail)).getDrawable());
		assertTrue(row.findViewById(R.id.layout_extract).isShown());
		// The scan's result is kept in GlobalStore with the same three entries the list shows.
		assertEquals(3, GlobalStore.getInstance().getPackageInfoList().size());
	}

	@Test
	public void recreatedActivityReusesStoredListWithoutScan() throws Exception {
		launch();
		// Installed after the first scan, so the second launch must reuse the stored list and not
		// show Gamma.
		Device.install("com.example.gamma", "Gamma", alpha, 0);

		assertEquals(Arrays.asList("APK Extractor", "Alpha", "Beta"), Device.titles(launch()));
	}

	private static ListView openSortChooser(MainActivity activity) {
		clickSetting(activity, 1);
		return (ListView) ((ChooserDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.listview_item);
	}

	@Test
	public void sortRowPicksSavedOrder() throws Exception {
		MainActivity activity = launch();

		ListView items = openSortChooser(activity);
		// Six orders, as in ListRulesTest; picking item 3 sorts by size, large first, which puts
		// Beta's 3000 bytes ahead of Alpha's 100.
		assertEquals(6, items.getCount());
		assertFalse(items.getChildAt(3).findViewById(R.id.text_example).isSelected());
		shadowOf(items).performItemClick(3);
		Device.frames(activity);

		assertEquals(Arrays.asList("APK Extractor", "Beta", "Alpha"), Device.titles(activity));
		assertEquals("Size (large first)", settingProperty(activity, 1));
		assertTrue(openSortChooser(activity).getChildAt(3).findViewById(R.id.text_example).isSelected());
		// A fresh launch keeps the size order, so the choice is saved, not just applied.
		assertEquals(Arrays.asList("APK Extractor", "Beta", "Alpha"), Device.titles(launch()));
	}

	private static void editStorage(MainActivity activity, String text, int buttonId) {
		clickSetting(activity, 0);
		EditTextDialog dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
		// The text is typed into the dialog's field before the button is pressed, so OK saves
		// exactly this string.
		dialog.getEditText().setText(text);
		dialog.findViewById(buttonId).performClick();
		Device.frames(activity);
	}

	@Test
	public void storageRowSetsExportFolder() throws Exception {
		MainActivity activity = launch();
		String defaultPath = new File(Environment.getExternalStorageDirectory(), "ApkTemp").getAbsolutePath();
		File out = new File(folder.getRoot(), "out");

		clickSetting(activity, 0);
		EditText edit = ((EditTextDialog) ShadowDialog.getLatestDialog()).getEditText();
		// Hint and starting text both show the default folder, ApkTemp under external storage.
		assertEquals(defaultPath, edit.getHint().toString());
		assertEquals(defaultPath, edit.getText().toString());
		ShadowDialog.getLatestDialog().dismiss();

		editStorage(activity, out.getPath(), R.id.button_ok);
		// OK on a new path creates the folder and shows its absolute path in the row.
		assertTrue(out.isDirectory());
		assertEquals(out.getAbsolutePath(), settingProperty(activity, 0));
		editStorage(activity, "elsewhere", R.id.button_cancel);
		assertEquals(out.getAbsolutePath(), PropertyManager.getStoragePath(activity));
		// A blank entry goes back to the default folder.
		editStorage(activity, " ", R.id.button_ok);
		assertEquals(defaultPath, settingProperty(activity, 0));
		// A real folder is set again first, so that the fallback below shows up as a change.
		editStorage(activity, out.getPath(), R.id.button_ok);
		// A path whose parent folder doesn't exist also ends at the default.
		editStorage(activity, new File(folder.getRoot(), "missing/out").getPath(), R.id.button_ok);
		assertEquals(defaultPath, PropertyManager.getStoragePath(activity));
	}

	@Test
	public void extractButtonCopiesApkOrToastsFailure() throws Exception {
		MainActivity activity = launch();

		Device.rows(activity).get(1).findViewById(R.id.layout_extract).performClick();
		// The load dialog shows as soon as the button is pressed, before any frame runs.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadDialog);
		Device.frames(activity);
		// Copies are named package_versionCode.apk inside the export folder, and the toast reports
		// that path.
		File copy = new File(Environment.getExternalStorageDirectory(), "ApkTemp/com.example.alpha_1.apk");
		assertEquals(copy.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(Files.readAllBytes(alpha.toPath()), Files.readAllBytes(copy.toPath()));

		// With Beta's APK gone, the copy fails and a failure toast appears.
		beta.delete();
		Device.rows(activity).get(2).findViewById(R.id.layout_extract).performClick();
		Device.frames(activity);
		assertEquals("extract failure", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowTapOpensAppDetails() throws Exception {
		MainActivity activity = launch();

		// Position 1 is Alpha's row, since position 0 holds the APK Extractor row.
		shadowOf((ListView) activity.findViewById(R.id.list_package)).performItemClick(1);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals("package:com.example.alpha", intent.getDataString());
	}

	private static void menuKey(MainActivity activity) {
		// Both the down and the up event are sent, as a hardware key press would send them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Device.frames(activity);
	}

	private static void homeItem(MainActivity activity) {
		shadowOf(activity).clickMenuItem(android.R.id.home);
		Device.frames(activity);
	}

	@Test
	public void menuKeyAndHomeToggleDrawer() throws Exception {
		MainActivity activity = launch();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.layout_drawer);
		View settings = activity.findViewById(R.id.layout_settings);

		menuKey(activity);
		assertTrue(drawer.isDrawerOpen(settings));
		menuKey(activity);
		assertFalse(drawer.isDrawerOpen(settings));
		homeItem(activity);
		assertTrue(drawer.isDrawerOpen(settings));
		homeItem(activity);
		assertFalse(drawer.isDrawerOpen(settings));
	}

	@Test
	public void resumeDropsAppsWhoseApkIsGone() throws Exception {
		ActivityController<? extends Activity> controller = Device.launch();

		// Removing the file while the activity is paused makes the next resume drop Beta from the
		// list.
		controller.pause();
		beta.delete();
		controller.resume();
		Device.frames(controller.get());

		assertEquals(Arrays.asList("APK Extractor", "Alpha"), Device.titles(controller.get()));
	}
}
