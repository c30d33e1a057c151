/*
 * A TextView that checks its width after each draw while the global subtitles option is on. It
 * hides itself when narrower than 18 pixels and shows itself otherwise.
 */
package appzone.realpiano.Piano.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import appzone.realpiano.Piano.options.Options;

public class TextViewEx extends TextView
{
	
	public TextViewEx(Context context) {
		super(context);
	}
	
	public TextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
 
	public TextViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The width from getWidth is in pixels, so a width of 10 makes the view invisible and a
		// width of 30 keeps it visible.
		final int safetyMargin = 18;
	    int width = getWidth();

	    if (Options.bOptionsSubtitles)
	    {
	    	if (width < safetyMargin)
		        setVisibility(View.INVISIBLE);
	    	else
	            setVisibility(View.VISIBLE);		    
		}
	}
	
}
