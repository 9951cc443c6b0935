/*
 * Registers a recent-search suggestions provider under a fixed authority, saving each search query
 * string as a suggestion.
 */
package org.eu.guiatv.providers;

import android.content.SearchRecentSuggestionsProvider;

public class GuiaTVSuggestionsProvider extends SearchRecentSuggestionsProvider {
	public final static String AUTHORITY = "org.eu.guiatv.providers.GuiaTVSuggestionsProvider";
	public final static int MODE = DATABASE_MODE_QUERIES;

	public GuiaTVSuggestionsProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
