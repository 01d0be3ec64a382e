package com.drarovel.glitchr;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.drarovel.glitchrzwb.R;
import com.polites.android.GestureImageView;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<Void, Void, String> {

    /**
     * Weak references let the views be collected if the screen goes away during the download;
     * showResult then shows nothing.
     */
    private WeakReference imageRef;
    private WeakReference textRef;
    /**
     * Both are filled by doInBackground; showResult may later overwrite instagramUser with the
     * fallback name.
     */
    private String imageUrl;
    private String instagramUser;

    public ImageLoadTask(GestureImageView imageView, TextView textView) {
        this.imageRef = new WeakReference(imageView);
        this.textRef = new WeakReference(textView);

    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            URL glitchrUrl = new URL("http://images.example/best_1.txt");
            try (BufferedReader infoReader = new BufferedReader(
                    new InputStreamReader(glitchrUrl.openStream()))) {
                // First line is the image URL, second line the Instagram user name
                imageUrl = infoReader.readLine();
                // readLine returns null at end of stream, so a one-line file leaves the name null,
                // and an empty file gives a null result that showResult treats as empty.
                instagramUser = infoReader.readLine();
            }
            return imageUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    protected void showResult(String result) {
        GestureImageView imageView = (GestureImageView) this.imageRef.get();
        TextView textView = (TextView) this.textRef.get();
        if (imageView == null || textView == null) {
            return;
        }
        // Covers null (empty file) and blank (exception path); the bundled default is shown and
        // the name is forced to the fallback.
        if ((result == null) || result.trim().length() == 0) {
            Picasso
                    .with(
                            imageView.getContext()).load(R.drawable.default_img)
                    .placeholder(R.drawable.ic_launcher_web)
                    .error(R.drawable.default_img).fit().into(
                imageView);
            instagramUser = "sampleuser";
        } else {
            Picasso.with(
                    imageView.getContext())
                    .load(result)
                    .placeholder(R.drawable.ic_launcher_web)
                    .error(R.drawable.default_img).fit().into(
                imageView);
        }

        // Catches a missing second line when the image address itself was usable.
        if ((instagramUser == null) || (instagramUser.equals(""))) {
            instagramUser = "sampleuser";
        }

        // The name is HTML-escaped for the markup, while the click handler below builds its
        // address from the raw name.
        Spannable spannable = (Spannable) Html
                .fromHtml("<a href=\"http://instagram.com/" + TextUtils.htmlEncode(instagramUser)
                        + "\"> " + TextUtils.htmlEncode(instagramUser) + "</a> ");
        URLSpan[] spans = spannable.getSpans(0, spannable.length(),
                URLSpan.class);
        // Each URLSpan range gets a ClickableSpan that starts an ACTION_VIEW intent for the
        // profile address, plus a NoUnderlineSpan over the same range.
        for (URLSpan span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.setSpan(new ClickableSpan() {
                public void onClick(View view) {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/" + instagramUser));
                    view.getContext().startActivity(intent);
                }
            }, start, end, 0);
            spannable.setSpan(new NoUnderlineSpan(this), start, end, 0);
        }
        textView.setText(spannable);
        textView.setLinkTextColor(Color.WHITE);
        textView.setLinksClickable(true);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod
                .getInstance());
    }
}
