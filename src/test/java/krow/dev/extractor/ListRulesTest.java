/*
 * Checks the sort orders and the size text on their own, without launching an activity, using apps
 * installed through Device and files in a temporary folder.
 */
package krow.dev.extractor;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import krow.dev.extractor.util.Sort;
import krow.dev.extractor.util.Sorter;
import krow.dev.extractor.view.PackageListAdapter;

@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void sorterOrdersEachSavedKeyAsItsLabelSays() throws Exception {
		// Each of the six orders is a different arrangement of the three apps.
		List<PackageInfo> apps = Arrays.asList(
				Device.install("a", "a", Device.apk(folder.getRoot(), "a", 1, 2000000000L), 0),
				Device.install("b", "b", Device.apk(folder.getRoot(), "b", 3, 3000000000L), 0),
				Device.install("c", "c", Device.apk(folder.getRoot(), "c", 2, 1000000000L), 0));
		// Sizes are a=1, b=3, c=2 and the times rank b, a, c from newest, so the keys read: name
		// ascending, name descending, size small first, size large first, newest first, oldest
		// first.
		String[] expected = {"abc", "cba", "acb", "bca", "bac", "cab"};

		for (int key = 0; key < expected.length; key++) {
			// A fresh copy each round, so every key starts from the same a, b, c input.
			List<PackageInfo> list = new ArrayList<PackageInfo>(apps);
			Sorter.sort(Device.context(), Sort.getSortType(key), list);
			String order = "";
			for (PackageInfo packageInfo : list) {
				order += packageInfo.packageName;
			}
			assertEquals("key " + key, expected[key], order);
		}
	}

	private String size(long bytes) throws Exception {
		RandomAccessFile file = new RandomAccessFile(new File(folder.getRoot(), "size.apk"), "rw");
		// setLength gives a file of exactly that many bytes without writing them.
		file.setLength(bytes);
		file.close();
		return PackageListAdapter.getFileSize(new File(folder.getRoot(), "size.apk"));
	}

	@Test
	public void fileSizeShowsOneDecimalOfItsLargestUnit() throws Exception {
		// A missing file reports length 0. 1536/1024 gives 1.5KB, 5000000/1048576 is about 4.77
		// and rounds to 4.8MB, and 1023 stays below a kilobyte.
		assertEquals("0.0Byte", PackageListAdapter.getFileSize(new File(folder.getRoot(), "missing.apk")));
		assertEquals("1023.0Byte", size(1023));
		assertEquals("1.5KB", size(1536));
		assertEquals("4.8MB", size(5000000));
		assertEquals("1.0GB", size(1L << 30));
	}
}
