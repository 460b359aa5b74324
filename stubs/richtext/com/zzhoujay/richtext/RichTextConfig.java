/*
 * Stand-in for RichText's RichTextConfig (com.zzhoujay.richtext, not served on Maven Central): the
 * builder that RichText.fromHtml returns; into(TextView) renders.
 */
package com.zzhoujay.richtext;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class RichTextConfig {
    private RichTextConfig() {
    }

    public static final class RichTextConfigBuild {
        private final String html;
        private OnImageClickListener imageClick;

        RichTextConfigBuild(String html) {
            this.html = html == null ? "" : html;
        }

        public RichTextConfigBuild imageClick(OnImageClickListener listener) {
            this.imageClick = listener;
            return this;
        }

        /** Renders the HTML into the text view. */
        public RichText into(TextView textView) {
            int width = textView.getWidth() > 0 ? textView.getWidth()
                    : textView.getResources().getDisplayMetrics().widthPixels;
            // Every image gets this fixed box: as wide as the view, or the screen before layout,
            // and 9/16 as high. For a width of 1080 pixels that gives 1080 by 607. The library
            // sizes each image from the loaded picture instead.
            Html.ImageGetter placeholder = source -> {
                Drawable box = new ColorDrawable(0xFFBDBDBD);
                box.setBounds(0, 0, width, width * 9 / 16);
                return box;
            };
            SpannableStringBuilder text = new SpannableStringBuilder(
                    Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, placeholder, null));
            ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
            Arrays.sort(images, (a, b) -> Integer.compare(text.getSpanStart(a), text.getSpanStart(b)));
            List<String> urls = new ArrayList<>();
            for (ImageSpan image : images) urls.add(image.getSource());
            List<String> imageUrls = Collections.unmodifiableList(urls);
            if (imageClick != null) {
                OnImageClickListener listener = imageClick;
                for (int i = 0; i < images.length; i++) {
                    int index = i;
                    text.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            listener.imageClicked(imageUrls, index);
                        }
                    }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            textView.setText(text, TextView.BufferType.SPANNABLE);
            return new RichText();
        }
    }
}
