package com.drarovel.glitchr;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;

import java.io.File;

class CameraClickListener
    implements View.OnClickListener
{

    /**
     * The camera app writes the photo to a new file in Pictures. Its URI is kept in the activity,
     * which loads it when request code 2 returns.
     */
    public void onClick(View v)
    {
        activity.analyticsTracker.send(MapBuilder.createEvent("ui_action", "button_press", "camera", null).build());
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "glitchr_camera_" + System.currentTimeMillis() + ".jpg");
        activity.cameraImageUri = Uri.fromFile(photo);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraImageUri);
        activity.startActivityForResult(cameraIntent, 2);
    }

    final EffectActivity activity;

    CameraClickListener(EffectActivity effectactivity)
    {
        activity = effectactivity;
    }
}
