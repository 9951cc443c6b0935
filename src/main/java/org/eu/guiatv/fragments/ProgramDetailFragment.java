/*
 * Shows the details of one program: its icon, name, start time and a scrollable description. The
 * options menu offers actions on it: sharing it as plain text, setting an alarm, opening a
 * calendar event editor, and searching two film sites by title. newInstance sets the program and
 * the listener as static fields before the fragment is created, so every instance shows the
 * program passed last. onActivityCreated fills the action bar and views and wires the extras
 * button, which hands the program to the listener. onCreate turns options-menu support on, which
 * is what makes onCreateOptionsMenu run.
 */
package org.eu.guiatv.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eu.guiatv.R;
import org.eu.guiatv.model.Programm;
import org.eu.guiatv.utils.AlarmsManagement;
import org.eu.guiatv.utils.ContextSingleton;

public class ProgramDetailFragment extends SherlockFragment {

	/**
	 * Static, so it outlives any one instance; newInstance and setListener both replace it.
	 */
	public static ProgramDetailFragmentListener mListener;
	public static Programm selectedProgram;

	private ShareActionProvider mShareActionProvider;

	public ProgramDetailFragment() {
	}

	public interface ProgramDetailFragmentListener {
		public void onSwitchToExtrasFragment(Programm program);
	}

	public static Fragment newInstance(Programm program,
			ProgramDetailFragmentListener listener) {
		selectedProgram = program;
		mListener = listener;

		return new ProgramDetailFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With no program only a toast is shown; the action bar and views are left as they were.
		if (selectedProgram == null) {
			Toast.makeText(getSherlockActivity(),
					getResources().getString(R.string.something_wrong),
					Toast.LENGTH_LONG).show();
		} else {

			getSherlockActivity().getSupportActionBar().setNavigationMode(
					ActionBar.NAVIGATION_MODE_STANDARD);

			getSherlockActivity().getSupportActionBar().setTitle(
					selectedProgram.getChannel());

			// getProgramIcon returns 0 when the icon name matches no drawable.
			getSherlockActivity().getSupportActionBar().setIcon(
					getProgramIcon());

			
			if (getSherlockActivity() != null) {
								
				showDescriptionView(selectedProgram);

				// The button is looked up in the activity's view tree, which holds this fragment's
				// inflated layout once onCreateView has returned it.
				Button bExtras = (Button) getSherlockActivity().findViewById(
						R.id.more_programs);
				bExtras.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mListener
								.onSwitchToExtrasFragment(selectedProgram);
					}
				});

