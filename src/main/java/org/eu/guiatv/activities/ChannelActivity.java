package org.eu.guiatv.activities;

import android.os.Bundle;

import org.eu.guiatv.fragments.ChannelFragment;
import org.eu.guiatv.fragments.ProgramingFragment;
import org.eu.guiatv.model.Channel;

/**
 * Hosts the channels of the category given in the "category" extra; a channel shows its
 * programming in the same activity.
 */
public class ChannelActivity extends ActionBarCommon implements
		ChannelFragment.ChannelFragmentListener, ProgramingFragment.ProgramingFragmentListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			showFragment(ChannelFragment.newInstance(this, getIntent().getStringExtra("category")),
					false);
		}
	}

	@Override
	public void onSwitchToProgramingFragment(Channel channel) {
		showFragment(ProgramingFragment.newInstance(channel, this), true);
	}

}
