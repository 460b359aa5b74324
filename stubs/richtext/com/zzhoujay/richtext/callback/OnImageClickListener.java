/*
 * Stand-in for RichText's OnImageClickListener (com.zzhoujay.richtext, not served on Maven Central):
 * hears a click on an image of the text, with the urls of all its images and the clicked one's index.
 */
package com.zzhoujay.richtext.callback;

import java.util.List;

public interface OnImageClickListener {
    void imageClicked(List<String> imageUrls, int position);
}