				// A program with an empty extras list has nothing to switch to, so the button is
				// taken out of the layout.
				if (selectedProgram.getProgramExtras().size() == 0) {
					bExtras.setVisibility(View.GONE);
				}
				
			} 

			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return (container == null) ? null : inflater.inflate(
				R.layout.fragment_program_detail, container, false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.programdetailsmenu, menu);
		MenuItem item = menu.findItem(R.id.m_share);
		mShareActionProvider = (ShareActionProvider) item.getActionProvider();
		// The share provider keeps past share choices in this history file and orders the share
		// targets by them.
		mShareActionProvider.setShareHistoryFileName("share_history.xml");
		Intent intent = createShareIntent();
		// createShareIntent returns null when no program is set, and the provider is then left
		// with no share intent.
		if (intent != null)
			mShareActionProvider.setShareIntent(intent);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		Log.d(getClass().getName(), "opcion: " + item.getItemId());

		// With no program the handler runs no action and returns true, marking the item as
		// handled.
		if (selectedProgram == null) {
			Toast.makeText(getSherlockActivity(),
					getResources().getString(R.string.something_wrong),
					Toast.LENGTH_LONG).show();
		} else {

			// Example: "Cine: Alien" loses the "Cine: " prefix, any remaining "Cine" is removed
			// too, and the rest is URL-encoded, so "Alien" becomes the search term.
			String progName = Uri.encode(selectedProgram.getName()
					.replace("Cine: ", "").replace("Cine", ""));
			
			switch (item.getItemId()) {
						
			case R.id.m_alarm:
				AlarmsManagement.addAlarm(selectedProgram);
				break;

			case R.id.m_gcalendar:
				showGCalendar();
				break;

			case R.id.m_imdb:
				getSherlockActivity().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.imdb.com/find?s=all&q=" + progName)));
				break;

			case R.id.m_filmaffinity:
				getSherlockActivity().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.filmaffinity.com/es/search.php?stext=" 
								+ progName + "&stype=title")));
				break;
				
			}

			// Every item, handled or not, then goes to the superclass, whose result is returned.
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	private void showGCalendar() {

		long eventStartInMillis = selectedProgram.getStartTime();
		long eventEndInMillis = selectedProgram.getEndTime();

		// An edit action on the calendar event item type asks a calendar app to open a prefilled
		// new event; beginTime and endTime are epoch milliseconds, the same values formatTime
		// turns into a Date.
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("title", selectedProgram.getChannel() + ": "
				+ selectedProgram.getName());
		intent.putExtra("description",
				getSherlockActivity().getResources().getString(
						R.string.app_long_name)
						+ ": "
						+ selectedProgram.getChannel()
						+ ": "
						+ selectedProgram.getName()
						+ ". "
						+ selectedProgram.getDescription());
		intent.putExtra("beginTime", eventStartInMillis);
		intent.putExtra("endTime", eventEndInMillis);
		getSherlockActivity().startActivity(intent);
	}

	/**
	 * Muestra la informacion del programa en una vista separada
	 */
	private void showDescriptionView(Programm prog) {

		ImageView icon_ch = (ImageView) getActivity().findViewById(
				R.id.icon_detail_dialog);

		Class<R.drawable> res = R.drawable.class;
		Field field;
		int drawableIconReference = 0;
		try {
			// Reflection maps the icon name to the static int id of the drawable with that name.
			// If there is none, the exception is printed and the image view keeps its current
			// image.
			field = res.getDeclaredField(prog.getIconName());
			drawableIconReference = field.getInt(null);
			icon_ch.setImageResource(drawableIconReference);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		TextView title_dialog = (TextView) getActivity().findViewById(
				R.id.title_dialog);
		title_dialog.setText(prog.getName());

		TextView date_dialog = (TextView) getActivity().findViewById(
				R.id.date_dialog);
		String date_description = formatTime(prog.getStartTime());
		date_dialog.setText(date_description);

		TextView descr_dialog = (TextView) getActivity().findViewById(
				R.id.descr_dialog);
		descr_dialog.setText(prog.getDescription());
		// Lets a long description scroll inside its own text view.
		descr_dialog.setMovementMethod(new ScrollingMovementMethod());
	}

	private int getProgramIcon() {

		Class<R.drawable> res = R.drawable.class;
		Field field;
		int drawableIconReference = 0;
		try {
			// Uses the same lookup as showDescriptionView, but only returns the id, which is 0
			// when the name matches no drawable.
			field = res.getDeclaredField(selectedProgram.getIconName());
			drawableIconReference = field.getInt(null);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return drawableIconReference;
	}

	/**
	 * Builds the share text with the subject "<name> en <channel> el <time>" and a body of
	 * labelled lines. The labels come from string resources read through ContextSingleton rather
	 * than this fragment's resources.
	 */
	private Intent createShareIntent() {

		if (selectedProgram == null) {
			return null;
		}

		String title = selectedProgram.getName();
		String date = formatTime(selectedProgram.getStartTime());
		String title_channel = selectedProgram.getChannel();

		Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
		sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, title + " en "
				+ title_channel + " el " + date);
		sendMailIntent.putExtra(Intent.EXTRA_TEXT,
				ContextSingleton.getContextSingleton().getString(
						R.string.sent_from_android)
						+ "\n"
						+ ContextSingleton.getContextSingleton().getString(
								R.string.program_which)
						+ " "
						+ title
						+ "\n"
						+ ContextSingleton.getContextSingleton().getString(
								R.string.program_where)
						+ " "
						+ title_channel
						+ "\n"
						+ ContextSingleton.getContextSingleton().getString(
								R.string.program_when)
						+ " "
						+ date
						+ "\n"
						+ ContextSingleton.getContextSingleton().getString(
								R.string.app_long_name));
		sendMailIntent.setType("text/plain");

		return sendMailIntent;
	}

	private String formatTime(long dateTaken) {
		Date date;
		date = new Date(dateTaken);
		// The pattern comes from a string resource, and SimpleDateFormat applies the default
		// locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				getString(R.string.very_long_time_format));

		return dateFormat.format(date);
	}

	private class AddAlarm extends AsyncTask<Programm, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Programm... params) {
			AlarmsManagement.addAlarm(params[0]);
			return true;
		}

	}

	public static ProgramDetailFragmentListener getListener() {
		return mListener;
	}

	/**
	 * Replaces the listener for every instance, since the field is static.
	 */
	public static void setListener(ProgramDetailFragmentListener mListener) {
		ProgramDetailFragment.mListener = mListener;
	}

}
