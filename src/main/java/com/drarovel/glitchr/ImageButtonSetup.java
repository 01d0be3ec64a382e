package com.drarovel.glitchr;

import com.drarovel.glitchrzwb.R;

class ImageButtonSetup
    implements Runnable
{
    final EffectActivity activity;

    ImageButtonSetup(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    /**
     * The new listener receives this Runnable rather than the activity.
     */
    public void run()
    {
        activity.findViewById(R.id.getImage).setOnClickListener(new GetImageClickListener(this));
    }
}
