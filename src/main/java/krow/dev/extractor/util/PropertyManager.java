/*
 * Stores and reads the export directory and the sort type in one private SharedPreferences file,
 * and computes a default directory on external storage. getStoragePath falls back to
 * getDefaultPath when no path is saved, so it can return null when external storage is not mounted
 * or the folder cannot be made.
 */
package krow.dev.extractor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class PropertyManager {
	
	private static final String NAME_PROPERTY_APPLICATION = "krow.dev.extractor";

	private static final String NAME_STORAGE = "ApkTemp";
  
	private static final String KEY_STORAGE_PATH = "key_storage";
	
	private static final String KEY_SORT_TYPE = "key_sort_type";
	
	private static final int DEFAULT_SORT_TYPE = 0;
    
    public static void setStoragePath(Context context, String path) {
        SharedPreferences sp = context.getSharedPreferences(NAME_PROPERTY_APPLICATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_STORAGE_PATH, path);
        // commit writes synchronously and blocks the caller until the value is stored.
        editor.commit();
    }
    
    public static String getStoragePath(Context context) {
        String result = null;
        
        SharedPreferences sp = context.getSharedPreferences(NAME_PROPERTY_APPLICATION, Context.MODE_PRIVATE);
        try {
            // getDefaultPath runs on every call, even when a path is saved, so the default folder
            // may be created each time.
            result = sp.getString(KEY_STORAGE_PATH, getDefaultPath());
        } catch (Exception e) {}
       
        return result;
    }
    
    public static String getDefaultPath() {
        String result = null;
        
        boolean isCreateFolder = true;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), NAME_STORAGE);
            
            if (!file.exists()) {
                // mkdir creates only the last folder, and if it fails the result stays null.
                isCreateFolder = file.mkdir();
            }
            if (isCreateFolder) {
                result = file.getAbsolutePath();
            }
        }
        
        return result;
    }
    
    public static void setSortType(Context context, int sortType) {
        SharedPreferences sp = context.getSharedPreferences(NAME_PROPERTY_APPLICATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_SORT_TYPE, sortType);
        editor.commit();
    }
    
    public static int getSortType(Context context) {     
        SharedPreferences sp = context.getSharedPreferences(NAME_PROPERTY_APPLICATION, Context.MODE_PRIVATE);
        
        // 0 is the key of NAME_ASC in Sort, used when nothing is saved.
        return sp.getInt(KEY_SORT_TYPE, DEFAULT_SORT_TYPE);
    }
}
