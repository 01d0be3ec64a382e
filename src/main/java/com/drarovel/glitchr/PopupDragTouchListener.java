package com.drarovel.glitchr;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class PopupDragTouchListener
    implements android.view.View.OnTouchListener
{

    public boolean onTouch(View v, MotionEvent event)
    {
        switch(event.getAction())
        {
        default:
            break;

        case MotionEvent.ACTION_DOWN:
            downX = (int)event.getRawX();
            downY = (int)event.getRawY();
            break;

        case MotionEvent.ACTION_MOVE:
            // For example, down at (100,200) and now at (130,180) gives (30,-20); the -1 sizes
            // keep the popup's current width and height.
            deltaX = (int)event.getRawX() - downX;
            deltaY = (int)event.getRawY() - downY;
            popupWindow.update(deltaX, deltaY, -1, -1, true);
            break;
        }
        // Returning true consumes every event, including ACTION_DOWN, so the view keeps receiving
        // the rest of the gesture.
        return true;
    }

    int downX;
    int downY;
    int deltaX;
    int deltaY;
    private final PopupWindow popupWindow;
    final EffectActivity activity;

    PopupDragTouchListener(EffectActivity effectactivity, PopupWindow popupwindow)
    {
        activity = effectactivity;
        popupWindow = popupwindow;
    }
}
