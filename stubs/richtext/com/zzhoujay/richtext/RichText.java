/*
 * Stand-in for RichText (com.zzhoujay.richtext, not served on Maven Central): shows HTML in a
 * TextView. The text is rendered by android.text.Html; each <img> shows as a plain grey box (images
 * are not fetched) that reports clicks to the imageClick listener.
 */
package com.zzhoujay.richtext;

import android.content.Context;

import java.io.File;

public final class RichText {
    RichText() {
    }

    /** Sets up the cache folder for the images of rendered texts (context's cache dir/richText). */
    public static void initCacheDir(Context context) {
        new File(context.getCacheDir(), "richText").mkdirs();
    }

    public static RichTextConfig.RichTextConfigBuild fromHtml(String html) {
        return new RichTextConfig.RichTextConfigBuild(html);
    }
}
