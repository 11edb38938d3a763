/*
 * Turns any touch on a wider view into a touch on the helper's target, so a thin slider reacts
 * across its whole strip. The touch keeps its times, action and meta state; only its position
 * changes.
 */
package image.beauty.com.imagebeauty.fragment;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

final class ForwardingTouchListener
    implements android.view.View.OnTouchListener
{
	final TouchHitHelper helper;

    ForwardingTouchListener(TouchHitHelper outer)
    {
        super();
        helper = outer;
    }

    // Forwards the touch to the target view at its vertical center, with x clamped to its width.
    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        Rect rect = new Rect();
        // The hit rect is in the parent's coordinates, so x must drop its left offset.
        helper.target.getHitRect(rect);
        // The y is pinned to the middle of the hit rect, so touches above or below the target
        // still land inside it.
        float centerY = (float)(rect.top + rect.height() / 2);
        float x = event.getX() - (float)rect.left;
        // Touches past either edge act as the nearest end: width 200 turns -15 into 0, 250 into
        // 200.
        if (x < 0.0F)
        {
            x = 0.0F;
        } else
        if (x > (float)rect.width())
        {
            x = rect.width();
        }
        // A new event carries the clamped x and the fixed y, and the incoming event is left as it
        // was.
        event = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, centerY, event.getMetaState());
        // The target's answer is returned, so the touch counts as consumed only when the target
        // handles it.
        return helper.target.onTouchEvent(event);
    }
}
