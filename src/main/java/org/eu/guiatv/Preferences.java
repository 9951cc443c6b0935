package org.eu.guiatv;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: "show preview" (config_show_preview) and "Canary Islands time"
 * (config_canarias).
 */
public class Preferences extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

}
