package com.Garbemex.ratesessions;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the rate dialog setting in the app's SharedPreferences across launches.
 */
public class SettingDataManger {

	private static final String PREF_NAME = "app_setting";
	private static final String KEY_SHOWDIALOG = "showdialog";
	private static final String KEY_FALUT = "falut";

	private SharedPreferences pref;

	public SettingDataManger(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public AppSetting getAppSetting() {
		AppSetting setting = new AppSetting();
		// On a fresh install both are empty, so the rate dialog is shown.
		setting.setShowdialog(pref.getString(KEY_SHOWDIALOG, ""));
		setting.setFalut(pref.getString(KEY_FALUT, ""));
		return setting;
	}

	public void storeAppSetting(AppSetting setting) {
		pref.edit().putString(KEY_SHOWDIALOG, setting.getShowdialog())
				.putString(KEY_FALUT, setting.getFalut()).commit();
	}

}
