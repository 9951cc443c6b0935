/*
 * Tests the main screen's first launch. It must show the seven option rows, each with text and
 * icon, and show the changelog dialog only once, storing version 68. An older stored version must
 * wipe the files directory once.
 */
package org.eu.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.eu.guiatv.activity.GuiaTVActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void mainScreenListsTheSevenOptionsAndShowsTheChangelogOnce() {
		GuiaTVActivity activity = Screens.start(GuiaTVActivity.class);
		assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		String[] options = activity.getResources().getStringArray(R.array.first_view_options);
		assertEquals(7, list.getAdapter().getCount());
		// Rows are built straight from the adapter, so every option is checked even if the
		// ListView lays out fewer.
		for (int i = 0; i < options.length; i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			assertEquals(options[i], ((TextView) row.findViewById(R.id.option_name)).getText());
			assertNotNull(((ImageView) row.findViewById(R.id.icon_option)).getDrawable());
		}
		AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(changelog.isShowing());
		assertEquals(activity.getString(R.string.changelog),
				org.robolectric.Shadows.shadowOf(changelog).getMessage().toString());
		// The stored "version" becomes 68, which is why the second start below shows no dialog.
		assertEquals(68, PreferenceManager.getDefaultSharedPreferences(activity).getInt("version", 0));

		// reset forgets the earlier dialog, so a null afterwards proves the second start showed
		// none.
		ShadowAlertDialog.reset();
		Screens.start(GuiaTVActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anOldStoredVersionWipesTheDataFolderOnce() throws Exception {
		// A stored version of 60, below 68, makes the start remove old.xml from getFilesDir,
		// record 68 and still show the changelog.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("version", 60).commit();
		File old = new File(RuntimeEnvironment.getApplication().getFilesDir(), "old.xml");
		assertTrue(old.createNewFile());
		Screens.start(GuiaTVActivity.class);
		assertFalse(old.exists());
		assertEquals(68, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getInt("version", 0));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
