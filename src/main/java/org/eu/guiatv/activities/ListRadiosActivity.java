package org.eu.guiatv.activities;

import android.os.Bundle;

import org.eu.guiatv.fragments.ListRadiosFragment;

/**
 * Lists the server's radios; the picked one goes back to the caller as the result.
 */
public class ListRadiosActivity extends ActionBarCommon {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			showFragment(ListRadiosFragment.newInstance(this), false);
		}
	}

}
