package org.eu.guiatv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

import org.eu.guiatv.R;
import org.eu.guiatv.adapter.TypesFragmentAdapter;

/**
 * Show the programme types in a ListView.
 * 
 */
public class TypesFragment extends SherlockListFragment {

	/**
	 * Static, like CategoriesFragment's: the last listener set serves every instance.
	 */
	public static TypesFragmentListener mListener;

	/**
	 * Callback Listener to let the Activity know the user has choosen a type.
	 */
	public interface TypesFragmentListener {
		/**
		 * Sends to the user activity the position of the type, in the order of
		 * type_options_nontranslatables.
		 * 
		 */
		public void onSwitchToTypeDetailFragment(int selectedType);
	}

	public static Fragment newInstance(TypesFragmentListener listener) {
		mListener = listener;
		return new TypesFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getSherlockActivity().getSupportActionBar().setTitle(
				getResources().getString(R.string.types));
		setListAdapter(new TypesFragmentAdapter(getSherlockActivity(),
				R.layout.fragment_main_item, getResources().getStringArray(R.array.type_options)));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no container the fragment has no view to show, so null is returned.
		if (container == null) {
			return null;
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (mListener != null) {
			mListener.onSwitchToTypeDetailFragment(position);
		}
	}

}
