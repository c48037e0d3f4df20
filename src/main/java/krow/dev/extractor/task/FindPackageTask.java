/*
 * Loads the installed packages on a background thread, drops system apps and updated system apps,
 * and sorts the rest with Sorter by the given Sort before handing the list to the listener. The
 * loading dialog stays up from onPreExecute until onPostExecute. Cancelling through cancel() or
 * the dialog only suppresses the callback, and the background work still finishes.
 */
package krow.dev.extractor.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.List;

import krow.dev.extractor.util.Sort;
import krow.dev.extractor.util.Sorter;
import krow.dev.extractor.view.dilaog.LoadDialog;

public class FindPackageTask extends AsyncTask<Void, Void, Boolean>{
	
	private OnCompletionListener mCompletionListener;
	
	private Context mContext;
	
	private List<PackageInfo> mPackageInfoList;
	
	private Sort mSortType;
	
	private boolean isCancelled;
	
	private LoadDialog mLoadDialog;
	
	public interface OnCompletionListener {
		void onCompletion(List<PackageInfo> packageInfoList);
	}
	
	public FindPackageTask(Context context, Sort sortType) {
		mContext = context;
		mSortType = sortType;
	}
	
	public void setOnCompletionListener(OnCompletionListener listener) {
		mCompletionListener = listener;
	}
	
	public void cancel() {
		isCancelled = true;
		
		if (mLoadDialog != null)
			mLoadDialog.dismiss();
	}
	
	@Override
	protected void onPreExecute() {
		mLoadDialog = new LoadDialog(mContext);
		mLoadDialog.setCanceledOnTouchOutside(false);
		mLoadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				isCancelled = true;
			}
		});
		mLoadDialog.show();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			PackageManager packageManager = mContext.getPackageManager();
			mPackageInfoList = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
			
			// Walking from the end means remove(i) shifts only elements that were already checked,
			// so no index is skipped.
			for (int i = mPackageInfoList.size() - 1; i >= 0; i--) {
			    PackageInfo pi = mPackageInfoList.get(i);
			    
			    // 시스템 앱과 업데이트 된 시스템 앱 인지 확인합니다.
			    if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
			                          (pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0){
			    	// 시스템 앱이면 리스트에서 제거합니다.
			    	mPackageInfoList.remove(i);
			    }
			}	
			// The filtered list is sorted in place here on the background thread, where Sorter's
			// file and label lookups run.
			Sorter.sort(mContext, mSortType, mPackageInfoList);
			
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (mLoadDialog != null) {
			mLoadDialog.dismiss();
		}
		
		// Any exception in the background step yields false, and then the listener is not called
		// at all, so the caller gets no error notice.
		if (result && !isCancelled) {
			if (mCompletionListener != null)
				mCompletionListener.onCompletion(mPackageInfoList);
		}
	}
}
