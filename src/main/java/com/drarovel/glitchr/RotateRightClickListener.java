package com.drarovel.glitchr;

import android.view.View;

class RotateRightClickListener implements View.OnClickListener
{
    final EffectActivity activity;

    RotateRightClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    public void onClick(View v)
    {
        activity.rotateRight = true;
        activity.rotation += 90;
        // Scale and position are read before the new bitmap replaces the old one and restored
        // afterwards; rotation is never wrapped, so four taps give 360.
        float scale = activity.mainImageView.getScale();
        float imageX = activity.mainImageView.getImageX();
        float imageY = activity.mainImageView.getImageY();
        activity.mainImageView.setImageBitmap(activity.decodeScaledBitmap(EffectActivity.sharedImageUri, 1280, 960, 2));
        activity.mainImageView.setStartingScale(scale);
        activity.mainImageView.setPosition(imageX, imageY);
        activity.rotateRight = false;
        activity.currentBitmap = null;
        System.gc();
    }
}
