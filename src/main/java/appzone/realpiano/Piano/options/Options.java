/*
 * Presents four settings (language, visible key count, subtitles and full keyboard) as list rows,
 * each showing the setting and its current value. Tapping a row opens a single-choice dialog whose
 * listener writes the choice into one of the public static fields, sets bConfigurationChanged, and
 * calls RestartActivity. RestartActivity starts a new instance of this activity, and its
 * SetListView rebuilds the rows from the updated statics. Because the values live in static
 * fields, they outlive each restarted instance. onCreate must assign m_Context before any dialog
 * appears, since the listeners and RestartActivity reach the activity through it.
 */
package appzone.realpiano.Piano.options;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import appzone.realpiano.R;

import java.util.Locale;

public class Options extends Activity implements AdapterView.OnItemClickListener
{
	//--------------------------
	//VARIABLES.
	//--------------------------
	public static boolean bConfigurationChanged = false;
	/**
	 * Shown as the enabled or disabled text in row 2; set only by SubtitlesListener.
	 */
	public static boolean bOptionsSubtitles 	= false;
	/**
	 * Starts at 11; the key-count dialog can only store values from 8 to 21.
	 */
	public static int     nOptionsKeysCount 	= 11;
	/**
	 * Shown as the enabled or disabled text in row 3; set only by FullKeyboardListener.
	 */
	public static boolean bShowFullKeyboard     = false;
	/**
	 * Holds this activity once onCreate runs; RestartActivity casts it back to Activity to finish
	 * it.
	 */
	private Context m_Context;
	
	//--------------------------
	//ADD CHANGE LANGUAGE OPTION.
	//--------------------------
	private void SetLanguage()
	{   
	    // The order of the language names below must match the case numbers in
	    // LanguageListener.onClick: index 0 is English and index 4 is Chinese.
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    
	    builder.setTitle(getString(R.string.options_lang));
	    
	    //Add languages.
	    String[] items = {getString(R.string.options_lang_english), 
	    		   	      getString(R.string.options_lang_polish),
	    		   	      getString(R.string.options_lang_japanese),
	    		   	      getString(R.string.options_lang_korean),
	    		   	      getString(R.string.options_lang_chinese)};
	    
	    	    
	    //On item selected.
	    builder.setItems(items, new LanguageListener(this));
	    AlertDialog dialog = builder.create();
	    dialog.show();		
	}
	/**
	 * Maps the tapped index to a language code, applies it to the app resources and restarts the
	 * screen.
	 */
	class LanguageListener implements DialogInterface.OnClickListener
	{
		/**
		 * Kept so the listener can reach the activity's resources and its private RestartActivity.
		 */
		final Options owner;
		public LanguageListener(Options activity)
		{
			owner = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int item)
		{
		    //Change the application language dynamically.
			Locale locale;
		    // A fresh Configuration, so only the locale field is filled in before it is applied.
		    Configuration config = new Configuration();
		    
		    //Select the current locale based on item choosed.
		    switch(item)
			{
				case 0:
					locale = new Locale("en");
					break;
				case 1:
					locale = new Locale("pl");
					break;
				// For example, tapping the third entry gives item 2, which selects "ja".
				case 2:
					locale = new Locale("ja");
					break;
				case 3:
					locale = new Locale("ko");
					break;
				case 4:
					locale = new Locale("zh");
					break;
				// Any index outside 0 to 4 leaves the locale unchanged and skips the restart.
				default:
					return;
			}	
			
			//Save the args in the dynamic config.
		    Locale.setDefault(locale);
			config.locale = locale;
			// Updating the resources before the restart lets the new instance's getString calls
			// resolve in the chosen language.
			owner.m_Context.getResources().updateConfiguration(config, null);
			
			//Finally reload the current activity.
		    Options.bConfigurationChanged = true;
			// The restarted instance's SetListView then shows the new language name in row 0.
			owner.RestartActivity();				
		}
		
	}
	
	//--------------------------
	//ADD CHANGE KEYS COUNT OPTION.
	//--------------------------
	private void SetKeysCount()
	{   
	    // The dialog lists the fourteen counts "8" to "21", so entry index plus 8 gives the count.
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    
	    builder.setTitle(getString(R.string.options_alertkeys_title));
	    
	    //Add keys.
	    String[] items = {"8", "9", "10", "11","12", "13", "14", "15", "16", "17", "18", "19", "20", "21"};
	    		   	    	    
	    //On item selected.
	    builder.setItems(items, new KeysCountListener(this));
	    AlertDialog dialog = builder.create();
	    dialog.show();		
	}
	class KeysCountListener implements DialogInterface.OnClickListener
	{
		final Options owner;
		public KeysCountListener(Options activity)
		{
			owner = activity;
		}

		/**
		 * For example, tapping the fourth entry gives item 3, which stores 3 + 8 = 11.
		 */
		@Override
		public void onClick(DialogInterface dialog, int item)
		{
			//Set the keys count.
			Options.nOptionsKeysCount = item+8;			
			
			//Finally reload the current activity.
		    Options.bConfigurationChanged = true;
			owner.RestartActivity();				
		}
		
	}	
				
