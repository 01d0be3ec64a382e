package com.drarovel.glitchr;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissClickListener
    implements View.OnClickListener
{

    /**
     * Clears the activity's reference before dismissing, so the activity no longer points at this
     * popup.
     */
    public void onClick(View v)
    {
        activity.popupWindow = null;
        popupWindow.dismiss();
    }

    private final PopupWindow popupWindow;
    final EffectActivity activity;

    PopupDismissClickListener(EffectActivity effectactivity, PopupWindow popupwindow)
    {
        activity = effectactivity;
        popupWindow = popupwindow;
    }
}
