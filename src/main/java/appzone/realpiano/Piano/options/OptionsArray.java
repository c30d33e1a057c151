/*
 * Adapter that turns an OptionsItem array into list rows, each with a setting name and its current
 * value in the two TextViews of the options_item layout. getView inflates a row only when the
 * ListView offers no recycled one. It caches the row's TextViews in an OptionsHolder stored as the
 * row tag, so a recycled row only receives new text.
 */
package appzone.realpiano.Piano.options;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import appzone.realpiano.R;

class OptionsArray extends ArrayAdapter<OptionsItem>
{
	//--------------------------
	//VARIABLES.
	//--------------------------
	private OptionsItem[] m_Elements = null;
	private final Context m_Context;
	private final int m_nLayoutID;
	
	//--------------------------
	//CONSTRUCTOR.
	//--------------------------
	public OptionsArray(Context context, OptionsItem[] labels)
	{
		super(context, R.layout.options_item, labels);
		m_nLayoutID = R.layout.options_item;
		m_Context = context;
		m_Elements = labels;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		//Get current container.
		View row = convertView;		
		// A new holder is made only for a new row; a recycled row brings its holder back through
		// getTag.
		OptionsHolder holder = null;

		//Inflate a new row when none is recycled.
		if (row == null)
		{
			// The cast requires the context to be an Activity; Options passes itself.
			LayoutInflater inflater = ((Activity) m_Context).getLayoutInflater();
			row = inflater.inflate(m_nLayoutID, parent, false);
			
			//Build holder.
			holder = new OptionsHolder();
			row.setTag(holder);
			holder.primaryView = (TextView) row.findViewById(R.id.options_item_primary);
			holder.secondaryView = (TextView) row.findViewById(R.id.options_item_secondary);
		} 
		else
			holder = (OptionsHolder) row.getTag();
		
		//Set content.
        OptionsItem item = m_Elements[position];
        // The position indexes the same array that was given to the superclass, so it stays within
        // the list size.
        holder.primaryView.setText(item.primary);
        holder.secondaryView.setText(item.secondary);
        
		return row;
	}

	static class OptionsHolder
	{
		TextView primaryView;
		TextView secondaryView;
	}

}
