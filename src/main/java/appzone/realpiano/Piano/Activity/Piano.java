/*
 * Runs an on-screen 88-key piano that plays, records, saves and replays key presses. Every
 * onResume rebuilds the keyboard from nine octave layouts inside a horizontally locked scroll
 * view, scales the key bitmaps to the chosen key count and clears the per-key touch rectangles so
 * they are recomputed. Touches forwarded from the scroll view are hit-tested against those
 * rectangles and pressed or released per finger slot; each press plays a sound through
 * SoundsManager and, while recording, is appended with its elapsed time to recordsItemVector.
 * Playback replays that vector through chained Handler callbacks that light keys and scroll the
 * keyboard toward the next note. currentState (IDLE, RECORDING, PLAYING) gates the controls:
 * record, save and load first stop any other active mode, while play refuses to start during
 * recording.
 */
package appzone.realpiano.Piano.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import appzone.realpiano.Piano.common.LockedScrollView;
import appzone.realpiano.Piano.filemanage.RecordItem;
import appzone.realpiano.Piano.filemanage.TracksTools;
import appzone.realpiano.Piano.options.Options;
import appzone.realpiano.Piano.tracks.LoadTrack;
import appzone.realpiano.R;
import appzone.realpiano.StartingActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

public class Piano extends AppCompatActivity implements Const, View.OnTouchListener{
    /**
     * Static, so it outlives one activity instance; true means key play is switched on (pause
     * image shown, scroll view touches forwarded to onTouchEvent), and initScreen uses it to
     * restore that mode on freshly inflated views.
     */
    static public boolean flag_piano = false;
    ImageView playButton;
    public SoundsManager soundsManager;
    private boolean canCommitFragments;
	/**
	 * Ten finger slots, each holding the key index (0-87) a pointer currently holds, or -1.
	 * Touches use the pointer index as the slot, while playback cycles through slots 5 to 9 so its
	 * lit keys can be released on their own.
	 */
	private int[] lastClickedArray;
    /**
     * Key indices shown in a wrong state; the release paths read keys from this list, set them
     * back to the off image and tag, and remove them.
     */
    private ArrayList<Integer> lastClickedWrongList;
	private View[] controlViews;
	private LinearLayout mainPianoLayout;
	private ImageView[] blackButtons;
	private ImageView[] whiteButtons;
	private RelativeLayout[] octavesRelativeLayouts;
	private Context context;
	private LockedScrollView lockedScrollView;
	private ImageView imageView;
	private PopupWindow mPopupWindow;
	LinearLayout octavesContainer;
	private long recordStartTime, currentPlayTime;
	private int bannerHeightPixels;
	private int blackKeyHeight;
	private int whiteKeyHeight;
	private int whiteKeyWidth;
	private int screenWidth;
	private int screenHeight;
	/**
	 * One of IDLE, RECORDING or PLAYING; the record, save, load and play entry points and the
	 * posted runnables all branch on it.
	 */
	private int currentState;
	/**
	 * Index into recordsItemVector of the next item playback handles; setPlay only starts playback
	 * while it is 0, and stopPlay and stopRecord reset it.
	 */
	private int currentPlayPosition;
	/**
	 * Number of white keys scaled to fit the screen width, set by setScaledBitmaps; it equals
	 * PIANOWHITEKEYSCOUNT while the full keyboard is shown.
	 */
	private int visibleKeysCount;
	/**
	 * Key count saved when switching to the full keyboard, so turnFullKeyboard(false) can scale
	 * back to it.
	 */
	private int visibleKeysCountOld;
	/**
	 * Screen width divided by the native white key bitmap width, set in loadBitmaps;
	 * setScaledBitmaps compares the requested count against it.
	 */
	private int maxKeysPerScreen;
	/**
	 * Blink phase of the recorder image, flipped between 0 and 1 by RecorderBlinkRunnable and
	 * reset to 0 in onResume.
	 */
	private int tick;
	/**
	 * Key index that the next PianoPositionRunnable run scrolls to; playback writes it just before
	 * posting that runnable.
	 */
	private int positionToChange;
	/**
	 * Scroll offset in pixels saved on entering the full keyboard and restored by
	 * RestoreScrollRunnable.
	 */
	private int pianoPosition;
	/**
	 * Finger slot used for the note playback is currently lighting; PlaybackRunnable advances it
	 * and ClearClickRunnable releases it.
	 */
	private int nPlayerKey;
	
	/**
	 * Ratios taken from the native key bitmaps in loadBitmaps: white width over black width, and
	 * height over width for each key type, so scaled keys keep their proportions.
	 */
	private double blackKeysHeightScalar;
	private double whiteKeysHeightScalar;
	private double keysWidthScalar; 

	private String trackName;
	private String trackDuration;
	
	/**
	 * Per key index, whether any part of the key lies across the screen width at the last
	 * calculateTouchArea call.
	 */
	private boolean[] isKeyVisibleArray;
	private boolean shouldBeClosed;
	
	/**
	 * Per key index, on-screen horizontal bounds with top 0 and bottom the key's own height; null
	 * makes onTouchEvent rebuild it, and hidden keys have no rectangle, so lookForHit checks
	 * isKeyVisibleArray first.
	 */
	private Rect[] keysTouchRect;

	private Activity activity;
	private TextView trackNameTextView;
	/**
	 * Notes in time order, from a recording or a loaded track; null when there is nothing to save
	 * or play.
	 */
	private Vector<RecordItem> recordsItemVector;
	
	/**
	 * Scaled key images indexed by the SCALED_* constants, rebuilt by setScaledBitmaps; the bitmap
	 * fields below are the unscaled sources it scales from.
	 */
	private Bitmap[] buttonsBitmaps;
	private Bitmap bitmapButtonOff;
	private Bitmap bitmapButtonOn;
	private Bitmap bitmapButtonWrong;
	private Bitmap bitmapSmallButtonWrong;
	private Bitmap bitmapSmallButtonOff;
	private Bitmap bitmapSmallButtonOn;
	/**
	 * Shows or hides the note letter and subtitle views of every white key; INVISIBLE keeps their
	 * space, so the key layout does not shift.
	 */
	private void SetKeySubtitles(boolean show) {
		int[] viewsIDs = new int[] {
			R.id.piano_buttonA_sub,
			R.id.piano_buttonH_sub,
			R.id.piano_buttonA_text,
			R.id.piano_buttonH_text
		};
		
		int visibility = (show == true) ? View.VISIBLE : View.INVISIBLE;
		
		for (int viewID : viewsIDs) {
			// Octave 0 holds only the A and B white keys, so only their label views exist there.
			octavesRelativeLayouts[0].findViewById(viewID).setVisibility(visibility);
		}

		viewsIDs = new int[] {
			R.id.piano_buttonC_sub,
			R.id.piano_buttonD_sub,
			R.id.piano_buttonE_sub,
			R.id.piano_buttonF_sub,
			R.id.piano_buttonG_sub,
			R.id.piano_buttonA_sub,
			R.id.piano_buttonH_sub,
			R.id.piano_buttonC_text,
			R.id.piano_buttonD_text,
			R.id.piano_buttonE_text,
			R.id.piano_buttonF_text,
			R.id.piano_buttonG_text,
			R.id.piano_buttonA_text,
			R.id.piano_buttonH_text
		};

		// Octaves 1 to 7 each carry the full set of seven white key labels.
		for (int i=1; i<8; i++)  {
			for (int viewID : viewsIDs) {
				octavesRelativeLayouts[i].findViewById(viewID).setVisibility(visibility);
			}
		}

		viewsIDs = new int[] {
			R.id.piano_buttonC_sub,
			R.id.piano_buttonC_text
		};

		for (int viewID : viewsIDs) {
			// Octave 8 holds only the closing C key.
			octavesRelativeLayouts[8].findViewById(viewID).setVisibility(visibility);
		}
	}
	/**
	 * Rebuilds keysTouchRect and isKeyVisibleArray from each key view's on-screen position. A key
	 * counts as visible when its left or right edge lies in the strip, whose right bound is
	 * exclusive: with a 1080 px screen and 60 px keys, a key at x=1060 is visible, one at x=-30 is
	 * visible through its right edge at 30, and one at x=-70 (right edge -10) is hidden.
	 */
	private void calculateTouchArea() {
		int[] coordinates = new int[2];
		keysTouchRect = new Rect[88];
		isKeyVisibleArray = new boolean[88];
		
		// Only x matters here, since the check uses y 0; the strip's bottom being the white key
		// height keeps that point inside when the height is not 0.
		Rect rect = new Rect(0, 0, this.screenWidth, whiteButtons[0].getHeight());
		
		for (int i=0; i<PIANOWHITEKEYSCOUNT; i++)  {
			whiteButtons[i].getLocationOnScreen(coordinates);
			int w = whiteButtons[i].getWidth();
			int h = whiteButtons[i].getHeight();
			
			// A key with zero width and height has not been laid out yet, so it is treated as
			// hidden.
			if (((w == 0) && (h == 0)) ||
				((rect.contains(coordinates[0], 0) == false) && (rect.contains(coordinates[0]+w, 0) == false))) {
				isKeyVisibleArray[i] = false;
			} else {
				isKeyVisibleArray[i] = true;
				keysTouchRect[i] = new Rect();
	            keysTouchRect[i].left = coordinates[0];
	            keysTouchRect[i].right = coordinates[0] + w;
	            keysTouchRect[i].top = 0;
	            keysTouchRect[i].bottom = h;
			}
		}
		
		// black keys are stored after the 52 white keys
		for (int i=PIANOWHITEKEYSCOUNT; i<88; i++)  {
			// The same array is reused for every key, so it is cleared before each lookup.
			coordinates[0] = coordinates[1] = 0;
			blackButtons[i - PIANOWHITEKEYSCOUNT].getLocationOnScreen(coordinates);
			int w = blackButtons[i - PIANOWHITEKEYSCOUNT].getWidth();
			int h = blackButtons[i - PIANOWHITEKEYSCOUNT].getHeight();

			if (((w == 0) && (h == 0)) ||
				((rect.contains(coordinates[0], 0) == false) && (rect.contains(coordinates[0]+w, 0) == false))) {
				isKeyVisibleArray[i] = false;
			} else {
				isKeyVisibleArray[i] = true;
				keysTouchRect[i] = new Rect();
	            keysTouchRect[i].left = coordinates[0];
	            keysTouchRect[i].right = coordinates[0] + w;
	            keysTouchRect[i].top = 0;
	            keysTouchRect[i].bottom = h;
			}
		}
	}
	/**
	 * Builds the default save name as day-month-year hour:minute, each part except the year padded
	 * to two digits.
	 */
	private String getCurrentTime() {
		Calendar c = Calendar.getInstance();
		String strTime = "";

		if (c.get(Calendar.DAY_OF_MONTH) < 10) {
			strTime += "0" + Integer.toString(c.get(Calendar.DAY_OF_MONTH));
		} else {
			strTime += Integer.toString(c.get(Calendar.DAY_OF_MONTH));
		}

		strTime += "-";

		// Calendar.MONTH is zero-based, so 1 is added before padding.
		if (c.get(Calendar.MONTH) + 1 < 10) {
			strTime += "0" + Integer.toString(c.get(Calendar.MONTH) + 1);
		} else {
			strTime += Integer.toString(c.get(Calendar.MONTH) + 1);
		}

		strTime += "-";
		strTime += Integer.toString(c.get(Calendar.YEAR));
		strTime += " ";

		// Calendar.HOUR is the 12-hour field (0-11), so 14:05 yields "02:05".
		if (c.get(Calendar.HOUR) < 10) {
			strTime += "0" + Integer.toString(c.get(Calendar.HOUR));
		} else {
			strTime += Integer.toString(c.get(Calendar.HOUR));
		}

		strTime += ":";

		if (c.get(Calendar.MINUTE) < 10) {
			strTime += "0" + Integer.toString(c.get(Calendar.MINUTE));
		} else {
			strTime += Integer.toString(c.get(Calendar.MINUTE));
		}

		return strTime;
	}
	
