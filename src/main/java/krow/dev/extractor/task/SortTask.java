/*
 * Re-sorts an existing package list in place on a background thread with Sorter and the given
 * Sort, with a loading dialog shown meanwhile. The list object passed to the constructor is the
 * one given to onCompletion, so the caller's list is reordered even when the task is cancelled.
 */
package krow.dev.extractor.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import java.util.List;

import krow.dev.extractor.util.Sort;
import krow.dev.extractor.util.Sorter;
import krow.dev.extractor.view.dilaog.LoadDialog;

public class SortTask extends AsyncTask<Void, Void, Boolean>{
	
	private OnCompletionListener mCompletionListener;
	
	private Context mContext;
	
	private List<PackageInfo> mPackageInfoList;
	
	private Sort mSortType;
	
	private boolean isCancelled;
	
	private LoadDialog mLoadDialog;
	
	public SortTask(Context context, Sort sortType, List<PackageInfo> packageInfoList) {
		mContext = context;
		mSortType = sortType;
		// The list is kept by reference, and doInBackground sorts this very list.
		mPackageInfoList = packageInfoList;
	}
	
	public interface OnCompletionListener {
		void onCompletion(List<PackageInfo> packageInfoList);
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
			// Exceptions from Sorter, such as those from a null list or a null sort type, turn
			// into false.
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
		
		// On failure or cancel the listener is skipped, and there is no error callback.
		if (result && !isCancelled) { 
			if (mCompletionListener != null)
				mCompletionListener.onCompletion(mPackageInfoList);
		}
	}
}
