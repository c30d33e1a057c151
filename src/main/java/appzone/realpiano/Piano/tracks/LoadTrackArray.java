/*
 * Adapter for track list rows: each row shows a track name, an optional duration line, and two
 * image buttons, one to rename and one to delete the track. getView binds a LoadTrackItem to a row
 * and attaches new OnChangeTrackName and OnRemoveTrack listeners that capture that item, so a
 * recycled row acts on the item it currently shows. Each listener briefly swaps its button image
 * and opens a dialog. On OK, the rename listener saves the new name through
 * TracksTools.ChangeTrackName and the delete listener removes the file; both then call
 * RestartActivity, which relaunches LoadTrack so the list is rebuilt. The context must be the
 * hosting Activity, because inflation, dialogs and the restart all depend on it.
 */
package appzone.realpiano.Piano.tracks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import appzone.realpiano.Piano.filemanage.TracksTools;
import appzone.realpiano.R;

import java.io.File;

class LoadTrackArray extends ArrayAdapter<LoadTrackItem>
{
	//--------------------------
	//VARIABLES.
	//--------------------------
	private LoadTrackItem[] m_Data = null;
	private final Context m_Context;
	private final int m_nLayoutID;
	
	//--------------------------
	//CONSTRUCTOR.
	//--------------------------
	public LoadTrackArray(Context context, LoadTrackItem[] data)
	{
		// The superclass and m_Data get the same array, so the list size and the indexing in
		// getView agree.
		super(context, R.layout.loadtrack_item, data);
		m_Context = context;
		m_nLayoutID = R.layout.loadtrack_item;
		m_Data = data;

	}

	@Override
	public View getView(int position, final View convertView, ViewGroup parent)
	{
		//Get current container.
		View row = convertView;		
		LoadTrackContainer holder = null;

		//Inflate a new row when none is recycled.
		if (row == null)
		{
			//Inflate the new one.
			LayoutInflater inflater = ((Activity) m_Context).getLayoutInflater();
			row = inflater.inflate(m_nLayoutID, parent, false);
			
			// The holder caches the row's four views and is stored as the row tag, so recycled
			// rows skip the lookups.
			holder = new LoadTrackContainer();
			
			if(row != null)
			{
				holder.primary = (TextView) row.findViewById(R.id.loadtrack_item_primary);
				row.setTag(holder);
			}
			
			holder.secondary = (TextView) ((row != null) ? row.findViewById(R.id.loadtrack_item_secondary) : null);
			holder.removeBar = (ImageView) ((row != null) ? row.findViewById(R.id.loadtrack_item_removebar) : null);
			holder.changeBar = (ImageView) ((row != null) ? row.findViewById(R.id.loadtrack_item_changebar) : null);
		} 
		else
			holder = (LoadTrackContainer) row.getTag();
	
		//Save data.
        LoadTrackItem data = m_Data[position];
	
        //Set the values.
		holder.primary.setText(data.name);			
	    // Clearing the text when there is no duration stops a recycled row from showing the
	    // previous track's duration.
	    if (data.duration != null)
	    	holder.secondary.setText(m_Context.getResources().getString(R.string.duration) + " " + data.duration);    
	    else
	        holder.secondary.setText("");
	    
	    //Prepare buttons.
		holder.changeBar.setOnClickListener(new OnChangeTrackName(this,data));
		// New listeners are attached on every bind, so buttons on a recycled row point at the
		// newly shown item, not the old one.
		holder.removeBar.setOnClickListener(new OnRemoveTrack(this,data));
	    
		return row;
	}
	
	//--------------------------------------------
	//On track removal.
	//--------------------------------------------
    private class OnRemoveTrack implements View.OnClickListener
    {
 	   /**
 	    * The item captured when the row was bound; its path and name drive the delete and rename
 	    * actions.
 	    */
 	   final private LoadTrackItem track;
 	   final private LoadTrackArray adapter;
 	    
 	   public OnRemoveTrack(LoadTrackArray owner,LoadTrackItem item)
 	   {
 		   //Construct.
 		   this.adapter = owner;
 		   this.track = item;
 	   }
 	    
