/*
 * Shows installed packages in a list beside a settings drawer, and lets the user open an app's
 * system details screen or extract a package into a storage folder. On creation it builds the
 * views and fills two settings rows from PropertyManager, storage path first and sort order
 * second. It then loads packages, either from the GlobalStore list or through FindPackageTask,
 * whose result is cached back into GlobalStore. A sort change saves the choice and hands the
 * adapter's list to SortTask. Each resume drops entries whose package file is gone. The drawer's
 * click handler picks a dialog by row position, so the order in which rows are added matters.
 */
package krow.dev.extractor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import krow.dev.extractor.model.SettingItem;
import krow.dev.extractor.task.ExtractTask;
import krow.dev.extractor.task.FindPackageTask;
import krow.dev.extractor.task.FindPackageTask.OnCompletionListener;
import krow.dev.extractor.task.SortTask;
import krow.dev.extractor.util.PropertyManager;
import krow.dev.extractor.util.Sort;
import krow.dev.extractor.view.PackageListAdapter;
import krow.dev.extractor.view.SettingListAdapter;
import krow.dev.extractor.view.dilaog.ChooserDialog;
import krow.dev.extractor.view.dilaog.EditTextDialog;

public class MainActivity extends ActionBarActivity {
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mActionBarDrawerToggle;
	private ViewGroup mSettingLayout;
	private ListView mPackageListView;
	private ListView mSettingsListView;

	private PackageListAdapter mPackageListAdapter;

	private SettingListAdapter mSettingListAdapter;

