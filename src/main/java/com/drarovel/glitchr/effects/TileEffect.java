/*
 * Redraws a bitmap as a grid of flat-colored tiles, each split along its diagonal into two
 * triangles painted on a mutable copy of the source. Colors are sampled from the pixel array
 * loaded at the start, so tiles drawn earlier never change the colors chosen for later ones.
 */
package com.drarovel.glitchr.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Random;

public class TileEffect extends ImageBuffer
{
	public TileEffect(Bitmap bmp) 
	{
		loadPixels(bmp);
		Random rnd = new Random();
		// n ranges over 20..height/15 + 19. A height of 300 with n = 25 gives tiles 12 pixels
		// tall, and widths divide the same way.
		int n = rnd.nextInt(height / 15) + 20;
		int tile_height = Math.max(1, height / n);
		int tile_width = Math.max(1, width / n);
		int h = height - tile_height;
		int w = width - tile_width;
		Paint p;
		bitmap = bmp.copy(config, true);
		p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStrokeWidth(0);
		Canvas c = new Canvas(bitmap);
		Path path = new Path();
		// each tile is drawn as two triangles
		for (int i = 0; i < height; i += tile_height) 
		{
			for (int j = 0; j < width; j += tile_width) 
			{
				p.setColor(pixels[j + width * i]);
				path.moveTo(j, i);
				path.lineTo(j + tile_width, i);
				path.lineTo(j, i + tile_height);
				path.lineTo(j, i);
				path.close();
				c.drawPath(path, p);
				// Reset after each draw, so the next triangle does not also redraw this one.
				path.reset();
				if ((j + tile_width / 2) < w) 
				{
					// The second triangle samples half a tile to the right; when that column
					// reaches w, it keeps the first triangle's color.
					p.setColor(pixels[j + tile_width / 2 + width * i]);
				}
				path.moveTo(j + tile_width, i);
				path.lineTo(j, i + tile_height);
				path.lineTo(j + tile_width, i + tile_height);
				path.lineTo(j + tile_width, i);
				path.close();
				c.drawPath(path, p);
				path.reset();
			}
		}
	}
}
