/*
 * Two callbacks, each given one Programm, for a selection event and a press event.
 */
package org.eu.guiatv.listener;

import org.eu.guiatv.model.Programm;

public interface ChannelsGridListener {

	void onProgrammSelected(Programm programs);
	void onProgrammPressed(Programm programs);
	
}
