package com.drarovel.glitchr;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;

class SettingsClickListener
    implements View.OnClickListener
{

    public void onClick(View v)
    {
        // The event carries category "ui_action", action "button_press" and label "settings", with
        // no value, and is sent before the new screen starts.
        activity.analyticsTracker.send(MapBuilder.createEvent("ui_action", "button_press", "settings", null).build());
        Intent settingsIntent = new Intent(v.getContext(), SettingsActivity.class);
        activity.startActivity(settingsIntent);
    }

    final EffectActivity activity;

    SettingsClickListener(EffectActivity effectactivity)
    {
        activity = effectactivity;
    }
}
