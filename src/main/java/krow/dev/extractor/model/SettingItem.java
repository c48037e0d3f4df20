/*
 * Holds a name and a property string as a plain mutable pair, with no checks on null or empty
 * values.
 */
package krow.dev.extractor.model;

public class SettingItem {
	
	private String mName;
	
	private String mProperty;
	
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getProperty() {
		return mProperty;
	}
	public void setProperty(String property) {
		this.mProperty = property;
	}
}
