/*
 * Reads and writes single keys in SharedPreferences, using either the app's default preferences or
 * a named file opened with the given mode.
 */
package com.dalretra.tecp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesUtils {
	
	private SharedPreferences mPreferences;
	private Context mContext;
	
	public PreferencesUtils(Context ctxt) {
		mContext = ctxt;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	
	public PreferencesUtils(Context ctxt, String name, int mode) {
		mContext = ctxt;
		mPreferences = mContext.getSharedPreferences(name, mode);
	}
	
	public void putString(String key, String value) {
		if (mPreferences != null ) {
			// commit() writes synchronously, so each put blocks the calling thread until the write
			// finishes.
			mPreferences.edit().putString(key, value).commit();
		}
	}
	
	public String getString(String key) {
		String value = null;
		if (mPreferences != null) {
			// A missing key yields null, as does a missing preferences object.
			value = mPreferences.getString(key, value);
		}
		return value;
	}
	
	public void putBoolean(String key, Boolean Value) {
		if (mPreferences != null ) {
			mPreferences.edit().putBoolean(key, Value).commit();
		}
	}
	
	public Boolean getBoolean(String key, Boolean defValue) {
		// defValue applies only to a missing key. Without a preferences object, the result is
		// false.
		return (mPreferences != null) ? 
				mPreferences.getBoolean(key, defValue) : false;
	}
	
	public void putLong(String key, long value) {
		if (mPreferences != null ) {
			mPreferences.edit().putLong(key, value).commit();
		}
	}
	
	public long getLong(String key) {
		long value = 0;
		if (mPreferences != null) {
			// A missing key reads as 0, so a stored 0 and an absent value cannot be told apart.
			value = mPreferences.getLong(key, value);
		}
		return value;
	}
}
