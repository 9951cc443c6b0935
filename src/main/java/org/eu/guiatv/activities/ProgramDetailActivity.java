package org.eu.guiatv.activities;

import android.os.Bundle;

import org.eu.guiatv.fragments.ExtrasFragment;
import org.eu.guiatv.fragments.ProgramDetailFragment;
import org.eu.guiatv.model.Programm;

/**
 * Hosts the details of the programme given in the "program" extra; "more programmes" shows its
 * other airings.
 */
public class ProgramDetailActivity extends ActionBarCommon implements
		ProgramDetailFragment.ProgramDetailFragmentListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Programm program = (Programm) getIntent().getSerializableExtra("program");
			showFragment(ProgramDetailFragment.newInstance(program, this), false);
		}
	}

	@Override
	public void onSwitchToExtrasFragment(Programm program) {
		showFragment(ExtrasFragment.newInstance(program), true);
	}

}