	private FindPackageTask mFindPackageTask;
	private ExtractTask mExtractTask;
	private SortTask mSortTask;
	private String[] mSortTypeArray;
	private Sort mSortType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);		
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon_launcher);		
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// initializeView must run first because setupOptionMenu and findPackage use the adapters
		// it creates.
		initializeView();
		setupOptionMenu();
		findPackage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removes packages whose file has vanished, for example ones uninstalled while paused,
		// before the list is redrawn.
		checkAvailability();
		mPackageListAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		// The hardware menu key toggles the settings drawer instead of opening the options menu,
		// and the event counts as handled.
		if (keyCode == KeyEvent.KEYCODE_MENU) {			
			if(mDrawerLayout.isDrawerOpen(mSettingLayout)) {
				mDrawerLayout.closeDrawers();
			} else {
				mDrawerLayout.openDrawer(mSettingLayout);				
			}			
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		
		return result;
	}

	private void initializeView() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.layout_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.shadow_drawer, GravityCompat.START);
		// The toggle is also the drawer listener, so the action bar home indicator follows the
		// drawer's open and closed state.
		mActionBarDrawerToggle = new DrawerToggle(this, mDrawerLayout,
				R.drawable.icon_drawer, R.string.drawer_open,
				R.string.drawer_close);
		mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
		
		mSettingLayout = (ViewGroup)findViewById(R.id.layout_settings);

		mPackageListAdapter = new PackageListAdapter(this);
		mPackageListAdapter.setExtractClickListener(mExtractClickListener);
		mPackageListView = (ListView) findViewById(R.id.list_package);
		// The footer has no data and cannot be selected. It is added before setAdapter, which
		// older ListView releases require for footers.
		mPackageListView.addFooterView(getLayoutInflater().inflate(R.layout.footer_dummy, null), null, false);
		mPackageListView.setAdapter(mPackageListAdapter);
		mPackageListView.setOnItemClickListener(mPackageItemClickListener);

		mSettingListAdapter = new SettingListAdapter(this);
		mSettingsListView = (ListView) findViewById(R.id.list_settings);
		mSettingsListView.setAdapter(mSettingListAdapter);
		mSettingsListView.setOnItemClickListener(mSettingItemClickListener);
	}

	private void setupOptionMenu() {
		String storagePath = PropertyManager.getStoragePath(this);
		int sortType = PropertyManager.getSortType(this);
		
		mSortTypeArray = getResources().getStringArray(R.array.sort_type);
		mSortType = Sort.getSortType(sortType);
		
		// The storage row is added first, so it sits at position 0. mSettingItemClickListener
		// relies on this to choose the storage dialog.
		SettingItem storageOptionItem = new SettingItem();
		storageOptionItem.setName(getString(R.string.option_storage));
		storageOptionItem.setProperty(storagePath);
		mSettingListAdapter.addSettingItem(storageOptionItem);

		SettingItem sortOptionItem = new SettingItem();
		sortOptionItem.setName(getString(R.string.option_sort));
		// The stored sort type is used directly as an index into the label array. For example, 1
		// shows the second label, so the saved value must stay inside the array's range.
		sortOptionItem.setProperty(mSortTypeArray[sortType]);
		mSettingListAdapter.addSettingItem(sortOptionItem);
		
		mSettingListAdapter.notifyDataSetChanged();
	}

	private void findPackage() {
		// If a cached list exists, as when the activity is recreated, it is only re-sorted.
		// Otherwise a scan runs with the current sort type.
		List<PackageInfo> packageInfoList = GlobalStore.getInstance().getPackageInfoList();

		if (packageInfoList != null) {
			mPackageListAdapter.setPackageInfoList(packageInfoList);
			sort(mSortType);
		} else {
			mFindPackageTask = new FindPackageTask(this, mSortType);
			mFindPackageTask.setOnCompletionListener(mFindCompletionListener);
			mFindPackageTask.execute();
		}
	}
	
	/**
	 * type is the position picked in the chooser. The method updates the row label, saves the
	 * type, maps it to a Sort, redraws the settings, then re-sorts the packages.
	 */
	private void sort(SettingItem settingItem, int type) {
		settingItem.setProperty(mSortTypeArray[type]);
		PropertyManager.setSortType(this, type);
		mSortType = Sort.getSortType(type);
		mSettingListAdapter.notifyDataSetChanged();
		sort(mSortType);
	}
	
	private void sort(Sort sort) {
		// A null Sort skips the task and leaves the list in its current order.
		if (sort != null) {
			// The task gets the adapter's own list, and the completion listener only redraws the
			// adapter. The shown order is therefore whatever the task leaves in that list.
			mSortTask = new SortTask(this, sort, mPackageListAdapter.getPackageInfoList());
			mSortTask.setOnCompletionListener(mSortCompletionListener);
			mSortTask.execute();
		}
	}

	private void extract(PackageInfo packageInfo) {
		// The storage path is read when extraction starts, so a path saved in the dialog applies
		// to the next extraction.
		mExtractTask = new ExtractTask(this, packageInfo, PropertyManager.getStoragePath(this));
		mExtractTask.setOnCompletionListener(mExtractCompletionListener);
		mExtractTask.execute();
	}

	private void checkAvailability() {
		List<PackageInfo> packageInfoList = mPackageListAdapter.getPackageInfoList();
		File file;
		PackageInfo packageInfo;

		// The loop walks backwards so that remove(i) only shifts entries already checked. For
		// example, with three items, removing index 1 leaves index 0 still to visit.
		for (int i = packageInfoList.size() - 1; i >= 0; i--) {
			packageInfo = packageInfoList.get(i);
			// A missing file at the application's sourceDir is taken to mean the package is no
			// longer installed.
			file = new File(packageInfo.applicationInfo.sourceDir);

			if (!file.exists()) {
				packageInfoList.remove(i);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Each task field stays null until its task has been started, hence the checks before
		// cancel.
		if (mFindPackageTask != null) {
			mFindPackageTask.cancel();
		}
		if (mSortTask != null) {
			mSortTask.cancel();
		}
		super.onDestroy();
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator after state restore, so it matches whether the drawer is
		// open.
		mActionBarDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mActionBarDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// The drawer toggle sees the home button first. If it consumes the item, nothing else
		// runs.
		if (mActionBarDrawerToggle.onOptionsItemSelected(item)) {
			result = true;
		} else {
			switch (item.getItemId()) {
				case R.id.action_search:
					// Search opens SearchActivity with a slide animation, then falls through to
					// the superclass, whose result is returned.
					Intent searchIntent = new Intent(this, SearchActivity.class);
					startActivity(searchIntent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					break;				
			}
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	private void showSortDialog(final SettingItem settingItem) {
		final ChooserDialog chooserDialog = new ChooserDialog(this);
		chooserDialog.setTitle(R.string.option_sort);
		// Preselects the saved sort index. A pick dismisses the dialog and passes its position to
		// sort(SettingItem, int).
		chooserDialog.setItemList(mSortTypeArray, PropertyManager.getSortType(this), new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooserDialog.dismiss();
				sort(settingItem, position);
			}
		});
		chooserDialog.show();
	}
	
	private void showStorageEditDialog(final SettingItem settingItem) {
		final EditTextDialog editTextDialog = new EditTextDialog(this);
		editTextDialog.setTitle(R.string.option_storage);
		editTextDialog.setHint(PropertyManager.getDefaultPath());
		editTextDialog.setText(PropertyManager.getStoragePath(this));
		editTextDialog.setPositiveButton(R.string.button_ok, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editTextDialog.dismiss();
				// A blank entry becomes null. A missing folder is created if possible. Any failure
				// or exception also gives null, and a success is stored as an absolute path, so a
				// relative entry like "out" resolves against the process working directory.
				String storagePath = editTextDialog.getEditText().getText().toString();
				
				if(storagePath != null && storagePath.trim().length() > 0) {
					try {
						File file = new File(storagePath);
						
						if(!file.exists()) {
							// mkdir creates only the last directory. For example, "/a/b" fails
							// when "/a" does not exist, and the path is then cleared.
							if(!file.mkdir()) {
								storagePath = null;
							}
						}
						
						if(storagePath != null) {
							storagePath = file.getAbsolutePath();
						}
					} catch(Exception e) {
						storagePath = null;
					}
				} else {
					storagePath = null;
				}
				
				// null is also written when validation fails. The row then reads the value back
				// from PropertyManager, so it shows what was actually stored, not the raw input.
				PropertyManager.setStoragePath(MainActivity.this, storagePath);
				settingItem.setProperty(PropertyManager.getStoragePath(MainActivity.this));
				mSettingListAdapter.notifyDataSetChanged();
			}
		});
		editTextDialog.setNegativeButton(R.string.button_cancel, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editTextDialog.dismiss();
			}
		});
		editTextDialog.show();
	}
	
	/**
	 * Both overrides only call the base class, so the toggle behaves like a plain
	 * ActionBarDrawerToggle.
	 */
	private class DrawerToggle extends ActionBarDrawerToggle {

		public DrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
			super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		}

		public void onDrawerOpened(View drawerView) {
			super.onDrawerOpened(drawerView);			
		}

		public void onDrawerClosed(View view) {
			super.onDrawerClosed(view);			
		}
	}

	private OnCompletionListener mFindCompletionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(List<PackageInfo> packageInfoList) {
			if (mPackageListAdapter != null) {
				// Caches the scanned list in GlobalStore so later creations of this activity skip
				// the scan, then shows the list.
				GlobalStore.getInstance().setPackageInfoList(packageInfoList);
				mPackageListAdapter.setPackageInfoList(packageInfoList);
				mPackageListAdapter.notifyDataSetChanged();
			}
		}
	};

	private SortTask.OnCompletionListener mSortCompletionListener = new SortTask.OnCompletionListener() {

		@Override
		public void onCompletion(List<PackageInfo> packageInfoList) {
			// Ignores its list argument and only redraws the adapter.
			if (mPackageListAdapter != null) {
				mPackageListAdapter.notifyDataSetChanged();
			}
		}
	};

	private ExtractTask.OnCompletionListener mExtractCompletionListener = new ExtractTask.OnCompletionListener() {

		@Override
		public void onError() {
			// Failure shows a fixed message. Success shows the path returned by the task.
			Toast.makeText(MainActivity.this, "extract failure", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCompletion(String filepath) {
			Toast.makeText(MainActivity.this, filepath, Toast.LENGTH_SHORT).show();
		}
	};

	private OnItemClickListener mPackageItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Package rows carry their PackageInfo as the view tag, and rows without a tag are
			// ignored.
			if (view.getTag() != null) {
				PackageInfo packageInfo = (PackageInfo) view.getTag();

				try {
					Intent intent = new Intent();

					// From API 9 on, it uses the public application details settings action with a
					// package URI. Older releases target the Settings app's details activity and
					// pass the package name under both extra keys.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.fromParts("package", packageInfo.packageName, null));
					} else {
						intent.setAction(Intent.ACTION_VIEW);
						intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
						intent.putExtra("pkg", packageInfo.packageName);
						intent.putExtra("com.android.settings.ApplicationPkgName", packageInfo.packageName);
					}

					// An exception here, such as no activity matching the intent, is swallowed, so
					// the tap does nothing.
					startActivity(intent);
				} catch (Exception e) {

				}
			}
		}
	};

	private OnClickListener mExtractClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// The extract button's tag must hold the row's PackageInfo, and untagged buttons do
			// nothing.
			if (view.getTag() != null) {
				PackageInfo packageInfo = (PackageInfo) view.getTag();
				extract(packageInfo);
			}
		}
	};

	private OnItemClickListener mSettingItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			if (view.getTag() != null) {
				final SettingItem settingItem = (SettingItem) view.getTag();
				
				// Position 0 opens the storage dialog and any other position opens the sort
				// dialog, matching the row order set in setupOptionMenu.
				if(position == 0) {
					showStorageEditDialog(settingItem);
				} else {
					showSortDialog(settingItem);
				}
			}
			
			// The drawer closes after every tap, including taps on rows without a tag.
			mDrawerLayout.closeDrawers();
		}
	};	
}
