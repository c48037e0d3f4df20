/*
 * Sorts a list of PackageInfo in place by app label, APK file size or APK last-modified time,
 * ascending or descending. sort stores the context's PackageManager in a static field before
 * sorting, because the name comparator reads labels through it. The descending orders wrap the
 * ascending comparators in Collections.reverseOrder.
 */
package krow.dev.extractor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Sorter {

	/**
	 * Shared static state set by each sort call. While it is null the name comparator treats every
	 * pair as equal, and the stable sort leaves the order unchanged.
	 */
	private static PackageManager sPackageManager;

	/** 이름순으로 정렬 */
	private static final Comparator<PackageInfo> sNameComparator = new Comparator<PackageInfo>() {

		@Override
		public int compare(PackageInfo src, PackageInfo dst) {
			int result = 0;
			if (sPackageManager == null)
				return result;

			String str1 = src.applicationInfo.loadLabel(sPackageManager).toString();
			String str2 = dst.applicationInfo.loadLabel(sPackageManager).toString();
			// String.compareTo compares UTF-16 code units, so upper-case labels sort before
			// lower-case ones, for example "Zoo" before "apple".
			result = str1.compareTo(str2);

			return result;
		}
	};

	/** 용량순으로 정렬 */
	private static final Comparator<PackageInfo> sSizeComparator = new Comparator<PackageInfo>() {

		@Override
		public int compare(PackageInfo src, PackageInfo dst) {
			int result = 0;
			File srcFile = new File(src.applicationInfo.sourceDir);
			File dstFile = new File(dst.applicationInfo.sourceDir);

			long srcSize = getFileSize(srcFile);
			long dstSize = getFileSize(dstFile);

			// Returns only -1, 0 or 1. For example, sizes 5000 and 3000 give 1, so the larger APK
			// sorts later in ascending order.
			if(srcSize > dstSize) {
				result = 1;
			} else if (srcSize < dstSize) {
				result = -1;
			}

			return result;
		}

		private long getFileSize(File file) {
			long result = 0;

			// A missing APK file counts as size 0 and sorts first in ascending order.
			if (file.exists()) {
				result = file.length();
			}

			return result;
		}
	};

	/** 날짜순으로 정렬 */
	private static final Comparator<PackageInfo> sDateComparator = new Comparator<PackageInfo>() {

		@Override
		public int compare(PackageInfo src, PackageInfo dst) {
			int result = 0;
			File srcFile = new File(src.applicationInfo.sourceDir);
			File dstFile = new File(dst.applicationInfo.sourceDir);

			// Last-modified times in milliseconds. A missing file counts as 0, the oldest.
			long srcLastModified = getLastModified(srcFile);
			long dstLastModified = getLastModified(dstFile);

			if(srcLastModified > dstLastModified) {
				result = 1;
			} else if (srcLastModified < dstLastModified) {
				result = -1;
			}

			return result;
		}

		private long getLastModified(File file) {
			long result = 0;

			if (file.exists()) {
				result = file.lastModified();
			}

			return result;
		}
	};

	private Sorter() {}

	public static void sort(Context context, Sort sort, List<PackageInfo> packageInfoList) {
		// 패키지 매니저에 접근 객체를 만듭니다.
		sPackageManager = context.getPackageManager();

		// A null sort throws NullPointerException here. The default branch leaves the list
		// unchanged, but every constant has its own case, so none reaches it.
		switch (sort) {
		case NAME_ASC:
			Collections.sort(packageInfoList, sNameComparator);
			break;
		case NAME_DESC:
			Collections.sort(packageInfoList, Collections.reverseOrder(sNameComparator));
			break;
		case SIZE_ASC:
			Collections.sort(packageInfoList, sSizeComparator);
			break;
		case SIZE_DESC:
			Collections.sort(packageInfoList, Collections.reverseOrder(sSizeComparator));
			break;
		case DATE_DESC:
			Collections.sort(packageInfoList, Collections.reverseOrder(sDateComparator));
			break;
		case DATE_ASC:
			Collections.sort(packageInfoList, sDateComparator);
			break;
		default:
			break;
		}
	}
}
