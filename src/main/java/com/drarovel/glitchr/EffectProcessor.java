package com.drarovel.glitchr;

import android.content.Context;
import android.graphics.Bitmap;

import com.drarovel.glitchr.effects.AsciiArt;
import com.drarovel.glitchr.effects.BwTvEffect;
import com.drarovel.glitchr.effects.GlitchEffect;
import com.drarovel.glitchr.effects.JpegNoise;
import com.drarovel.glitchr.effects.OrderedDither;
import com.drarovel.glitchr.effects.PaletteEffect;
import com.drarovel.glitchr.effects.PaletteQuantizer;
import com.drarovel.glitchr.effects.SpectrumEffect;
import com.drarovel.glitchr.effects.ThreeDEffect;
import com.drarovel.glitchr.effects.TileEffect;
import com.drarovel.glitchr.effects.VhsEffect;
import com.drarovel.glitchr.effects.WeightedBlurEffect;

public class EffectProcessor {

	private static Bitmap applyNes(Context c, Bitmap bitmap) {
		return new PaletteEffect(bitmap, c).toBitmap();
	}

	private static Bitmap applyJpeg(Bitmap b) {
		return new JpegNoise(b).getBitmap();
	}

	/**
	 * Matching is exact and case-sensitive, and a null effect throws NullPointerException at the
	 * first equals call; for example "VHS" reaches applyVhs, while "vhs" or any unlisted name
	 * falls through to a null result that callers must handle.
	 */
	public static Bitmap applyEffect(String effect, Context context,
			Bitmap currentBitmap) {
		if (effect.equals("Glitch")) {
			return applyGlitch(context, currentBitmap);
		}
		if (effect.equals("VHS")) {
			return applyVhs(context, currentBitmap);
		}
		if (effect.equals("3D")) {
			return apply3d(context, currentBitmap);
		}
		if (effect.equals("GameboyCamera")) {
			return applyGameboyCamera(context, currentBitmap);
		}
		if (effect.equals("OGGameboy")) {
			return applyOgGameboy(context, currentBitmap);
		}
		if (effect.equals("BWTV")) {
			return applyBwtv(context, currentBitmap);
		}
		if (effect.equals("NES")) {
			return applyNes(context, currentBitmap);
		}
		if (effect.equals("TRI")) {
			return applyTri(currentBitmap);
		}
		if (effect.equals("JPEG")) {
			return applyJpeg(currentBitmap);
		}
		if (effect.equals("LSD")) {
			return applyLsd(currentBitmap);
		}
		if(effect.equals("ASCII")){
			return applyAscii(context,currentBitmap);
		}
		if (effect.equals("ZX")){
			return applyZx(context,currentBitmap);
		}
		// Reached only when no name matched; the input bitmap is not handed back.
		return null;
	}

	/**
	 * Helpers differ only in whether the effect's output is read through toBitmap or getBitmap;
	 * each returns exactly what that effect produces.
	 */
	private static Bitmap applyZx(Context context, Bitmap currentBitmap) {
	return new SpectrumEffect(currentBitmap,context).toBitmap();
	}
	
	private static Bitmap applyTri(Bitmap currentBitmap) {
		return new TileEffect(currentBitmap).getBitmap();
	}

	private static Bitmap applyOgGameboy(Context c, Bitmap orig) {
		return new PaletteQuantizer(orig, c).toBitmap();
	}

	private static Bitmap applyLsd(Bitmap currentBitmap) {
		return new WeightedBlurEffect(currentBitmap).getBitmap();
	}

	private static Bitmap applyGlitch(Context c, Bitmap bitmap) {
		return new GlitchEffect(bitmap).toBitmap();
	}

	private static Bitmap applyGameboyCamera(Context c, Bitmap orig) {
		return new OrderedDither(orig).toBitmap();
	}

	private static Bitmap applyVhs(Context c, Bitmap bitmap) {
		return new VhsEffect(bitmap, c).getBitmap();
	}

	private static Bitmap applyBwtv(Context c, Bitmap bitmap) {
		return new BwTvEffect(bitmap, c).getBitmap();
	}

	private static Bitmap apply3d(Context c, Bitmap bitmap) {
		return new ThreeDEffect(bitmap, c).getBitmap();
	}
	
	private static Bitmap applyAscii(Context c, Bitmap bitmap){
		return new AsciiArt(bitmap, c).getBitmap();
	}
}
