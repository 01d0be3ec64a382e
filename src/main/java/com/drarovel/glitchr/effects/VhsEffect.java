/*
 * Produces a VHS-style image in a fixed order: optional row tearing by pixel sorting, then a date
 * and camcorder overlay drawn onto a mutable bitmap, then channel separation with blur on a GPU or
 * CPU path, and last, translucent gray lines over every row. Preferences drive each stage. A
 * failure in either channel path logs, sets bitmap to null and returns before the lines are drawn.
 */
package com.drarovel.glitchr.effects;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.drarovel.glitchr.EffectActivity;
import com.drarovel.glitchrzwb.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class VhsEffect extends ImageEffects
{
	private SharedPreferences prefs;
	private int maxTearRows;
	private Integer[] sortBuffer;
	
	public VhsEffect(Bitmap sourceBitmap, Context context)
	{
		Bitmap result;
		this.context=context;
		
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		setBitmap(sourceBitmap);

		readPixels();
		
		if(prefs.getBoolean("vhsUsePixelSort", true))
		{	
			// tearAmount is stored as a string preference and parsed here; applyTearing clamps it.
			applyTearing(Integer.valueOf(prefs.getString("tearAmount", "3")));
			// Rebuilds bitmap from the sorted pixels, so the later stages see the tears.
			setBitmap(toBitmap());
			System.gc();
		}
		
		if(outputBitmap==null)
		{
			outputBitmap = Bitmap.createBitmap(width, height, config);
		}
		
		// Canvas needs a mutable bitmap, so an immutable source is swapped for a mutable copy
		// before text is drawn on it.
		if(!bitmap.isMutable())
		{
			setBitmap(bitmap.copy(config, true));
		}
		
		drawOverlayText();
		
		System.gc();
		
		boolean useRenderScript = prefs.getBoolean("vhsRenderScript", true);
		
		if(useRenderScript)
		{
			try
			{
				initGpu();
				Bitmap tmp1, tmp2, tmp3, tmp4;
				tmp1 = gpuBlur(shiftChannel(RED,0));
				tmp2 = gpuBlendWith(gpuBlur(shiftChannel(GREEN,0)), tmp1);
				tmp3 = gpuBlur(shiftChannel(BLUE,0));
				// Dropping the pixel array before the last blend lets its memory be reclaimed
				// while the largest bitmaps are alive.
				pixels = null;
				tmp4 = gpuBlendWith(tmp3, tmp2);
				tmp3.recycle();
				System.gc();
				result = overlay(bitmap,tmp4);
			}
			catch(Exception e)
			{
				Log.e("VHS Renderscript", "RS VHS broke");
				bitmap = null;
				return;
			}	
		}
		else
		{
			try
			{
				Bitmap tmp1, tmp2, tmp3;

				// Here red and green are blurred before blending, while blue is blended unblurred.
				tmp1 = stackBlur(glitchChannel(RED,0));
				tmp2 = blendBitmaps(stackBlur(glitchChannel(GREEN,0)), tmp1);
				tmp3 = blendBitmaps(glitchChannel(BLUE,0), tmp2);
				
				System.gc();
				result = overlay(bitmap,tmp3);
			}
			catch(Exception e)
			{
				Log.e("VHS Non-Renderscript", e.toString());
				bitmap = null;
				return;
			}
		}
		System.gc();
		
		// scanlines
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		// Must follow setColor, which takes its alpha from the opaque GRAY, so the lines stay
		// translucent.
		paint.setAlpha(60);
		paint.setStrokeWidth(1);
			
		// Each iteration fills exactly one row, so every row gets the same gray strip.
		for(int i = 0;i<height;i++)
		{
			canvas.drawRect(0,i,width,i+1,paint);
		}
		
		bitmap = result;
	}
	
	private void applyTearing(int amount)
	{
		maxTearRows = height*2/5;
		
		if(amount<0) amount = 0;
		if(amount>5) amount = 5;
		
		// The amount is clamped to 0..5 first. An amount of 0 tears nothing, and a bound of 5
		// gives 0 to 4 tears.
		if(amount>0) amount = random.nextInt(amount);
		int start,end;
		
		for (int i = 0; i < amount; i++) 
		{
			start = random.nextInt(height);
			// Each tear covers 30 to 229 rows from a random start, cut off at the bottom edge.
			end = start + (random.nextInt(200)+30);
			
			if(end>height)
			{
				end = height;
			}
			sortRowsDescending(start,end);
		}
		// Released after all tears; sortRowsDescending allocates a fresh buffer on each call.
		sortBuffer = null;
		System.gc();
	}
	
	/**
	 * Sorts every row in [start, end) by its packed ARGB int, largest first. Opaque pixels share
	 * the alpha byte, so their order follows red, then green, then blue: 0xFFFF0000 (-65536) comes
	 * before 0xFF00FFFF (-16711681).
	 */
	private void sortRowsDescending(int start, int end)
	{
		// Boxed Integer, because Arrays.sort with a comparator such as Collections.reverseOrder
		// works only on object arrays.
		sortBuffer = new Integer[width];
		
		for (int row = start; row < end; row++)
		{
			 for(int i = 0; i < sortBuffer.length; i++)
			 {
				 sortBuffer[i] = pixels[row*width+i];
			 }
			 
			 Arrays.sort(sortBuffer, Collections.reverseOrder());
			 
			 for(int i = 0; i < sortBuffer.length; i++)
			 {
				 pixels[row*width+i] = sortBuffer[i];
			 }
		}
	}
		
	/**
	 * Chooses a date string and draws it at the bottom right; if enabled, it also draws a random
	 * tape label at the top left and the current time at the top right. The date is the file's
	 * last-modified time only when vhsShowOldDate is on, the URI is not from the two listed
	 * providers, the path lookup succeeds and the file exists. Every other case, including any
	 * exception in the lookup, uses today's date.
	 */
	private void drawOverlayText()
	{	
		Uri inputUri = EffectActivity.sharedImageUri;
		Boolean randomSize = prefs.getBoolean("vhsRandomSize", false);

		if(prefs.getBoolean("vhsShowDate", true))
		{
			int textColor = prefs.getInt("vhsTextColor", Color.YELLOW);
			String date;
			
			if(!prefs.getBoolean("vhsShowOldDate", true))
			{
				DateFormat dateFormat = DateFormat.getDateInstance();
				date = dateFormat.format(new Date(System.currentTimeMillis()));
			}
			else
			{
				// Google Photos and Picasa content URIs get the current date
				if(inputUri.toString().startsWith("content://com.google.android.apps.photos.content") || inputUri.toString().startsWith("content://com.google.android.gallery3d.provider/picasa"))
				{
					DateFormat dateFormat = DateFormat.getDateInstance();
					date = dateFormat.format(new Date(System.currentTimeMillis()));
				}
				else
				{			
					try
					{
						String imgPath = getPathFromUri(inputUri);
					
						File input = new File(imgPath);
						if(input.exists())
						{
							long modificationTime = input.lastModified();
							DateFormat dateFormat = DateFormat.getDateInstance();
							date = dateFormat.format(new Date(modificationTime));
						}
						else
						{
							DateFormat dateFormat = DateFormat.getDateInstance();
							date = dateFormat.format(new Date(System.currentTimeMillis()));
						}
					}
					catch(Exception e)
					{
						Log.e("Draw VHS Text", e.toString());
						
						DateFormat dateFormat = DateFormat.getDateInstance();
						date = dateFormat.format(new Date(System.currentTimeMillis()));
					}
				}
			}
			
			Canvas c = new Canvas(bitmap);
			
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
			paint.setColor(textColor);
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/camcorder.otf");
			paint.setTypeface(typeface);

			Rect bounds = new Rect();
			paint.getTextBounds(date, 0, date.length(), bounds);
			int optimalSize = context.getResources().getDimensionPixelSize(R.dimen.vhs_text_size);
			// Sizes the text from its width measured at the default size. For width 1000,
			// optimalSize 40 and a measured width of 100, size = 1000 * 40 / 400 = 100. The bounds
			// are then measured again at the new size before the text is placed.
			paint.setTextSize(width*optimalSize/(bounds.width()*4));
			paint.getTextBounds(date, 0, date.length(), bounds);
			// The right edge of the text sits 0.2 text widths inside the image, and the baseline
			// sits one text height above the bottom.
			c.drawText(date, width - (int)(bounds.width()*1.2), height - (bounds.height()), paint);
			
			// draw random camcorder date and stats
			if(prefs.getBoolean("vhsShowRandomData", true))
			{
				String[] camcorder = { " REW", "REC", "FFwd", "PAUSE", " FF ", "PLAY", "STOP" };
				int n = random.nextInt(camcorder.length);
				String stats = camcorder[n];
				// Hours, minutes and seconds, then milliseconds padded to at least two digits by
				// the SS pattern.
				SimpleDateFormat camcorderFormat = new SimpleDateFormat("HH:mm:ss:SS");
				String dateAndTime = camcorderFormat.format(Calendar.getInstance().getTime());
				bounds = new Rect();
				paint.getTextBounds(stats, 0, stats.length(), bounds);
				// Without randomSize, the label and the time reuse the date's size. With it, each
				// string is resized from its own width, as measured at the size left by the
				// previous string.
				if(randomSize)
				{
					paint.setTextSize(width*optimalSize/(bounds.width()*4));
					paint.getTextBounds(stats, 0, stats.length(), bounds);
				}
				c.drawText(stats, (int)(bounds.width()*1.2), (bounds.height()*3), paint);
				//and datetime text
				bounds = new Rect();
				paint.getTextBounds(dateAndTime, 0, dateAndTime.length(), bounds);
				if(randomSize)
				{
					paint.setTextSize(width*optimalSize/(bounds.width()*4));
					paint.getTextBounds(dateAndTime, 0, dateAndTime.length(), bounds);
				}
				c.drawText(dateAndTime, width - (int)(bounds.width()*1.2), (bounds.height()*3), paint);
			}
		}
	}

    /**
     * Reads the _data column of the first row returned for the URI. The cursor is closed in
     * finally even when the lookup throws, and the call in drawOverlayText catches any exception
     * and falls back to today's date.
     */
    public String getPathFromUri(Uri uri) 
    {
        String[] proj = { "_data" };
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        try
        {
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        finally
        {
            cursor.close();
        }
    }
}