	//--------------------------
	//ADD CHANGE SUBTITLES OPTION.
	//--------------------------
	private void SetSubtitles()
	{   
	    // Enabled is index 0 and disabled is index 1; SubtitlesListener relies on this order.
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    
	    builder.setTitle(getString(R.string.options_subtitles));
	    
	    //Add choices.
	    String[] items = {getString(R.string.enabled), 
	    				  getString(R.string.disabled)};
	    		   	    	    
	    //On item selected.
	    builder.setItems(items, new SubtitlesListener(this));
	    AlertDialog dialog = builder.create();
	    dialog.show();		
	}
	class SubtitlesListener implements DialogInterface.OnClickListener
	{
		final Options owner;
		public SubtitlesListener(Options activity)
		{
			owner = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int item)
		{
			//On enabled subtitles.
			switch(item)
			{
				case 0:
					Options.bOptionsSubtitles = true;
					break;
				case 1:
					Options.bOptionsSubtitles = false;
					break;
				// Only indexes 0 and 1 change the flag; anything else returns without a restart.
				default:
					return;
			}			
			
			//Finally reload the current activity.
		    Options.bConfigurationChanged = true;
			owner.RestartActivity();				
		}
		
	}		

	//--------------------------
	//ADD CHANGE FULL KEYBOARD OPTION.
	//--------------------------
	private void SetFullKeyboard()
	{   
	    // Enabled is index 0 and disabled is index 1, matching the cases in FullKeyboardListener.
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    
	    builder.setTitle(getString(R.string.options_fullkey));
	    
	    //Add choices.
	    String[] items = {getString(R.string.enabled), 
	    				  getString(R.string.disabled)};
	    		   	    	    
	    //On item selected.
	    builder.setItems(items, new FullKeyboardListener(this));
	    AlertDialog dialog = builder.create();
	    dialog.show();		
	}
	class FullKeyboardListener implements DialogInterface.OnClickListener
	{
		final Options owner;
		public FullKeyboardListener(Options activity)
		{
			owner = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int item)
		{
			//On enabled full keyboard.
			switch(item)
			{
				case 0:
					Options.bShowFullKeyboard = true;
					break;
				case 1:
					Options.bShowFullKeyboard = false;
					break;
				default:
					// Any other index leaves the flag unchanged and skips the restart.
					return;
			}			
			
			//Finally reload the current activity.
		    Options.bConfigurationChanged = true;
			owner.RestartActivity();				
		}
		
	}	
														
	//--------------------------
	//RESTART ACTIVITY.
	//--------------------------
    private void RestartActivity()
    {
    	// The new instance is started before this one finishes, and both the flag and
    	// overridePendingTransition(0, 0) suppress animation, so the list seems to refresh in
    	// place.
    	Intent i = new Intent(m_Context, Options.class);
    	i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	m_Context.startActivity(i);
    	((Activity) m_Context).overridePendingTransition(0, 0);
    	((Activity) m_Context).finish();    	
    }
	
	//--------------------------
	//OPTIONS SETTINGS.
	//--------------------------
	private void SetListView() 
	{	
		//Set the layout.
		setContentView(R.layout.listview_main);
	
		//Build options list.
		String OptionsValues0 = Locale.getDefault().getDisplayLanguage();
		// For example, with the default count this reads as the key-count label followed by " 11".
		String OptionsValues1 = getString(R.string.options_keyscount_text) + " " + Integer.toString(nOptionsKeysCount);
		String OptionsValues2;
		String OptionsValues3;
		
		//Subtitles value.
		if(bOptionsSubtitles)
			OptionsValues2 = getString(R.string.enabled);
		else
			OptionsValues2 = getString(R.string.disabled);
		
		//Full keyboard value.
		if(bShowFullKeyboard)
			OptionsValues3 = getString(R.string.enabled);
		else
			OptionsValues3 = getString(R.string.disabled);
		
		
		//Create listview.
		OptionsArray adapter = new OptionsArray(this, new OptionsItem[]
		{ 
			new OptionsItem(getString(R.string.options_lang), OptionsValues0), 
			new OptionsItem(getString(R.string.options_keyscount), OptionsValues1),
			new OptionsItem(getString(R.string.options_subtitles), OptionsValues2),
			new OptionsItem(getString(R.string.options_fullkey), OptionsValues3),
		});
		
		// The row order built above (language, keys, subtitles, full keyboard) must match
		// positions 0 to 3 in onItemClick.
		ListView listView = (ListView) findViewById(R.id.listview_list);
		listView.setOnItemClickListener(this);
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
	
		  // Must be set before SetListView, because every dialog listener and RestartActivity use
		  // it.
		  m_Context = this;
		  
		  //Create list.
		  SetListView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		//On item selected.
		if(view != null)
		{
			// Positions 0 to 3 open the matching dialog; any other position does nothing, and a
			// null view is ignored.
			switch(pos)
			{
				case 0:
					SetLanguage();
					break;
				case 1:
					SetKeysCount();
					break;
				case 2:
					SetSubtitles();
					break;
				case 3:
					SetFullKeyboard();
					break;
			}
		}
	}
}