	/**
	 * Inflates a fresh piano layout and installs it as the content view, wiring the control
	 * buttons and filling the scroll view with the nine octave layouts. The three arrays are
	 * parallel: each control view gets the drawable at the same position as its tag.
	 */
	private void initBackground() {
		int[] controlResources = new int[] {
			R.drawable.piano_settings_off,
			R.drawable.piano_record_off,
			R.drawable.piano_save_off,
			R.drawable.piano_load_off,
			R.drawable.piano_minipiano_left1_off,
			R.drawable.piano_minipiano_left8_off,
			R.drawable.piano_minipiano_right1_off,
			R.drawable.piano_minipiano_right8_off,
			R.drawable.piano_minipiano
		};
		int[] controlIDs = new int[] {
			R.id.piano_settings,
			R.id.piano_record,
			R.id.piano_save,
			R.id.piano_load,
			R.id.piano_minipiano_left1,
			R.id.piano_minipiano_left8,
			R.id.piano_minipiano_right1,
			R.id.piano_minipiano_right8,
			R.id.piano_minipiano
		};
		int[] octavesIDs = new int[] {
			R.layout.piano_octave0,
			R.layout.piano_octave1,
			R.layout.piano_octave2,
			R.layout.piano_octave3,
			R.layout.piano_octave4,
			R.layout.piano_octave5,
			R.layout.piano_octave6,
			R.layout.piano_octave7,
			R.layout.piano_octave8
		};
		int i=0;
		
		// A new view tree is made on every call, so every view lookup elsewhere must run after
		// this.
		View mainPianoView = getLayoutInflater().inflate(R.layout.piano, null);
		
		mainPianoLayout = (LinearLayout) mainPianoView.findViewById(R.id.mainPianoLayout);
		controlViews = new View[controlIDs.length];

		for (int id : controlIDs) {
			controlViews[i] = mainPianoLayout.findViewById(id);
			controlViews[i].setOnTouchListener(this);
			// The tag carries the drawable id of the control's current look; onTouch switches on
			// it to tell pressed from released controls.
			controlViews[i].setTag(R.string.tag_id, controlResources[i]);
			i++;
		}
		
		// On the first resume this is still null; later it refers to the view found by the
		// previous initScreen.
		if (trackNameTextView != null) {
			trackNameTextView.setText(trackName);
	        trackNameTextView.setTextColor(Color.GRAY);
		}
		
		Chronometer recorderTimer = (Chronometer) mainPianoLayout.findViewById(R.id.piano_timer);
		if (recorderTimer != null) {
			recorderTimer.setTextColor(Color.GRAY);
			recorderTimer.setVisibility(View.INVISIBLE);
		}

		View recorderImage = mainPianoLayout.findViewById(R.id.piano_recorder);
		if (recorderImage != null) {
			recorderImage.setVisibility(View.INVISIBLE);
		}

		lockedScrollView = (LockedScrollView) mainPianoLayout.findViewById(R.id.piano_scroll);
		// Scrolling by finger is turned off, so the keyboard moves only through the scrollBy calls
		// in this class.
		lockedScrollView.setScrollingDisabled();

		octavesContainer  = new LinearLayout(this);
		octavesContainer.setGravity(Gravity.TOP);
		
		octavesRelativeLayouts = new RelativeLayout[octavesIDs.length];

		i=0;
		// Octaves are added left to right, which gives the keyboard its A0 to C8 order.
		for (int id : octavesIDs) {
			octavesRelativeLayouts[i] = (RelativeLayout) (getLayoutInflater().inflate(id, null));
			octavesContainer.addView(octavesRelativeLayouts[i++]);
		}
		
		lockedScrollView.addView(octavesContainer);

		setContentView(mainPianoView);
	}
	/**
	 * Applies the options to the freshly built keys and resets the finger slots. loadBitmaps must
	 * run before setScaledBitmaps, because it sets the ratios and maxKeysPerScreen, and
	 * setNewPianoSize needs the scaled bitmaps.
	 */
	private void initConfiguration() {
		SetKeySubtitles(Options.bOptionsSubtitles);
		loadBitmaps();
		setScaledBitmaps(Options.nOptionsKeysCount);
		setMiniPiano();
		setNewPianoSize();

		// Posted so the scroll happens after the new layout has been measured.
		lockedScrollView.post(new ScrollToStartRunnable(this));
		
		lastClickedArray = new int[10];
		for (int j=0; j<lastClickedArray.length; j++) {
			lastClickedArray[j] = -1;
		}
		lastClickedWrongList = new ArrayList<Integer>();
		// Starting at 5 means the first played note uses slot 6, because PlaybackRunnable
		// increments before use.
		nPlayerKey= 5;
	}
	/**
	 * Collects the 52 white and 36 black key views in keyboard order and tags each with its off
	 * drawable and sound index. Octave 0 gives whites 0-1 and black 0, octaves 1-7 give 7 whites
	 * and 5 blacks each, and octave 8 gives white 51; for example C4 is white index 2+7*3=23, and
	 * the blacks of octave 4 are 16-20.
	 */
	private void initPianoButtons() {
		String[] noteArray = new String[] {
			"A0", "B0",
			"C1", "D1", "E1", "F1", "G1",   "A1", "B1",
			"C2", "D2", "E2", "F2", "G2",   "A2", "B2",
			"C3", "D3", "E3", "F3", "G3",   "A3", "B3",
			"C4", "D4", "E4", "F4", "G4",   "A4", "B4",
			"C5", "D5", "E5", "F5", "G5",   "A5", "B5",
			"C6", "D6", "E6", "F6", "G6",   "A6", "B6",
			"C7", "D7", "E7", "F7", "G7",   "A7", "B7",
			"C8"
		};
		
		int[] whiteNotesTextID = new int[] {
			R.id.piano_buttonA_text,
			R.id.piano_buttonH_text
		};
		int[] whiteButtonsID = new int[] {
			R.id.piano_buttonA,
			R.id.piano_buttonH
		};
			
		int[] whiteNotesOctaveTextID = new int[] {
			R.id.piano_buttonC_text,
			R.id.piano_buttonD_text,
			R.id.piano_buttonE_text,
			R.id.piano_buttonF_text,
			R.id.piano_buttonG_text,
			R.id.piano_buttonA_text,
			R.id.piano_buttonH_text
		};
		int[] whiteButtonsOctaveID = new int[] {
			R.id.piano_buttonC,
			R.id.piano_buttonD,
			R.id.piano_buttonE,
			R.id.piano_buttonF,
			R.id.piano_buttonG,
			R.id.piano_buttonA,
			R.id.piano_buttonH
		};
		int[] blackNotesOctaveID = new int[] {
			R.id.piano_buttonCx,
			R.id.piano_buttonDx,
			R.id.piano_buttonFx,
			R.id.piano_buttonGx,
			R.id.piano_buttonAx
		};

		int i=0;
		int k=1;

		whiteButtons = new ImageView[PIANOWHITEKEYSCOUNT];
		blackButtons = new ImageView[PIANOBLACKKEYSCOUNT];
		
		// A0 and B0 take white indices 0 and 1.
		for (int id : whiteButtonsID) {
			whiteButtons[i] = (ImageView) octavesRelativeLayouts[0].findViewById(id);
			whiteButtons[i].setTag(R.string.tag_id, R.drawable.piano_button_off);
			whiteButtons[i].setTag(R.string.tag_sound, i);
			((TextView) octavesRelativeLayouts[0].findViewById(whiteNotesTextID[i])).setText(noteArray[i]);
			i++;
		}

		// A#0 is black 0, whose sound index is 52, the first after the white keys.
		blackButtons[0] = (ImageView) octavesRelativeLayouts[0].findViewById(R.id.piano_buttonAx);
		blackButtons[0].setTag(R.string.tag_id, R.drawable.piano_smallbutton_off);
		blackButtons[0].setTag(R.string.tag_sound, PIANOWHITEKEYSCOUNT);
		
		int k2, j2;
		
		// Each pass fills one octave; i and k carry the next white and black index into the next
		// pass.
		for (j2=1; j2<8; j2++)  {
			k2=i;
			for (int id : whiteButtonsOctaveID) {
				whiteButtons[k2] = (ImageView) octavesRelativeLayouts[j2].findViewById(id);
				whiteButtons[k2].setTag(R.string.tag_id, R.drawable.piano_button_off);
				whiteButtons[k2].setTag(R.string.tag_sound, k2);
				((TextView) (octavesRelativeLayouts[j2]).findViewById(whiteNotesOctaveTextID[k2-i])).setText(noteArray[k2]);
				k2++;
			}
			i=k2;
			
			k2=k;
			for (int id : blackNotesOctaveID) {
				blackButtons[k2] = (ImageView) octavesRelativeLayouts[j2].findViewById(id);
				blackButtons[k2].setTag(R.string.tag_id, R.drawable.piano_smallbutton_off);
				// black key sounds follow the 52 white key sounds
				blackButtons[k2].setTag(R.string.tag_sound, k2+PIANOWHITEKEYSCOUNT);
				k2++;
			}
			k=k2;
		}

		// After the loop i is 51, the last white key.
		whiteButtons[i] = (ImageView) octavesRelativeLayouts[8].findViewById(R.id.piano_buttonC);
		whiteButtons[i].setTag(R.string.tag_id, R.drawable.piano_button_off);
		whiteButtons[i].setTag(R.string.tag_sound, i);
		((TextView) octavesRelativeLayouts[8].findViewById(R.id.piano_buttonC_text)).setText(noteArray[i]);
	}
	/**
	 * Looks up the track name view, sizes the scroll view and ad logo, and installs the settings
	 * and play button listeners. It runs last in onResume, so the content view from initBackground
	 * is already set and findViewById finds its views.
	 */
	private void initScreen() {
		trackNameTextView = (TextView) mainPianoLayout.findViewById(R.id.piano_trackname);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lockedScrollView.getLayoutParams();
		// The keyboard area is half of screenHeight, which already excludes the banner space
		// subtracted in measureScreen.
		layoutParams.height = this.screenHeight/2;
		lockedScrollView.setLayoutParams(layoutParams);
		
		int[] miniPianoArray = new int[] {
			R.id.piano_minipiano_left1,
			R.id.piano_minipiano_left8,
			R.id.piano_minipiano_right1,
			R.id.piano_minipiano_right8
		};
		int[] darkShadowArray = new int[] {
			R.id.piano_minipiano_shadow_left,
			R.id.piano_minipiano_shadow_right
				
		};
		int[] loadArray = new int[] {
			R.id.piano_load
		};
		int[] recordArray = new int[] {
				R.id.piano_record,
				R.id.piano_settings,
				R.id.piano_save
			};

		for (int recid: recordArray) {
			ImageView imageView = (ImageView) findViewById(recid);
		}
	
		for (int id : loadArray) {
			imageView = (ImageView) findViewById(id);
		}

		float factor = 0.80733943f*screenHeight/6.0f;

		for (int i2 : miniPianoArray) {
			imageView = (ImageView) findViewById(i2);
		}

		// The ad logo is half the screen wide minus four times factor, and a third of screenHeight
		// tall.
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) (screenWidth/2 - factor*4f), screenHeight/3);
		((ImageView) findViewById(R.id.drumsAdsLogo)).setLayoutParams(layoutParams2);

		for (int shadowId: darkShadowArray) {
			imageView = (ImageView) findViewById(shadowId);
		}

		setMiniPiano();
		// Posted so the scroll to C4 happens after layout.
		lockedScrollView.post(new ScreenScrollRunnable(this));
		ImageView piano_settings = (ImageView) findViewById(R.id.piano_settings);
		piano_settings.setOnClickListener(new SettingsClickListener(this));
		playButton = (ImageView) findViewById(R.id.piano_play);
		PlayButtonClickListener playListener = new PlayButtonClickListener(this);
		playButton.setOnClickListener(playListener);
		// Key play stays as the user left it: the listener turns it on again for the new views.
		if (flag_piano) {
			flag_piano = false;
			playListener.onClick(playButton);
		}
    }
	/**
	 * Reads the native key sizes from the drawables placed in the layout and decodes the off, on
	 * and wrong images used later for scaling. For example, a 60 px wide white bitmap on a 1080 px
	 * screen gives maxKeysPerScreen 18.
	 */
	private void loadBitmaps() {
		Bitmap b = ((BitmapDrawable)whiteButtons[0].getDrawable()).getBitmap();
		this.whiteKeyHeight = b.getHeight();
		int wk_w = b.getWidth();

		b = ((BitmapDrawable)blackButtons[0].getDrawable()).getBitmap();
		this.blackKeyHeight = b.getHeight();
		int bk_w = b.getWidth();
		
		this.keysWidthScalar = (wk_w*1.) / bk_w;
		this.whiteKeysHeightScalar = (this.whiteKeyHeight *1.) / wk_w;
		this.blackKeysHeightScalar = (this.blackKeyHeight *1.) / bk_w;

		this.bitmapButtonOff = BitmapFactory.decodeResource(getResources(), R.drawable.piano_button_off);
		this.bitmapButtonOn = BitmapFactory.decodeResource(getResources(), R.drawable.piano_button_on);
		this.bitmapButtonWrong = BitmapFactory.decodeResource(getResources(), R.drawable.piano_button_wrong);

		this.bitmapSmallButtonWrong = BitmapFactory.decodeResource(getResources(), R.drawable.piano_smallbutton_wrong);
		this.bitmapSmallButtonOff = BitmapFactory.decodeResource(getResources(), R.drawable.piano_smallbutton_off);
		this.bitmapSmallButtonOn = BitmapFactory.decodeResource(getResources(), R.drawable.piano_smallbutton_on);

		maxKeysPerScreen = this.screenWidth / wk_w;
	}
	/**
	 * Returns the key index whose touch rectangle contains the point, or -1 if none does.
	 */
	private int lookForHit(int x, int y) {
		// black keys lie on top of white keys, so they are checked first
		for (int i=PIANOWHITEKEYSCOUNT; i<88; i++) {
			if (isKeyVisibleArray[i] == true) {
				if (keysTouchRect[i].contains(x, y) == true) {
					return i;
				}
			}
		}
		for (int i=0; i<PIANOWHITEKEYSCOUNT; i++) {
			if (isKeyVisibleArray[i] == true) {
				if (keysTouchRect[i].contains(x, y) == true) {
					return i;
				}
			}
		}
		return -1;
	}
	/**
	 * Takes the full display width, and for the height subtracts a fixed 500 px banner allowance
	 * and 2 more: a 1920 px tall display gives screenHeight 1418.
	 */
	private void measureScreen() {
		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
		this.screenWidth = displayMetrics.widthPixels;
		this.bannerHeightPixels = 500;
		
		this.screenHeight = displayMetrics.heightPixels - this.bannerHeightPixels - 2;
	}
	/**
	 * Presses the key for this finger only if its tag shows it off, so a key already held by
	 * another finger or by playback is not played again.
	 */
	private void onTouchButtonsDown(int hit, int finger) {
		if (hit < PIANOWHITEKEYSCOUNT) {
			if ((Integer)whiteButtons[hit].getTag(R.string.tag_id) == R.drawable.piano_button_off) {
				setClick(hit, finger, true);
			}
		} else {
			if ((Integer)blackButtons[hit - PIANOWHITEKEYSCOUNT].getTag(R.string.tag_id) == R.drawable.piano_smallbutton_off) {
				setClick(hit, finger, true);
			}
		}
	}
	/**
	 * Sliding onto a key that is off releases whatever the finger held and presses the new key;
	 * moving within a held key does nothing because its tag is already on.
	 */
	private void onTouchButtonsMove(int hit, int finger){
		if (hit < PIANOWHITEKEYSCOUNT) {
			if ((Integer)whiteButtons[hit].getTag(R.string.tag_id) == R.drawable.piano_button_off) {
				setClick(-1, finger, false);
				setClick(hit, finger, true);
			}
		} else {
			if ((Integer)blackButtons[hit - PIANOWHITEKEYSCOUNT].getTag(R.string.tag_id) == R.drawable.piano_smallbutton_off) {
				
				setClick(-1, finger, false);
				setClick(hit, finger, true);
			}
		}
	}
	/**
	 * Last finger lifted: clears every lit key, releases the lifted key through slot 0, then
	 * resets the keys in the wrong list.
	 */
	private void onTouchButtonsUp(int hit) {
		unClickAll();
		// Slot 0 still holds its key here, since unClickAll only frees the slots after 80 ms, so
		// this call clears the slot and turns the lifted key off.
		onTouchButtonsUp(hit, 0);

		for (int i=0; i<lastClickedWrongList.size(); i++) {
			int j = lastClickedWrongList.get(i).intValue();
			if (j < PIANOWHITEKEYSCOUNT) {
				whiteButtons[j].setImageBitmap(buttonsBitmaps[SCALED_BUTTON_OFF]);
				whiteButtons[j].setTag(R.string.tag_id, R.drawable.piano_button_off);
			} else {
				blackButtons[j - PIANOWHITEKEYSCOUNT].setImageBitmap(buttonsBitmaps[SCALED_SMALLBUTTON_OFF]);
				blackButtons[j - PIANOWHITEKEYSCOUNT].setTag(R.string.tag_id, R.drawable.piano_smallbutton_off);
			}
			lastClickedWrongList.remove(i);
		}
	}
	/**
	 * Releases the given key and empties the finger's slot; a finger whose slot is already empty
	 * is ignored.
	 */
	private void onTouchButtonsUp(int hit, int finger){
		if (this.lastClickedArray[finger] == -1) {
			return;
		}
		setClick(hit, finger, false);
	}
	/**
	 * Installed on the scroll view while key play is on: it hands every touch to the activity's
	 * onTouchEvent and returns true, so the scroll view does not handle the touch itself.
	 */
	class ForwardTouchListener implements View.OnTouchListener {
		final  Piano piano;

		ForwardTouchListener(Piano piano) {
			this.piano = piano;
		}

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			piano.onTouchEvent(motionEvent);
			return true;
		}
	}
	/**
	 * Scrolls so the keyboard spot matching the touched point on the mini piano is centred. With
	 * 60 px keys the keyboard is 3120 px and 45% of a 1080 px screen is 486 px, so scalar is about
	 * 6.42; a touch at 243 px maps to 1560 and the scroll ends at 1560-540=1020.
	 */
	private void onTouchMiniPiano(MotionEvent event) {
		int index = event.getActionIndex();

		int xOnScreen = (int) event.getX(index);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((ImageView) mainPianoLayout.findViewById(R.id.piano_minipiano)).getLayoutParams(); 
		xOnScreen -= params.leftMargin;
		
		int scrollX = this.lockedScrollView.getScrollX();
		// ratio between the full keyboard width and the mini piano width
		double scalar = (PIANOWHITEKEYSCOUNT*whiteKeyWidth * 1.) / (int)(this.screenWidth*0.45f);
		
		xOnScreen = (int) (xOnScreen * scalar);

		// Subtracting the current scroll turns this relative scrollBy into an absolute scroll to
		// the target.
		this.lockedScrollView.scrollBy(xOnScreen-this.screenWidth/2-scrollX, 0);
				
		setMiniPiano();
	}
	/**
	 * Records the sound index with its time since recordStartTime, in milliseconds, while
	 * recording, then plays it; any exception from the sound manager is caught and printed, so a
	 * failed sound never interrupts touch handling.
	 */
	private void playSound(int id) {
        if (currentState == RECORDING) {
            recordsItemVector.add(new RecordItem(id, SystemClock.elapsedRealtime() - recordStartTime));
        }

        try {
            soundsManager.playSound(this ,id);
                
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	/**
	 * Asks for a track name, pre-filled with getCurrentTime, and on confirm saves
	 * recordsItemVector with trackDuration through TracksTools. After saving, the name and data
	 * are cleared, so a further save shows the no-track message until something is recorded or
	 * loaded; cancel leaves the data in memory.
	 */
	private void saveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.save_title));
		builder.setMessage(getString(R.string.save_message));

		final EditText input = new EditText(this);
		input.setText(getCurrentTime());
		// Names are limited to 25 characters.
		input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)}); 
		builder.setView(input);

		builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton) {
				boolean bRes = false;

				trackName = input.getText().toString();
				// Line breaks are removed so the name stays on one line.
				trackName = trackName.replaceAll("\\n", "");

				TracksTools tracksTools = new TracksTools(context);
				bRes = tracksTools.SaveTrackToFile(trackName, trackDuration, recordsItemVector);

				if (bRes == false) {
					Toast.makeText(context, getString(R.string.msg_errorsave), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, getString(R.string.msg_successsave), Toast.LENGTH_SHORT).show();
				}

				trackName = "";
				recordsItemVector = null;

				if (trackNameTextView != null) {
					trackNameTextView.setText("");
					trackNameTextView.invalidate();
				}
				
				// Resets the play position and timer and returns the state to IDLE.
				stopPlay();
			}
		});

		builder.setNegativeButton(getString(R.string.cancel), null );
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * Scrolls the keyboard toward the key in positionToChange when that key is outside the visible
	 * white keys. Nothing moves while the full keyboard option is on, since then the whole
	 * keyboard can be shown.
	 */
	private  class PianoPositionRunnable implements Runnable {
		final  Piano piano;

		PianoPositionRunnable(Piano piano) {
			this.piano = piano;
		}

		@Override
		public void run() {
			// The -1 end marker of a recording falls outside this range and is ignored.
			if ((positionToChange >= 0) && (positionToChange <= 88)) {
				// map a black key index to an approximate white key position
				if (positionToChange > 51) {
					positionToChange = positionToChange - PIANOWHITEKEYSCOUNT;
					// Black indices become an approximate white position: black key 68 gives
					// (68-52)*1.44=23.04, so 23, which is C4.
					positionToChange = (int) (positionToChange * 1.44);
				}
				LockedScrollView lockedScrollView = (LockedScrollView) mainPianoLayout.findViewById(R.id.piano_scroll);
				// The current scroll expressed in white keys, to compare with the key position.
				int scrollX = lockedScrollView.getScrollX() / whiteKeyWidth;

				if ((Options.bShowFullKeyboard == false) &&
					((positionToChange < scrollX) || (positionToChange > scrollX + visibleKeysCount - 1))) {
					// The scroll ends at the key's left edge minus half the screen width, which
					// puts the key near the centre.
					lockedScrollView.scrollBy(whiteKeyWidth * positionToChange - screenWidth / 2 - lockedScrollView.getScrollX(), 0);
					setMiniPiano();
				}
			}
		}
	}
	/**
	 * Toggles the recorder image each RECORDER_BLINKINGTIME while recording; once the state
	 * changes, the next run neither toggles nor reposts, which ends the blinking.
	 */
	private class RecorderBlinkRunnable implements Runnable {
		final  Piano piano;

		RecorderBlinkRunnable(Piano piano) {
			this.piano = piano;
		}

		@Override
		public void run() {
			View v = mainPianoLayout.findViewById(R.id.piano_recorder);
			if (v != null) {
				if (currentState == RECORDING) {
					if (tick == 1) {
						tick = 0;
						v.setVisibility(View.INVISIBLE);
					} else {
						tick = 1;
						v.setVisibility(View.VISIBLE);
					}
					// Reposts the shared blinkRecorder instance so the blinking continues.
					new Handler().postDelayed(blinkRecorder, RECORDER_BLINKINGTIME);
				}
			}
		}
	}
	/**
	 * With bClick true, stores the key in the finger's slot, shows its on image and plays its
	 * sound. With bClick false, ikey -1 means the key held by that slot; the slot is emptied and
	 * the key turned off, and an empty slot makes this do nothing.
	 */
	private void setClick(int ikey, int finger, boolean bClick)
	{

		if  (bClick == true) {
			lastClickedArray[finger] = ikey;

			if (ikey < PIANOWHITEKEYSCOUNT) {
				this.whiteButtons[ikey].setImageBitmap(buttonsBitmaps[SCALED_BUTTON_ON]);
				this.whiteButtons[ikey].setTag(R.string.tag_id, R.drawable.piano_button_on);
				// The tag maps the key to its sound index; from initPianoButtons this equals the
				// key index itself.
				ikey = (Integer) this.whiteButtons[ikey].getTag(R.string.tag_sound);
			} else {
				this.blackButtons[ikey - PIANOWHITEKEYSCOUNT].setImageBitmap(buttonsBitmaps[SCALED_SMALLBUTTON_ON]);
				this.blackButtons[ikey - PIANOWHITEKEYSCOUNT].setTag(R.string.tag_id, R.drawable.piano_smallbutton_on);
				ikey = (Integer) this.blackButtons[ikey - PIANOWHITEKEYSCOUNT].getTag(R.string.tag_sound);
			}
			playSound(ikey);
		} else {
			if (ikey == -1) {
				ikey = lastClickedArray[finger];
				if (ikey == -1) {
					return;
				}
			}
			// The slot is emptied before the image is reset, so the key is free for the next press
			// even if another slot still names it.
			lastClickedArray[finger] = -1;
			
			if (ikey < PIANOWHITEKEYSCOUNT) {
				this.whiteButtons[ikey].setImageBitmap(buttonsBitmaps[SCALED_BUTTON_OFF]);
				this.whiteButtons[ikey].setTag(R.string.tag_id, R.drawable.piano_button_off);
			} else {
				this.blackButtons[ikey - PIANOWHITEKEYSCOUNT].setImageBitmap(buttonsBitmaps[SCALED_SMALLBUTTON_OFF]);
				this.blackButtons[ikey - PIANOWHITEKEYSCOUNT].setTag(R.string.tag_id, R.drawable.piano_smallbutton_off);
			}
		}
	}
	/**
	 * Changes image and tag together, so onTouch's tag switch always matches what is shown.
	 */
	private void setItemResource(View v, int id) {
		((ImageView) v).setImageResource(id);
		v.setTag(R.string.tag_id, id);
	}
	/**
	 * Scrolls to the start position once layout is done, then refreshes the mini piano and touch
	 * rectangles.
	 */
	private  class ScrollToStartRunnable implements Runnable {
		final  Piano piano;

		ScrollToStartRunnable(Piano piano) {
			this.piano = piano;
		}

		@Override
		public void run() {
			lockedScrollView.scrollBy(-lockedScrollView.getScrollX(), 0);
			// The first scrollBy returns to 0, so this one places white key 23, C4, at the left
			// edge.
			lockedScrollView.scrollBy(whiteKeyWidth * 23, 0);
			setMiniPiano();
		}
	}
	/**
	 * Plays one recorded item per run and schedules the next run after the time gap between items,
	 * so the run chain reproduces the recorded timing. It also scrolls toward the next key ahead
	 * of time, lights the current key in a rotating finger slot, and stops playback after the last
	 * item.
	 */
	private  class PlaybackRunnable implements Runnable {
		final  Piano piano;

		PlaybackRunnable(Piano piano) {
			this.piano = piano;
		}

		@Override
		public void run() {
			if (currentState == PLAYING) {
				// Item times are measured from the start of the recording, so the delay to the
				// next run is the difference of two times.
				currentPlayTime = recordsItemVector.elementAt(currentPlayPosition).time;
				currentPlayPosition++;
                boolean playSong = true;
				
				if (currentPlayPosition < recordsItemVector.size()) {
					// For items at 0 and 250 ms, the next run comes 250 ms later.
					new Handler().postDelayed(startPlaying,recordsItemVector.elementAt(currentPlayPosition).time-currentPlayTime);
					Handler handler = new Handler();
					// the shorter the gap to the next note, the sooner the keyboard is scrolled
					int nDelay = 100;
					int nGap = (int) (recordsItemVector.elementAt(currentPlayPosition).time - currentPlayTime);
					// Gaps over 1000 ms scroll after 100 ms, 101-1000 ms after 40 ms, 41-100 ms
					// after 20 ms, and 40 ms or less after 1 ms.
					if (nGap <= 1000) {
						if (nGap > 100) {
							nDelay = 40;
						} else if (nGap > 40) {
							nDelay = 20;
						} else {
							nDelay = 1;
						}
					}
					// The scroll targets the next item's key, so the keyboard is in place before
					// that note plays.
					positionToChange = recordsItemVector.elementAt(currentPlayPosition).id;

                    handler.postDelayed(changePianoPosition, nDelay);

				} else {
                    playSong = false;
				}
				
				// currentPlayPosition was already advanced, so this is the item this run plays.
				int id = recordsItemVector.elementAt(currentPlayPosition-1).id;

				// The -1 end marker, and any id outside 0-87, lights no key.
				if ((id > -1) && (id < 88)) {
					nPlayerKey++;
					// Slots cycle 6, 7, 8, 9, 5; each wrap to 5 first clears all lit keys.
					if (nPlayerKey == 10) {
						nPlayerKey= 5;
						unClickAll();
					}
					setClick(id, nPlayerKey, true);

					// Each lit note is released after PLAYER_KEYSFADINGTIME.
					new Handler().postDelayed(new ClearClickRunnable(this), PLAYER_KEYSFADINGTIME);
				}

				if (playSong == false) {
					stopPlay();
				}
			}
		}

		/**
		 * Releases the slot named by nPlayerKey when it runs, which is the current value of the
		 * field, not the one used when it was posted.
		 */
		private class ClearClickRunnable implements Runnable {
			final  PlaybackRunnable playback;

			ClearClickRunnable(PlaybackRunnable playback) {
				this.playback = playback;
			}

			@Override
			public void run() {
				playback.piano.setClick(-1, playback.piano.nPlayerKey, false);
			}
		}
	}
	/**
	 * Same absolute scroll to C4 as ScrollToStartRunnable, posted from initScreen.
	 */
	private  class ScreenScrollRunnable implements Runnable {
		final  Piano piano;

		ScreenScrollRunnable(Piano piano) {
			this.piano = piano;
		}

		@Override
		public void run() {
			lockedScrollView.scrollBy(-lockedScrollView.getScrollX(), 0);
			lockedScrollView.scrollBy(whiteKeyWidth * 23, 0);
			setMiniPiano();
		}
	}
	/**
	 * Toggles key play. Turning it on shows the pause image, fetches the sound manager and
	 * forwards scroll view touches to the keys; turning it off shows the play image and installs
	 * ScrollTouchResetListener instead.
	 */
	private  class PlayButtonClickListener implements View.OnClickListener {
		final  Piano piano;

		PlayButtonClickListener(Piano piano) {
			this.piano = piano;
		}

		@Override
		public void onClick(View v) {
			if (flag_piano) {
				flag_piano = false;
				playButton.setImageResource(R.drawable.piano_play_on);
				lockedScrollView.setOnTouchListener(new ScrollTouchResetListener(this));
			} else {
				flag_piano = true;
				playButton.setImageResource(R.drawable.piano_pause_on);
				// soundsManager is assigned here and when playback starts. Until then playSound
				// throws inside its try block and no sound plays.
				soundsManager = SoundsManager.getInstance();

				lockedScrollView.setOnTouchListener(new ForwardTouchListener(piano));
			}
		}
		/**
		 * Clears keysTouchRect on each touch so the rectangles are rebuilt the next time
		 * onTouchEvent runs, and returns false so the scroll view's own handling still runs.
		 */
		private class ScrollTouchResetListener implements View.OnTouchListener {

			final  PlayButtonClickListener clickListener;

			ScrollTouchResetListener(PlayButtonClickListener clickListener) {
				this.clickListener = clickListener;
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				clickListener.piano.keysTouchRect = null;
				return false;
			}
		}
	}
	/**
	 * Opens the options screen.
	 */
	private  class SettingsClickListener implements View.OnClickListener {

		final  Piano piano;

		SettingsClickListener(Piano piano) {
			this.piano = piano;
		}

		@Override
		public void onClick(View v) {
			Intent settingsActivity = new Intent(piano, Options.class);
			startActivity(settingsActivity);
		}
	}
	/**
	 * Returns the keyboard to the scroll offset saved when the full keyboard was shown; posted so
	 * it runs after the resized keys are laid out.
	 */
	private class RestoreScrollRunnable implements Runnable {

		final  Piano piano;

		RestoreScrollRunnable(Piano piano) {
			this.piano = piano;
		}

		@Override
		public void run() {
			lockedScrollView.scrollBy(-lockedScrollView.getScrollX(), 0);
			lockedScrollView.scrollBy(piano.pianoPosition, 0);
			setMiniPiano();
		}
	}
	/**
	 * Sizes the two shadows over the mini piano so only the part matching the visible keys stays
	 * bright, then rebuilds the touch rectangles for the new scroll. With a 3120 px keyboard and a
	 * 486 px mini piano (scalar about 6.42) at scroll 1380 on a 1080 px screen, the left shadow is
	 * 214 px and the right 486-383=103 px.
	 */
	private void setMiniPiano() {
		ImageView ms = (ImageView) mainPianoLayout.findViewById(R.id.piano_minipiano);
		int minipiano_w = ms.getWidth();
		int minipiano_h = ms.getHeight();

		double scalar = (PIANOWHITEKEYSCOUNT * whiteKeyWidth *1.) / (minipiano_w);

		ImageView ms_r1 = (ImageView) mainPianoLayout.findViewById(R.id.piano_minipiano_shadow_left);
		RelativeLayout.LayoutParams msp_r1 = (RelativeLayout.LayoutParams) ms_r1.getLayoutParams();
		msp_r1.height = minipiano_h;

		// With all 52 keys on screen nothing is hidden, so both shadows collapse.
		if (visibleKeysCount == PIANOWHITEKEYSCOUNT) {
			msp_r1.width = 0;
		} else {
			msp_r1.width = (int) (lockedScrollView.getScrollX() / scalar);
		}
		ms_r1.setLayoutParams(msp_r1);

		ImageView ms_r2 = (ImageView) mainPianoLayout.findViewById(R.id.piano_minipiano_shadow_right);
		RelativeLayout.LayoutParams msp_r2 = (RelativeLayout.LayoutParams) ms_r2.getLayoutParams();
		msp_r2.height = minipiano_h;
		if (visibleKeysCount == PIANOWHITEKEYSCOUNT) {
			msp_r2.width = 0;
		} else {
			msp_r2.width = minipiano_w - (int) ((lockedScrollView.getScrollX() + screenWidth) / scalar);
		}
		ms_r2.setLayoutParams(msp_r2);
		
		// Scrolling moves every key on screen, so the touch rectangles must follow.
		calculateTouchArea();
	}
	/**
	 * Turns every lit key off at once and schedules UnClickRunnable 80 ms later to empty the
	 * finger slots; until then the slots still name their keys.
	 */
	private void unClickAll() {
		new Handler ().postDelayed(new UnClickRunnable(this), 80);
		int i,j;

		for (i=0; i<lastClickedWrongList.size(); i++) {
			j = lastClickedWrongList.get(i).intValue();
			if (j < PIANOWHITEKEYSCOUNT) {
				whiteButtons[j].setImageBitmap(buttonsBitmaps[SCALED_BUTTON_OFF]);
				whiteButtons[j].setTag(R.string.tag_id, R.drawable.piano_button_off);
			} else {
				blackButtons[j - PIANOWHITEKEYSCOUNT].setImageBitmap(buttonsBitmaps[SCALED_SMALLBUTTON_OFF]);
				blackButtons[j - PIANOWHITEKEYSCOUNT].setTag(R.string.tag_id, R.drawable.piano_smallbutton_off);
			}
			lastClickedWrongList.remove(i);
		}

		// Keys are found by their on tag, whichever slot or list, if any, refers to them.
		for (i =0; i<PIANOWHITEKEYSCOUNT; i++) {
			if ((Integer)(whiteButtons[i].getTag(R.string.tag_id)) == R.drawable.piano_button_on) {
				whiteButtons[i].setImageBitmap(buttonsBitmaps[SCALED_BUTTON_OFF]);
				whiteButtons[i].setTag(R.string.tag_id, R.drawable.piano_button_off);
			}
		}
		
		for (i=PIANOWHITEKEYSCOUNT; i<88; i++) {
			if ((Integer)(blackButtons[i - PIANOWHITEKEYSCOUNT].getTag(R.string.tag_id)) == R.drawable.piano_smallbutton_on) {
				blackButtons[i - PIANOWHITEKEYSCOUNT].setImageBitmap(buttonsBitmaps[SCALED_SMALLBUTTON_OFF]);
				blackButtons[i - PIANOWHITEKEYSCOUNT].setTag(R.string.tag_id, R.drawable.piano_smallbutton_off);
			}
		}
	}
	/**
	 * Releases each occupied finger slot; setClick resets the key image again and marks the slot
	 * empty.
	 */
	private class UnClickRunnable implements Runnable {

		final  Piano piano;

		UnClickRunnable(Piano piano) {
			this.piano = piano;
		}
		
		@Override
		public void run() {
			for (int i=0; i<lastClickedArray.length; i++) {
				if (lastClickedArray[i] != -1) {
					setClick(-1, i, false);
				}
			}
		}
	}
	/**
	 * From RECORDING or PLAYING it stops first, which sets IDLE, so the recursive call reaches the
	 * IDLE case exactly once. In IDLE it opens the track list and may show an interstitial.
	 */
	private void setLoad() {
			switch (currentState) {
			case RECORDING:
				stopRecord();
				setLoad();
				break;
			case PLAYING:
				stopPlay();
				setLoad();
				break;
			case IDLE:
				Intent loadIntent = new Intent(Piano.this, LoadTrack.class);
				startActivity(loadIntent);
				ShowGoogleInterstitial();
				break;
			}
	}
	/**
	 * Loads the track chosen on the load screen and starts playing it at once. The loading flag is
	 * cleared first, so a later resume does not load again.
	 */
	private void setTrack() {
		LoadTrack.bFileLoading = false;
		trackName = "";

		TracksTools tracksTools = new TracksTools(this);

		boolean bRes = tracksTools.LoadTrack();

		if (bRes) {
			trackName = tracksTools.g_loadedTrackName;
			recordsItemVector = tracksTools.g_loadedTrackData;
			trackDuration = tracksTools.g_loadedTrackDuration;

			String strTrackName = tracksTools.g_loadedTrackName;
			CharSequence trackLabel = null;

			// Without a duration the label stays null, which leaves the name view empty.
			if (trackDuration != null) {
				trackLabel = strTrackName + " (" + trackDuration + ")";
			}
			TextView tv = (TextView) mainPianoLayout.findViewById(R.id.piano_trackname);
			if (tv != null) {
				tv.setText(trackLabel);
			}

			// onResume ran stopPlay before this, so the state is IDLE and the position 0, and
			// playback starts.
			setPlay();
		} else {
			Toast.makeText(this.context, getString(R.string.msg_errorload), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Only acts when the full keyboard option is on. Entering saves the scroll and key count,
	 * hides subtitles and scales to all 52 white keys (a 1080 px screen gives 20 px each); leaving
	 * restores the subtitles, the old count and the old scroll.
	 */
	private void turnFullKeyboard(boolean bShow)
	{
		if (Options.bShowFullKeyboard == true) {
			if ((visibleKeysCount != PIANOWHITEKEYSCOUNT) && (bShow == true)) {
				this.pianoPosition = lockedScrollView.getScrollX();

				visibleKeysCountOld = visibleKeysCount;
				if (Options.bOptionsSubtitles == true) {
					SetKeySubtitles(false);
				}

				lockedScrollView.scrollBy(-lockedScrollView.getScrollX(), 0);
				setScaledBitmaps(PIANOWHITEKEYSCOUNT);
				setNewPianoSize();
				setMiniPiano();
			} else if ((visibleKeysCount == PIANOWHITEKEYSCOUNT) && (bShow == false)) {
				if (Options.bOptionsSubtitles == true) {
					SetKeySubtitles(true);
				}

				setScaledBitmaps(visibleKeysCountOld);
				setNewPianoSize();

				// Posted so the scroll is restored after the keys regain their width.
				lockedScrollView.post(new RestoreScrollRunnable(this));
			}	
		}
	}
	/**
	 * Toggles playback. With no data it opens the load screen; otherwise, in IDLE at position 0,
	 * it starts the timer and schedules the first PlaybackRunnable and the first scroll.
	 */
	private void setPlay() {
		switch (this.currentState) {
		case RECORDING:
			Toast.makeText(this, getString(R.string.msg_cannotduringrecord), Toast.LENGTH_LONG).show();
			break;
		case PLAYING:
			stopPlay();
			break;
		case IDLE:
			if (recordsItemVector == null) {
				Intent loadIntent = new Intent(Piano.this, LoadTrack.class);
				startActivity(loadIntent);
			} else {
				if (this.currentPlayPosition == 0) {
					// Called before the state changes, so the chronometer and keyboard are reset
					// and the state can then be set to PLAYING.
					stopPlay();
					currentState = PLAYING;
					soundsManager = SoundsManager.getInstance();
					turnFullKeyboard(true);
					Chronometer recorderTimer = (Chronometer) mainPianoLayout.findViewById(R.id.piano_timer);

					if (recorderTimer != null) {
						recorderTimer.setBase(SystemClock.elapsedRealtime());
						recorderTimer.setTextColor(Color.GRAY);
						recorderTimer.setVisibility(View.VISIBLE);
						recorderTimer.start();
					}

					// The first item's time is its offset from the recording start, so the song
					// starts with the same lead-in.
					new Handler().postDelayed(startPlaying,	recordsItemVector.elementAt(currentPlayPosition).time);
					Handler handler = new Handler();

						positionToChange = recordsItemVector.elementAt(currentPlayPosition).id;
						handler.postDelayed(changePianoPosition, 1);

				}
			}
			break;
		}
	}

	/**
	 * From RECORDING it stops and goes straight to the save dialog; from PLAYING it stops playback
	 * and recurses once; from IDLE it starts a new recording with an empty vector, a red running
	 * timer and a blinking recorder image.
	 */
	private void setRecord() {
		switch (this.currentState) {
		case RECORDING:
			stopRecord();
			setSave();
			
			if (!(trackName.length() > 0)) {
			}
			break;
		case PLAYING:
			stopPlay();
			setRecord();
			break;
		case IDLE:
			currentState = RECORDING;
			
			trackName = "";
			TextView tv = (TextView) mainPianoLayout.findViewById(R.id.piano_trackname);
			if (tv != null) {
				tv.setText(trackName);
				tv.invalidate();
			}
			
			recordsItemVector = new Vector<RecordItem>();
			// The same instant is used as the timer base and as the zero point for item times.
			recordStartTime = SystemClock.elapsedRealtime();

			Chronometer recorderTimer = (Chronometer) mainPianoLayout.findViewById(R.id.piano_timer);
			if (recorderTimer != null) {
				recorderTimer.setTextColor(Color.RED);
				recorderTimer.setVisibility(View.VISIBLE);
				recorderTimer.setBase(recordStartTime);
		    	recorderTimer.start();
			}
			
			new Handler().postDelayed(blinkRecorder, RECORDER_BLINKINGTIME);
			break;				
		}
	}
	/**
	 * Ends a recording by appending an end marker with the total elapsed time, formats that time
	 * as mm:ss and shows it in the track name. For 75300 ms: 75 s, 1 min and 15 s, giving "01:15";
	 * 100 minutes or more gives three minute digits.
	 */
	private void stopRecord() {
		TextView tv;
		// id -1 marks the end of the recording
		RecordItem item = new RecordItem(-1, SystemClock.elapsedRealtime() - recordStartTime);
		recordsItemVector.add(item);
		
		long seconds = item.time / 1000;
		long minutes = seconds / 60;
		seconds = seconds % 60;
		
		String strMinutesPrefix = (minutes < 10) ? "0" : "";
		String strSecondsPrefix = (seconds < 10) ? "0" : "";
		
		trackDuration = strMinutesPrefix + String.valueOf(minutes) + ":" + strSecondsPrefix + String.valueOf(seconds);
		
		// The end marker was just added, so this is always true here.
		if (recordsItemVector.size() > 0) {
			trackName = getString(R.string.newtrack) + " (" + trackDuration + ")";
			
			tv = (TextView) mainPianoLayout.findViewById(R.id.piano_trackname);
		    if (tv != null) {
		    	tv.setText(trackName);
		    	tv.setVisibility(View.VISIBLE);
		    }
		}

		Chronometer recorderTimer = (Chronometer) mainPianoLayout.findViewById(R.id.piano_timer);

		if (recorderTimer != null) {
			recorderTimer.setVisibility(View.INVISIBLE);
			recorderTimer.stop();
		}

		View recorderImage = mainPianoLayout.findViewById(R.id.piano_recorder);
		if (recorderImage != null) {
			recorderImage.setVisibility(View.INVISIBLE);
		}
		// Sets the record button back to its off image, which it kept during recording.
		setItemResource(mainPianoLayout.findViewById(R.id.piano_record), R.drawable.piano_record_off);

		currentState = IDLE;
		currentPlayTime = 0;
		currentPlayPosition = 0;
	}
	/**
	 * With a 1080 px screen and count 52, white keys get 20 px; with keysWidthScalar 1.6, black keys
	 * get 12 px. Heights keep each bitmap's aspect ratio only when more keys are asked for than fit at
	 * native width; otherwise the native heights stay. whiteKeyWidth and visibleKeysCount change only
	 * if every bitmap was created. Any exception, such as count 0 or a scaled width of 0, finishes the
	 * activity.
	 */
	private void setScaledBitmaps(int count) {
		try {
			int wk_new_w = this.screenWidth / count;
			int bk_new_w = (int) (wk_new_w / this.keysWidthScalar);
			int bk_new_h, wk_new_h;
			
			// maxKeysPerScreen comes from loadBitmaps, which must have run with the current screen
			// width.
			if (count > maxKeysPerScreen) {
				wk_new_h = (int) (wk_new_w * this.whiteKeysHeightScalar);
				bk_new_h = (int) (bk_new_w * this.blackKeysHeightScalar);
			} else {
				wk_new_h = whiteKeyHeight;
				bk_new_h = blackKeyHeight;
			}

			// 0/1/4: white off/on/wrong, 2/3/5: black off/on/wrong
			buttonsBitmaps = new Bitmap[6];
			buttonsBitmaps[SCALED_BUTTON_OFF] = Bitmap.createScaledBitmap(bitmapButtonOff, wk_new_w, wk_new_h, true);
			buttonsBitmaps[SCALED_BUTTON_ON] = Bitmap.createScaledBitmap(bitmapButtonOn, wk_new_w, wk_new_h, true);
			buttonsBitmaps[SCALED_BUTTON_WRONG] = Bitmap.createScaledBitmap(bitmapButtonWrong, wk_new_w, wk_new_h, true);

			buttonsBitmaps[SCALED_SMALLBUTTON_WRONG] = Bitmap.createScaledBitmap(bitmapSmallButtonWrong, bk_new_w, bk_new_h, true);
			buttonsBitmaps[SCALED_SMALLBUTTON_OFF] = Bitmap.createScaledBitmap(bitmapSmallButtonOff, bk_new_w, bk_new_h, true);
			buttonsBitmaps[SCALED_SMALLBUTTON_ON] = Bitmap.createScaledBitmap(bitmapSmallButtonOn, bk_new_w, bk_new_h, true);

			whiteKeyWidth = wk_new_w;
			visibleKeysCount = count;
		} catch (Exception ex) {
			finish();
		}
	}
	/**
	 * Puts the scaled off images on every key and sets each white key's layout width to its bitmap
	 * width, so the octave layouts resize to the new key size; key tags are left as they were.
	 */
	private void setNewPianoSize() {
		for (int i=0; i<PIANOWHITEKEYSCOUNT; i++) {
			whiteButtons[i].setAdjustViewBounds(false);
			whiteButtons[i].setImageBitmap(buttonsBitmaps[SCALED_BUTTON_OFF]);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) whiteButtons[i].getLayoutParams();
			Bitmap b = ((BitmapDrawable)whiteButtons[i].getDrawable()).getBitmap();
			int wk_w = b.getWidth();

			layoutParams.width = wk_w;
			whiteButtons[i].setLayoutParams(layoutParams);
		}

		for (int i=0; i<PIANOBLACKKEYSCOUNT; i++) {
			blackButtons[i].setImageBitmap(buttonsBitmaps[SCALED_SMALLBUTTON_OFF]);
		}
	}
	/**
	 * Resets the play position and timer, leaves the full keyboard and sets IDLE. Any pending
	 * PlaybackRunnable then finds the state is not PLAYING and does nothing, which ends the chain.
	 */
	private void stopPlay() {
		currentPlayTime = 0;
		currentPlayPosition = 0;
		
		Chronometer p = (Chronometer) mainPianoLayout.findViewById(R.id.piano_timer);
		if (p != null) {
			p.stop();
			p.setBase(SystemClock.elapsedRealtime());
			p.setVisibility(View.INVISIBLE);
		}

		if (currentState == PLAYING) {
			turnFullKeyboard(false);
			currentState = IDLE;
		} else {
			turnFullKeyboard(false);
			currentState = IDLE;
		}
	}
	/**
	 * From RECORDING or PLAYING it stops first and recurses once; in IDLE it shows a message when
	 * there is no data, otherwise the save dialog.
	 */
	private void setSave() {
		switch (currentState) {
		case RECORDING:
			stopRecord();
			setSave();
			
    		break;
		case PLAYING:
			stopPlay();
			setSave();
			break;
		case IDLE:
			if (recordsItemVector == null) {
				Toast.makeText(this, getString(R.string.notrackloaded), Toast.LENGTH_LONG).show();
			} else {
				saveDialog();
			}
			break;		
		}
	}

	/**
	 * Sets the titles of the items with ids 1 to 4 from string resources each time the menu is
	 * about to show.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu pMenu) {
		pMenu.findItem(1).setTitle(getString(R.string.menu_settings));
		pMenu.findItem(2).setTitle(getString(R.string.menu_our_applications));
        pMenu.findItem(3).setTitle(getString(R.string.share));
		pMenu.findItem(4).setTitle(getString(R.string.menu_exit));

		return super.onPrepareOptionsMenu(pMenu);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {
		pMenu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.menu_settings);
		pMenu.add(Menu.NONE, MENU_OUR_APPLICATIONS, Menu.NONE, R.string.menu_our_applications);
		pMenu.add(Menu.NONE, MENU_SHARE, Menu.NONE, R.string.share);
		pMenu.add(Menu.NONE, MENU_EXIT, Menu.NONE, R.string.menu_exit);
		return true;
	}
	/**
	 * MENU_EXIT calls finishAffinity, which closes this activity and those below it in the task
	 * with the same affinity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem pItem) {
		switch (pItem.getItemId()) {
		case MENU_SETTINGS:
			startActivity(new Intent(Piano.this, Options.class));
			ShowGoogleInterstitial();
			return true;
		case MENU_OUR_APPLICATIONS:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.store_our_applications))));
			return true;
		case MENU_SHARE:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " " + getString(R.string.store_app));
			startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
			return true;
		case MENU_EXIT:
			finishAffinity();
			return true;
		}
		return super.onOptionsItemSelected(pItem);
	}
    /**
     * Instead of the default back behaviour, starts the start screen in a new, cleared task, then
     * shows an interstitial if one is loaded.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, StartingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
        ShowGoogleInterstitial();
    }
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return super.onCreatePanelMenu(featureId, menu);
	}
	/**
	 * Single instances, so each postDelayed reuses the same object; field initializers run before
	 * onCreate, so they exist by the time they are posted.
	 */
	private final Runnable blinkRecorder = new RecorderBlinkRunnable(this);
	private final Runnable changePianoPosition = new PianoPositionRunnable(this);
	private final Runnable startPlaying = new PlaybackRunnable(this);
	/**
	 * Sets the first content view, starts loading the interstitial, switches to full screen and
	 * makes the volume keys control the music stream; the keyboard itself is built in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piano);
		
		mInterstitialAdMob = createAdmobFullAd();
		loadAdmobAd();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

			activity = this;

	}
	/**
	 * Stops playback so its Handler chain does not keep running while paused.
	 */
	@Override
	protected void onPause() {
		if (currentState == PLAYING) {
			stopPlay();
		}
        canCommitFragments = false;
		super.onPause();
	}
	/**
	 * Rebuilds the whole screen on each resume so changed options take effect. The order matters:
	 * screen size before bitmaps, the layout before key lookup, keys before configuration, and
	 * initScreen last because it needs the new content view.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		this.tick = 0;

		measureScreen();
		initBackground();
		initPianoButtons();
		initConfiguration();
		stopPlay();
		Options.bConfigurationChanged = false;
		// The rectangles are built on the first touch, once the new views are laid out.
		this.keysTouchRect = null;
		if (LoadTrack.bFileLoading == true) {
			setTrack();
		}

		initScreen();
	}

	/**
	 * Handles the control buttons tagged in initBackground: down shows the pressed image, up acts
	 * on the pressed one, and the mini piano scrolls on down and move. A tagged view always
	 * consumes the touch; views without a tag are left alone.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean handled = false;
		Object tag = view.getTag(R.string.tag_id);
		
		if (tag != null) {
			int tag_id = (Integer) tag;
			
			int actionMasked = event.getActionMasked();
			switch(actionMasked) {
			case MotionEvent.ACTION_DOWN:
				switch (tag_id) {
				case R.drawable.piano_settings_off:
					setItemResource(view, R.drawable.piano_settings_on);
					break;
				case R.drawable.piano_record_off:
					setItemResource(view, R.drawable.piano_record_on);
					break;
				case R.drawable.piano_save_off:
					setItemResource(view, R.drawable.piano_save_on);
					break;
				case R.drawable.piano_load_off:
					setItemResource(view, R.drawable.piano_load_on);
					break;
				case R.drawable.piano_minipiano_left1_off:
					setItemResource(view, R.drawable.piano_minipiano_left1_on);
					break;
				case R.drawable.piano_minipiano_left8_off:
					setItemResource(view, R.drawable.piano_minipiano_left8_on);
					break;
				case R.drawable.piano_minipiano_right1_off:
					setItemResource(view, R.drawable.piano_minipiano_right1_on);
					break;
				case R.drawable.piano_minipiano_right8_off:
					setItemResource(view, R.drawable.piano_minipiano_right8_on);
					break;
				case R.drawable.piano_minipiano:
					onTouchMiniPiano(event);
					break;
				default:
					break;
				}
				handled = true;
				break;
			case MotionEvent.ACTION_UP:
				switch (tag_id) {
				case R.drawable.piano_settings_on:
					Intent settingsActivity = new Intent(Piano.this, Options.class);
					startActivity(settingsActivity);
					ShowGoogleInterstitial();
					break;
				case R.drawable.piano_record_on:
					// The record button stays lit while recording; stopRecord turns it off.
					setItemResource(view, R.drawable.piano_record_on);
	 				setRecord();
	 				break;
				case R.drawable.piano_save_on:
					setItemResource(view, R.drawable.piano_save_off);
					setSave();
					break;
				case R.drawable.piano_load_on:
					setItemResource(view, R.drawable.piano_load_off);
					setLoad();
					break;
				case R.drawable.piano_minipiano_left1_on:
					setItemResource(view, R.drawable.piano_minipiano_left1_off);

					// The arrow controls scroll by one or eight white keys and then refresh the
					// shadows and touch rectangles.
					lockedScrollView.scrollBy(-whiteKeyWidth,0);
					setMiniPiano();
					break;
				case R.drawable.piano_minipiano_left8_on:
					setItemResource(view, R.drawable.piano_minipiano_left8_off);
					lockedScrollView.scrollBy(-whiteKeyWidth*8,0);
					setMiniPiano();
					break;
				case R.drawable.piano_minipiano_right1_on:
					setItemResource(view, R.drawable.piano_minipiano_right1_off);
					lockedScrollView.scrollBy(whiteKeyWidth,0);
					setMiniPiano();
					break;
				case R.drawable.piano_minipiano_right8_on:
					setItemResource(view, R.drawable.piano_minipiano_right8_off);
					lockedScrollView.scrollBy(whiteKeyWidth*8,0);
					setMiniPiano();
					break;
				default:
					break;
				}
				handled = true;
				break;
			case MotionEvent.ACTION_MOVE:
				switch (tag_id) {
				case R.drawable.piano_minipiano:
					onTouchMiniPiano(event);
					break;
				default:
					break;
				}
				handled = true;
				break;
			}
		}
		
		return handled;
	}
	/**
	 * Maps forwarded touches to key presses, with the hit key index reusing x. The first finger
	 * uses slot 0 and later fingers their pointer index as slot; lifting the last finger clears
	 * all keys, and actions not listed go to the default handler.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x,y;
		int actionMasked = event.getActionMasked();
		int index = event.getActionIndex();

		x = (int) event.getX(index);
		y = (int) event.getY(index);

		// Rebuilt here after ScrollTouchResetListener or onResume have cleared it.
		if (keysTouchRect == null) {
			calculateTouchArea();
		}

		switch (actionMasked) {
			case MotionEvent.ACTION_DOWN:
				x = lookForHit(x, y);
				if (x > -1) {
					onTouchButtonsDown(x, 0);
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				x = lookForHit(x, y);
				if (x > -1) {
					onTouchButtonsDown(x, index);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				x = lookForHit(x, y);
				if (x > -1) {
					onTouchButtonsMove(x, 0);

					int pointerCount = event.getPointerCount();
					int i;
					if (pointerCount > 1) {
						// only the last pointer is checked
						for (i = pointerCount; i < pointerCount + 1; i++) {
							x = (int) event.getX(i - 1);
							y = (int) event.getY(i - 1);

							x = lookForHit(x, y);
							if (x > -1) {
								onTouchButtonsMove(x, i - 1);
							}
						}
					}
				} else {
					// The first finger slid off every key, so whatever it held is released.
					setClick(-1, 0, false);
					int pointerCount = event.getPointerCount();
					if (pointerCount > 1) {
						for (int i = pointerCount; i < pointerCount + 1; i++) {
							int l = lookForHit((int) event.getX(i - 1), (int) event.getY(i - 1));
							if (l == -1) {
								setClick(-1, i - 1, false);
							}
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				x = lookForHit(x, y);
				if (x > -1) {
					// Only a lift over a key clears the keyboard; a lift elsewhere leaves lit keys
					// lit.
					onTouchButtonsUp(x);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				x = lookForHit(x, y);
				if (x > -1) {
					onTouchButtonsUp(x, index);
				}
				break;
			default:
				return super.onTouchEvent(event);
		}

		return true;
	}


	/**
	 * Marks the activity as started, and onPause clears the mark again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		canCommitFragments = true;
	}


	InterstitialAd mInterstitialAdMob;

	/**
	 * Creates the interstitial with the ad unit id from resources; closing an ad starts loading
	 * the next one, so a later show has one ready.
	 */
	private InterstitialAd createAdmobFullAd() {
		InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdClosed() {
				loadAdmobAd();
			}

			@Override
			public void onAdOpened() {

			}
		});

		return interstitialAd;
	}

	private void loadAdmobAd() {
		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitialAdMob.loadAd(adRequest);
	}

	/**
	 * Shows the interstitial only once it has loaded; otherwise the call does nothing.
	 */
	private void ShowGoogleInterstitial() {
		if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
			mInterstitialAdMob.show();
		}
	}

}
