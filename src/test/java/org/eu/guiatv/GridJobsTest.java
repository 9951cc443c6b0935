/*
 * Tests the programme grid. The grid is reached from the main menu with no favourites, and taps
 * and drags on MatrixView are turned into programmes. The grid is also opened from a channel list
 * on that list's category, and reached through the shortcut-creation path.
 */
package org.eu.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.eu.guiatv.activities.ChannelActivity;
import org.eu.guiatv.activity.grid.GridActivity;
import org.eu.guiatv.model.Programm;
import org.eu.guiatv.view.MatrixView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GridJobsTest {

	/**
	 * Builds a single-pointer event at the given view coordinates with metaState 0 and sends it
	 * through dispatchTouchEvent, as a real touch would arrive.
	 */
	private static void touch(MatrixView view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * A down and an up at one spot count as a tap. The tapped programme is read back from the
	 * "program" extra of the activity the grid starts.
	 */
	private static Programm tap(GridActivity grid, MatrixView view, int x, int y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		return (Programm) shadowOf(grid).getNextStartedActivity().getSerializableExtra("program");
	}

	@Test
	public void theGridDrawsTodaysProgrammesScrollsAndOpensOne() throws Exception {
		// Option 4 on the main screen opens the grid. With no favourites stored, it shows
		// no_favourites and moves to navigation item 1.
		GridActivity grid = Screens.option(4);
		// no favourites: a message, then the next category
		assertEquals(grid.getString(R.string.no_favourites),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(1, grid.getSupportActionBar().getSelectedNavigationIndex());
		MatrixView view = (MatrixView) grid.findViewById(R.id.matrix_view);
		assertEquals("TVE 1", view.getChannels().get(0).getName());
		assertEquals(4, view.getChannels().size());

		// the now line stands at 450 - width / 2 + 22 px: tap just right of it, in the first row
		int x = 450 - view.getWidth() / 2 + 22 + 1, y = 35 + 27;
		Programm onAir = tap(grid, view, x, y);
		assertEquals("TVE 1", onAir.getChannel());
		assertTrue(onAir.getStartTime() <= System.currentTimeMillis()
				&& onAir.getEndTime() > System.currentTimeMillis());

		// a drag up by one row brings the second channel under the finger
		touch(view, MotionEvent.ACTION_DOWN, x, y + 55);
		// Down 55 px lower, then a move back to y: a drag of one row's height, so y now hits the
		// second channel.
		touch(view, MotionEvent.ACTION_MOVE, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		assertEquals("La 2", tap(grid, view, x, y).getChannel());
	}

	@Test
	public void aChannelListsMatrixItemOpensTheGridOnItsCategory() throws Exception {
		ChannelActivity channels = Screens.start(ChannelActivity.class,
				new Intent().putExtra("category", "TDT"));
		Screens.menu(channels, R.id.m_matrix);
		GridActivity grid = Screens.next(channels);
		assertEquals("TDT", grid.getResources().getStringArray(R.array.categories_list)[grid
				.getSupportActionBar().getSelectedNavigationIndex()]);
		// The grid's view is waited for rather than read at once, because it may not exist yet
		// after the activity starts.
		Screens.waitFor(() -> grid.findViewById(R.id.matrix_view) != null);
		assertNotEquals(0, ((MatrixView) grid.findViewById(R.id.matrix_view)).getChannels().size());
	}

	@Test
	public void asAShortcutRequestItReturnsTheShortcut() {
		// An ACTION_CREATE_SHORTCUT launch finishes at once, with a result that names the shortcut
		// after button_grid and points it at GridActivity.
		GridActivity grid = Screens.start(GridActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT));
		assertTrue(grid.isFinishing());
		Intent result = shadowOf(grid).getResultIntent();
		assertEquals(grid.getString(R.string.button_grid), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(GridActivity.class.getName(), shortcut.getComponent().getClassName());
	}
}
