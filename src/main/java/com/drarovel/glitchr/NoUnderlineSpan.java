package com.drarovel.glitchr;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

// Span that keeps link text free of an underline
class NoUnderlineSpan extends UnderlineSpan {
	NoUnderlineSpan(ImageLoadTask task) {
		super();
		this.task = task;
	}

	/**
	 * Turns off the underline that UnderlineSpan would draw; other paint settings are kept.
	 */
	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setUnderlineText(false);
	}

	final ImageLoadTask task;
}
