/*
 * Static accessors for the account, the token and a boolean flag, all kept in one private
 * SharedPreferences file. The file is opened again on every access with the context from
 * AppSession. Missing strings read as null and missing flags as false.
 */
package com.ellelor.douwan.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellelor.douwan.util.AppSession;

public class Preferences {

	public static String getAccount() {
		return getString("account");
	}

	public static void setAccount(String value) {
		saveString("account", value);
	}

	public static void saveBoolean(String pKey, Boolean pValue) {
		SharedPreferences.Editor lEditor = getPreferences().edit();
		lEditor.putBoolean(pKey, pValue);
		// apply writes to disk in the background, while saveString uses commit, which blocks until
		// the write finishes.
		lEditor.apply();
	}

	public static void saveString(String pKey, String pValue) {
		SharedPreferences.Editor lEditor = getPreferences().edit();
		lEditor.putString(pKey, pValue);
		lEditor.commit();
	}

	public static void setExampleRecord(boolean value) {
		saveBoolean("exampleRecord", value);
	}

	public static String getToken() {
		return getString("token");
	}

	public static void setToken(String value) {
		saveString("token", value);
	}

	public static String getString(String pKey) {
		return getPreferences().getString(pKey, null);
	}

	public static boolean getExampleRecord() {
		return getFlag("exampleRecord");
	}

	static SharedPreferences getPreferences() {
		Context lContext = AppSession.getAppContext();
		String lName = "DD";
		return lContext.getSharedPreferences(lName, Context.MODE_PRIVATE);
	}

	public static Boolean getFlag(String pKey) {
		// The primitive result is boxed into Boolean, so it is never null even though the type
		// allows it.
		return getPreferences().getBoolean(pKey, false);
	}
}
