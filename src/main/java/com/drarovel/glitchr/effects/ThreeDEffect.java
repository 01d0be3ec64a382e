/*
 * Turns the source into grayscale, derives shifted RED and CYAN channel layers, and blends them
 * together and then onto the grayscale image. The threeDUseRS preference (default true) chooses
 * between a GPU path and a CPU path. Only the GPU path catches failures, leaving bitmap null; the
 * CPU path lets exceptions propagate.
 */
package com.drarovel.glitchr.effects;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;

public class ThreeDEffect extends ImageEffects
{
	private SharedPreferences prefs;
	
	public ThreeDEffect(Bitmap sourceBitmap, Context context)
	{
		this.context=context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean useRenderScript = prefs.getBoolean("threeDUseRS",true);
		
		if(useRenderScript)
		{
			try
			{
				initGpu();
				
				setBitmap(toGrayscale(sourceBitmap));
				
				Bitmap tmp1,tmp2,tmp3;
				
				tmp1 = shiftChannel(RED,1);
				tmp2 = shiftChannel(CYAN,1);
				
				tmp3 = gpuBlendWith(tmp2, tmp1);
				
				System.gc();
				bitmap = gpuBlend(bitmap, tmp3);
			}
			catch(Exception e)
			{
				Log.e("3D Renderscript", e.toString());
				// A null bitmap is the only sign of failure left to the caller, and the logged
				// message is the exception text.
				bitmap = null;
			}
		}
		else
		{
			Bitmap tmp1,tmp2,tmp3;
			
			setBitmap(toGrayscale(sourceBitmap));
			
			// Only this path copies the pixels out with readPixels before glitchChannel runs.
			readPixels();
			
			tmp1 = glitchChannel(RED, 1);
			tmp2 = glitchChannel(CYAN, 1);
			
			tmp3 = blendBitmaps(tmp2, tmp1);
		
			System.gc();
			
			bitmap = overlay(bitmap, tmp3);
		}
		
		System.gc();
	}
}
