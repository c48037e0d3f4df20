/*
 * Lists the six sort orders, each with a fixed integer key, and maps a key back to its constant
 * through a static SparseArray.
 */
package krow.dev.extractor.util;

import android.util.SparseArray;

public enum Sort
{ 
	NAME_ASC(0), NAME_DESC(1), SIZE_ASC(2), SIZE_DESC(3), DATE_DESC(4), DATE_ASC(5);
	
	private static final SparseArray<Sort> sSortMap = new SparseArray<Sort>();
	
	static
	{
		sSortMap.put(Sort.NAME_ASC.getKey(), Sort.NAME_ASC);
		sSortMap.put(Sort.NAME_DESC.getKey(), Sort.NAME_DESC);
		sSortMap.put(Sort.SIZE_ASC.getKey(), Sort.SIZE_ASC);
		sSortMap.put(Sort.SIZE_DESC.getKey(), Sort.SIZE_DESC);
		sSortMap.put(Sort.DATE_ASC.getKey(), Sort.DATE_ASC);
		sSortMap.put(Sort.DATE_DESC.getKey(), Sort.DATE_DESC);
	}
	
	private int mKey;
	
	private Sort(int key)
	{
		mKey = key;
	}
	
	/**
	 * Returns null for any key other than 0 to 5.
	 */
	public static Sort getSortType(int key)
	{
		return sSortMap.get(key);
	}
	
	public int getKey()
	{
		return mKey;
	}
}
