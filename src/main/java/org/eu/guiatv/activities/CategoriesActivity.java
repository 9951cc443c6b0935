/*
 * Puts the category list on screen and, when a category is chosen, starts ChannelActivity with
 * that category's name in the "category" extra.
 */
package org.eu.guiatv.activities;

import android.content.Intent;
import android.os.Bundle;

import org.eu.guiatv.fragments.CategoriesFragment;

/**
 * Hosts the category list; a category opens its channels in ChannelActivity.
 */
public class CategoriesActivity extends ActionBarCommon implements
		CategoriesFragment.CategoriesFragmentListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start: after recreation the restored fragment is already shown, and
		// adding another would duplicate it.
		if (savedInstanceState == null) {
			showFragment(CategoriesFragment.newInstance(this), false);
		}
	}

	@Override
	public void onSwitchToChannelsFragment(String category) {
		Intent intent = new Intent(this, ChannelActivity.class);
		intent.putExtra("category", category);
		startActivity(intent);
	}

}
