/*
 * A horizontal scroll view whose scrolling can be switched off but never back on, since nothing
 * sets the flag to true again. It never intercepts touches, so child views get each event first.
 * Once locked, it turns down ACTION_DOWN, so a gesture never reaches its own scroll handling.
 */
package appzone.realpiano.Piano.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class LockedScrollView extends HorizontalScrollView {
    /**
     * Starts true, and only setScrollingDisabled changes it.
     */
    private boolean mScrollable=true;

    public LockedScrollView(Context context) {
        super(context);
    }

    public LockedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public boolean isScrollable()
    {
    	return mScrollable;
    }
    
    public void setScrollingDisabled()
    {
    	mScrollable=false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

        // Returning false on ACTION_DOWN tells Android this view does not want the gesture, so the
        // later move events of that gesture are not delivered to it.
        case MotionEvent.ACTION_DOWN:

            // if we can scroll pass the event to the superclass
        	if (mScrollable)
            return super.onTouchEvent(ev);

            // only continue to handle the touch event if scrolling enabled
        	return false;
        default:
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Never intercept touch events
        return false;
    }

}
