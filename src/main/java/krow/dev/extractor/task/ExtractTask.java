/*
 * Copies an installed package's APK file into a chosen directory on a background thread, with a
 * modal loading dialog shown meanwhile. onPreExecute builds and shows the dialog, doInBackground
 * copies the file and rewrites mPath, and onPostExecute dismisses the dialog and reports to the
 * listener. Cancelling, through cancel() or the dialog, only sets a flag that suppresses the
 * callback, and the copy still runs to its end.
 */
package krow.dev.extractor.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import krow.dev.extractor.view.dilaog.LoadDialog;

public class ExtractTask extends AsyncTask<Void, Void, Boolean> {

	private OnCompletionListener mCompletionListener;

	private Context mContext;

	private PackageInfo mPackageInfo;

	private String mPath;

	/**
	 * Set on the UI thread by cancel() or by the dialog's cancel listener, and read only in
	 * onPostExecute, never inside the copy loop.
	 */
	private boolean isCancelled;

	private LoadDialog mLoadDialog;

	public interface OnCompletionListener {
		void onCompletion(String path);
		void onError();
	}

	public ExtractTask(Context context, PackageInfo packageInfo, String path) {
		mContext = context;
		mPackageInfo = packageInfo;
		mPath = path;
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
			File apkFile = new File(mPackageInfo.applicationInfo.sourceDir);
			if (!apkFile.exists()) {
				return false;
			}

			StringBuilder builder = new StringBuilder();
			builder.append(mPackageInfo.applicationInfo.packageName);
			// The file name is packageName_versionCode.apk, for example com.example.app_12.apk for
			// version 12, and an existing file with that name is overwritten.
			builder.append("_").append(mPackageInfo.versionCode);
			builder.append(".apk");
			File outFile = new File(mPath, builder.toString());
			// From here mPath holds the full output path, which onPostExecute passes to
			// onCompletion.
			mPath = outFile.getAbsolutePath();
			
			FileInputStream inStream = new FileInputStream(apkFile);
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(outFile);
				byte[] buffer = new byte[1024];
				int nSize = 0;
				// read returns -1 at end of stream, which ends the loop, and only the nSize bytes
				// actually read are written from the buffer.
				while ((nSize = inStream.read(buffer)) > 0)
					outStream.write(buffer, 0, nSize);
			} finally {
				inStream.close();
				if (outStream != null)
					outStream.close();
			}
			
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
		// After a cancel no callback fires at all, neither onCompletion nor onError.
		if (!isCancelled && mCompletionListener != null) {
			if (result)
				mCompletionListener.onCompletion(mPath);
			else 
				mCompletionListener.onError();
		}
	}

}
