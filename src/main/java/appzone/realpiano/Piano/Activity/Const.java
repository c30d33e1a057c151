/*
 * Holds package-wide constants for classes that implement this interface: a log tag, piano key
 * counts, indices for scaled button image states, idle/recording/playing mode values, menu item
 * ids, a flag and two timing values.
 */
package appzone.realpiano.Piano.Activity;

interface Const {
	   final static String TAG="pianolog";

	   /**
	    * 52 white keys plus 36 black keys give 88 keys in total.
	    */
	   final static int PIANOWHITEKEYSCOUNT=52;
	   final static int PIANOBLACKKEYSCOUNT=36;
	   
	   final static int SCALED_BUTTON_OFF=0;
	   final static int SCALED_BUTTON_ON=1;
	   final static int SCALED_SMALLBUTTON_OFF=2;
	   final static int SCALED_SMALLBUTTON_ON=3;
	   final static int SCALED_BUTTON_WRONG=4;
	   final static int SCALED_SMALLBUTTON_WRONG=5;

		final static int PLAYER_KEYSFADINGTIME=80;
	   
	   /**
	    * These mode values reuse 0 to 2, which the button state constants also use, so they are
	    * distinct only within their own group.
	    */
	   final static int IDLE=0;
	   final static int RECORDING=1;
	   final static int PLAYING=2;
	   
	   // Menu
		final static int MENU_SETTINGS=1;
		final static int MENU_OUR_APPLICATIONS=2;
		final static int MENU_SHARE=3;
	    final static int MENU_EXIT=4;
	    
	    final static boolean GOOGLE=true;
	    
	    
		// recorder
		final static int RECORDER_BLINKINGTIME=250;	    

}
