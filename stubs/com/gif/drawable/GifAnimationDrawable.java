/*
 * Decodes every frame up front with the JDK's javax.imageio GIF reader, which Android does not
 * provide, so this stub runs only on a desktop JVM such as Robolectric's, not on a device.
 */
package com.gif.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

/**
 * Stand-in for the GIF animation drawable: one frame for each of the GIF's frames, with its
 * delay. The decoding is handed on to the JDK's GIF reader; each frame is drawn at its offset over
 * the frames before it.
 */
public class GifAnimationDrawable extends AnimationDrawable {

	public GifAnimationDrawable(InputStream in) throws IOException {
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(in));
		int count = reader.getNumImages(true);
		if (count < 1) {
			throw new IOException("No GIF frames");
		}
		IIOMetadataNode logicalScreen = (IIOMetadataNode) ((IIOMetadataNode) reader.getStreamMetadata()
				.getAsTree("javax_imageio_gif_stream_1.0")).getElementsByTagName("LogicalScreenDescriptor").item(0);
		Bitmap screen = Bitmap.createBitmap(Integer.parseInt(logicalScreen.getAttribute("logicalScreenWidth")),
				Integer.parseInt(logicalScreen.getAttribute("logicalScreenHeight")), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		for (int n = 0; n < count; n++) {
			BufferedImage image = reader.read(n);
			IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(n)
					.getAsTree("javax_imageio_gif_image_1.0");
			IIOMetadataNode descriptor = (IIOMetadataNode) tree.getElementsByTagName("ImageDescriptor").item(0);
			IIOMetadataNode control = (IIOMetadataNode) tree.getElementsByTagName("GraphicControlExtension").item(0);
			int width = image.getWidth();
			int height = image.getHeight();
			int[] argb = image.getRGB(0, 0, width, height, null, 0, width);
			Bitmap frame = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
			canvas.drawBitmap(frame,
					Integer.parseInt(descriptor.getAttribute("imageLeftPosition")),
					Integer.parseInt(descriptor.getAttribute("imageTopPosition")), null);
			int delay = control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10;
			addFrame(new BitmapDrawable(Resources.getSystem(), screen.copy(Bitmap.Config.ARGB_8888, false)), delay > 0 ? delay : 100);
		}
	}
}
