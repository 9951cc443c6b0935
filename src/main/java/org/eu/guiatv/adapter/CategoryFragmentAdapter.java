/*
 * Fills each row of a category list with the category name, a folder icon and a comma-separated
 * list of the names of the channels in that category. The channel names are fetched through
 * ProgrammingFacade each time a row is drawn. Row views are reused when the list passes one in and
 * inflated otherwise.
 */
package org.eu.guiatv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.eu.guiatv.R;
import org.eu.guiatv.exception.DAOException;
import org.eu.guiatv.facade.ProgrammingFacade;
import org.eu.guiatv.model.Channel;

@SuppressWarnings("unused")
public class CategoryFragmentAdapter extends ArrayAdapter<String> {
	private final Context mContext;
	private final List<String> categories;
	
	public CategoryFragmentAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
		this.categories = objects;
		this.mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String str;
		View v = convertView;

		if(v==null){
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=vi.inflate(R.layout.fragment_category_item,null);
		}
		
		str= categories.get(position);

		if(str!=null){
			TextView tv  = (TextView) v.findViewById(R.id.category_name);
			TextView descr = (TextView) v.findViewById(R.id.category_contents);
			ImageView iv = (ImageView) v.findViewById(R.id.icon_category);
			iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_menu_folder));
			
			if(tv!=null){
				tv.setText(categories.get(position));
				String categoryContents = "";

				// The channel lookup runs on every getView call for the row, not once per
				// category. If it throws DAOException, the trace is printed and tmp stays the
				// empty list, so the description is an empty string.
				ArrayList<Channel> tmp = new ArrayList<Channel>();
				ProgrammingFacade progFac = new ProgrammingFacade();
				try {
					tmp = progFac.getChannelsByCategory(categories.get(position), false);
				} catch (DAOException e) {
					e.printStackTrace();
				}
				for(Channel c : tmp)
					categoryContents += c.getName() + ", ";
				// Strip the trailing separator, if any
				if(categoryContents.length() >= 2)
					categoryContents = categoryContents.substring(0, categoryContents.length() - 2);
				
				// Long text is cut to its first 57 characters plus "...", so it never exceeds 60;
				// for example, a 75-character list becomes 57 characters followed by the ellipsis.
				if(categoryContents.length() > 60){
					categoryContents = categoryContents.substring(0, 57);
					categoryContents += "...";
				}
				descr.setText(categoryContents);
			}
		}
		return v;
	}
}
