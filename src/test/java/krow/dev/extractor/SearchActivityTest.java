/*
 * Opens SearchActivity from MainActivity's search item, then types Hangul initials and syllables
 * to check which labels remain and that extracting from a filtered row still works. A second test
 * checks InitialSearcher.match directly.
 */
package krow.dev.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import krow.dev.extractor.util.InitialSearcher;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void searchItemFiltersByInitialsAndExtracts() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Two labels start with a syllable whose initial is ㄱ and one with ㄴ, so the initial alone
		// splits them two to one.
		Device.install("com.example.ledger", "가계부", Device.apk(folder.getRoot(), "ledger", 10, 0), 0);
		Device.install("com.example.bag", "가방", Device.apk(folder.getRoot(), "bag", 10, 0), 0);
		Device.install("com.example.compass", "나침반", Device.apk(folder.getRoot(), "compass", 10, 0), 0);
		MainActivity main = (MainActivity) Device.launch().get();

		shadowOf(main).clickMenuItem(R.id.action_search);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(R.anim.slide_in_right, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.slide_out_left, shadowOf(main).getPendingTransitionExitAnimationResourceId());
		// The started intent is built into a real activity here, since Robolectric only records
		// it.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		EditText searchText = (EditText) search.findViewById(R.id.edittext_search);

		// Three installed apps plus the APK Extractor row from the first scan.
		assertEquals(4, ((ListView) search.findViewById(R.id.list_package)).getCount());
		searchText.setText("ㄱ");
		Device.frames(search);
		assertEquals(Arrays.asList("가계부", "가방"), Device.titles(search));
		// ㄱ방 keeps only 가방: the initial matches 가, and the full syllable 방 must match exactly.
		searchText.append("방");
		Device.frames(search);
		assertEquals(Arrays.asList("가방"), Device.titles(search));

		// The single filtered row is 가방, so the copy is named after com.example.bag.
		Device.rows(search).get(0).findViewById(R.id.layout_extract).performClick();
		Device.frames(search);
		File copy = new File(Environment.getExternalStorageDirectory(), "ApkTemp/com.example.bag_1.apk");
		assertEquals(copy.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertTrue(copy.isFile());
	}

	@Test
	public void initialMatchesSyllablesOtherCharactersMatchExactly() {
		assertTrue(InitialSearcher.match("가방", "ㄱ"));
		assertTrue(InitialSearcher.match("나침반", "ㅊ반"));
		assertFalse(InitialSearcher.match("가방", "ㄴ"));
		// A full syllable in the keyword must equal the label's syllable; 바 does not match 방.
		assertFalse(InitialSearcher.match("가방", "ㄱ바"));

		assertTrue(InitialSearcher.match("Alpha", "ph"));
		// Latin letters match as a case-sensitive substring, so al fails on Alpha.
		assertFalse(InitialSearcher.match("Alpha", "al"));
		assertTrue(InitialSearcher.match("ㄱ자", "ㄱ"));
		assertTrue(InitialSearcher.match("Alpha", ""));

		// A keyword longer than the label fails.
		assertFalse(InitialSearcher.match("가", "가방"));
	}
}
