/*
 * Keeps a static reference to the application object, set in onCreate, and holds one shared list
 * of installed packages that outlives single activities. MainActivity reuses this list instead of
 * scanning again, and stores the scan result here.
 */
package krow.dev.extractor;

import android.app.Application;
import android.content.pm.PackageInfo;

import java.util.List;

public class GlobalStore extends Application {

	private List<PackageInfo> mPackageInfoList;
	private static GlobalStore mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	@Override
	public void onTerminate() {
		if (mPackageInfoList != null) {
			mPackageInfoList.clear();
			mPackageInfoList = null;
		}
		super.onTerminate();
	}

	public static GlobalStore getInstance() {
		return mInstance;
	}

	public List<PackageInfo> getPackageInfoList() {
		return mPackageInfoList;
	}

	public void setPackageInfoList(List<PackageInfo> packageInfoList) {
		mPackageInfoList = packageInfoList;
	}
}
