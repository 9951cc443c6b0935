/*
 * Shows the type list first. A chosen position is mapped to its untranslated type name, which
 * opens ResultsFragment under the key "category" on the back stack.
 */
package org.eu.guiatv.activities;

import android.os.Bundle;

import org.eu.guiatv.R;
import org.eu.guiatv.fragments.ResultsFragment;
import org.eu.guiatv.fragments.TypesFragment;

/**
 * Hosts the programme types; a type shows the server's programmes of that type.
 */
public class TypesActivity extends ActionBarCommon implements TypesFragment.TypesFragmentListener,
		ResultsFragment.ResultsFragmentListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			showFragment(TypesFragment.newInstance(this), false);
		}
	}

	@Override
	public void onSwitchToTypeDetailFragment(int selectedType) {
		// The position counts rows of the shown type list, so this array must keep the same order:
		// position 2 picks its third name.
		String[] types = getResources().getStringArray(R.array.type_options_nontranslatables);
		showFragment(ResultsFragment.newInstance("category", types[selectedType], this), true);
	}

}
