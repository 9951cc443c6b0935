/*
 * Reads the query from the launching intent and records it as a recent suggestion through the
 * app's suggestions provider. It then shows ResultsFragment with the key "query" and that text.
 */
package org.eu.guiatv.activities;

import android.app.SearchManager;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;

import org.eu.guiatv.fragments.ResultsFragment;
import org.eu.guiatv.providers.GuiaTVSuggestionsProvider;

/**
 * The app's searchable activity: saves the query as a recent suggestion and lists the server's
 * matches.
 */
public class SearchActivity extends ActionBarCommon implements
		ResultsFragment.ResultsFragmentListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on recreation, so a rotated screen neither saves the query twice nor adds a
		// second results fragment.
		if (savedInstanceState == null) {
			String query = getIntent().getStringExtra(SearchManager.QUERY);
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
					GuiaTVSuggestionsProvider.AUTHORITY, GuiaTVSuggestionsProvider.MODE);
			suggestions.saveRecentQuery(query, null);
			showFragment(ResultsFragment.newInstance("query", query, this), false);
		}
	}

}
