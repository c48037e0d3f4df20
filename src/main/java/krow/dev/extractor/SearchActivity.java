/*
 * Lists the stored packages, reruns the label filter on every edit of the search box, and starts
 * an extraction from any row that remains. onCreate wires the adapter and the watcher, then calls
 * search with an empty keyword, so the full list shows before any typing. Each search rebuilds its
 * result from the whole stored list, so deleting characters brings rows back.
 */
package krow.dev.extractor;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import krow.dev.extractor.task.ExtractTask;
import krow.dev.extractor.util.InitialSearcher;
import krow.dev.extractor.util.PropertyManager;
import krow.dev.extractor.view.PackageListAdapter;

/**
 * Filters the packages that MainActivity's scan keeps in GlobalStore by label as the user types.
 * A Hangul initial in the search text matches any syllable that starts with it.
 */
public class SearchActivity extends ActionBarActivity {
	private PackageManager mPackageManager;
	/**
	 * Taken from GlobalStore once in onCreate; search only reads it and never changes it.
	 */
	private List<PackageInfo> mPackageInfoList;
	private PackageListAdapter mPackageListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		mPackageManager = getPackageManager();
		mPackageInfoList = GlobalStore.getInstance().getPackageInfoList();

		mPackageListAdapter = new PackageListAdapter(this);
		mPackageListAdapter.setExtractClickListener(mExtractClickListener);
		ListView packageListView = (ListView) findViewById(R.id.list_package);
		packageListView.setAdapter(mPackageListAdapter);

		EditText searchView = (EditText) findViewById(R.id.edittext_search);
		searchView.addTextChangedListener(mSearchWatcher);
		search("");
	}

	/**
	 * Loads every label through the PackageManager on each call, then hands the adapter a new
	 * list; notifyDataSetChanged is what makes the ListView redraw with it.
	 */
	private void search(String keyword) {
		List<PackageInfo> resultList = new ArrayList<PackageInfo>();

		// An empty keyword matches every label.
		for (PackageInfo packageInfo : mPackageInfoList) {
			String label = packageInfo.applicationInfo.loadLabel(mPackageManager).toString();
			if (InitialSearcher.match(label, keyword)) {
				resultList.add(packageInfo);
			}
		}
		mPackageListAdapter.setPackageInfoList(resultList);
		mPackageListAdapter.notifyDataSetChanged();
	}

	private TextWatcher mSearchWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only this callback acts, after the edit is in place, so the filter always sees the
			// final text.
			search(s.toString());
		}
	};

	private OnClickListener mExtractClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// The clicked view's tag must hold the row's PackageInfo, or this cast fails.
			PackageInfo packageInfo = (PackageInfo) view.getTag();
			// The export folder is read at click time, so a folder changed in settings applies to
			// the next extraction.
			ExtractTask extractTask = new ExtractTask(SearchActivity.this, packageInfo, PropertyManager.getStoragePath(SearchActivity.this));
			extractTask.setOnCompletionListener(new ExtractTask.OnCompletionListener() {

				@Override
				public void onError() {
					Toast.makeText(SearchActivity.this, "extract failure", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCompletion(String filepath) {
					Toast.makeText(SearchActivity.this, filepath, Toast.LENGTH_SHORT).show();
				}
			});
			extractTask.execute();
		}
	};
}