        public void onClick(final View view)
        {
        	//Add some graphics.
   	        ((ImageView) view).setImageResource(R.drawable.loadtracks_removeon);
       	    // A Handler made here posts to the UI thread's looper, restoring the off image after
       	    // 80 ms so the tap shows as a short flash.
       	    new Handler().postDelayed(new Runnable() 
   	    	{ 
   	    		@Override
   	    		public void run() 
   	    		{ 
   	   	            ((ImageView) view).setImageResource(R.drawable.loadtracks_removeoff);
   	    		} 
   	    	}, 80);
 	       
			//Inform user.
		    AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);    
		    builder.setTitle(m_Context.getString(R.string.msg_deletetitle));
		    builder.setMessage(m_Context.getString(R.string.msg_delete)); 
		    
		    //Delete the track file.
		    builder.setPositiveButton(m_Context.getString(R.string.ok),new DialogInterface.OnClickListener()
		    {
				//On OK chose.
				public void onClick(DialogInterface dialog, int id)
				{
					File file = new File(track.path);
					// Deletes the file at the track's path; the restart below then rebuilds the
					// list without it.
					file.delete();
				    
				    //Close the dialog and open new one.
				    adapter.RestartActivity();
				}	
		    });
			      
		    //On canceled chosen, we stay in the list.
		    builder.setNegativeButton(m_Context.getString(R.string.cancel), null);
		    // Cancel has no listener, so the dialog just closes and nothing changes.
		    AlertDialog info = builder.create();
		    info.show();	 
        }
    }
	
	
	//--------------------------------------------
	//On change track name.
	//--------------------------------------------
    private class OnChangeTrackName implements View.OnClickListener
    {
  	   final private LoadTrackItem track;
  	   final private LoadTrackArray adapter;
  	    
  	   public OnChangeTrackName(LoadTrackArray owner,LoadTrackItem item)
  	   {
  		   //Construct.
  		   this.adapter = owner;
  		   this.track = item;
  	   }
  	    
         public void onClick(final View view)
         {
           	//Add some graphics.
    	    ((ImageView) view).setImageResource(R.drawable.loadtracks_changeon);
        	    // Same 80 ms flash as the remove button, here with the rename images.
        	    new Handler().postDelayed(new Runnable() 
    	    	{ 
    	    		@Override
    	    		public void run() 
    	    		{ 
    	    			((ImageView) view).setImageResource(R.drawable.loadtracks_changeoff); 
    	    		} 
    	    	}, 80); 
      	       
    			//Inform user.
    		    AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);    
    		    builder.setTitle(m_Context.getString(R.string.msg_edittitle));
    		    builder.setMessage(m_Context.getString(R.string.msg_edit));  

    		    
    			//Prepare the edit field.
    			final EditText editText = new EditText(m_Context);
    			// Pre-filled with the current name so the user edits it rather than retyping it.
    			editText.setText(track.name);
    		    builder.setView(editText);		    
    		    
    		    //Change the name.
    		    builder.setPositiveButton(m_Context.getString(R.string.ok),new DialogInterface.OnClickListener()
    		    {
    				//On OK chose, alter the track name and reload activity.
    				public void onClick(DialogInterface dialog, int id)
    				{
    					//Get the given name.
    					track.name  = editText.getText().toString();
    					
    					//Update tracks list.
    	    			TracksTools Tools = new TracksTools(m_Context);
    					// The item's name was updated above, so ChangeTrackName receives the new
    					// name with the track's existing path; Cancel leaves the name untouched.
    					Tools.ChangeTrackName(track);
    					
    					//Close the dialog and open new one.
    					adapter.RestartActivity();
    				}	
    		    });
    			
    	        //On canceled chosen, we stay in the list.
    		    builder.setNegativeButton(m_Context.getString(R.string.cancel), null);
    		    AlertDialog info = builder.create();
    		    info.show();	      	           
         }
     }
	
	//--------------------------------------------
	//Restart activity.
	//--------------------------------------------
    private void RestartActivity()
    {
    	// Starts a new LoadTrack, whose onCreate reloads the tracks, then finishes the current one
    	// with animations suppressed, so the list seems to refresh in place.
    	Intent i = new Intent(m_Context, LoadTrack.class);
    	i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	m_Context.startActivity(i);
    	((Activity) m_Context).overridePendingTransition(0, 0);
    	((Activity) m_Context).finish();    	
    }
	
	//--------------------------------------------
	//The track row container.
	//--------------------------------------------
	private static class LoadTrackContainer
	{
		/**
		 * Shows the track name.
		 */
		public TextView primary;
		/**
		 * Shows the duration line, or empty text.
		 */
		public TextView secondary;
		/**
		 * Delete button that opens the removal dialog.
		 */
		public ImageView removeBar;
		/**
		 * Rename button that opens the edit dialog.
		 */
		public ImageView changeBar;
	}
}
