/*
 * Lists the saved tracks returned by TracksTools.LoadTracksList and lets the user pick one to
 * load. Choosing a row wraps that track's path in a File, stores it in the public static fTrack,
 * sets bFileLoading, and finishes the activity. The two statics stay set for whatever code runs
 * next. m_Tracks must keep the same order as the array handed to the adapter, because onItemClick
 * looks up the tapped position in m_Tracks.
 */
package appzone.realpiano.Piano.tracks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import appzone.realpiano.Piano.filemanage.TracksTools;
import appzone.realpiano.R;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

public class LoadTrack extends Activity implements AdapterView.OnItemClickListener
{
	//--------------------------
	//VARIABLES.
	//--------------------------
	private static final String PREFERENCES_NAME = "myPreferences";
	public static boolean bFileLoading = false;
	public static File fTrack = null;
    private Context m_Context;
    private Vector<LoadTrackItem> m_Tracks;
    
    private ImageView ic1;
    private ImageView ic2;
    private ImageView ic3;
    private ImageView ic4;
    private ImageView ic5;
    private ImageView ic6;
	
	//--------------------------
	//TRACK SETTINGS.
	//--------------------------
	private void SetListView()
	{
		//Set the layout.
		setContentView(R.layout.listview_main);


		//Generate the tracks list.
		TracksTools loTools = new TracksTools(m_Context);
		// Kept as a field so onItemClick can map a tapped position back to its track.
		m_Tracks = loTools.LoadTracksList();
				
		//Get info.
		LoadTrackItem title[] = new LoadTrackItem[m_Tracks.size()];
		// Copies the vector in iteration order, so array index z is the same item as m_Tracks
		// index z; an empty vector gives an empty list.
		Iterator<LoadTrackItem> i = m_Tracks.iterator();
		int z = 0;
		while(i.hasNext()) 
		{
			title[z] = i.next();
			z++;
		}
		
			//Create a list view.
		LoadTrackArray adapter = new LoadTrackArray(m_Context, title);
		// Row taps come back to onItemClick; the rename and delete buttons inside each row are
		// handled by the adapter.
		ListView listView = (ListView) findViewById(R.id.listview_list);
		listView.setOnItemClickListener(this);
		
		//Set data set provider.
		listView.setAdapter(adapter);
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		  //Load super.
		  super.onCreate(savedInstanceState);	  
		  //Set full screen.
		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
					   WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  // Set before SetListView, which hands it to TracksTools and the adapter.
		  m_Context = this;
		  //Load GUI.
		  SetListView();
	}

	/**
	 * The position indexes m_Tracks directly, which works because the adapter array was filled in
	 * the same order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		//Set flag.
		bFileLoading = true;
		
		//Take the given file.
		fTrack = new File(m_Tracks.elementAt(pos).path);
		
		//Finish.
		((Activity)m_Context).finish();
	}	

}
