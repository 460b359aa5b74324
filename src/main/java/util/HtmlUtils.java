package util;

import androidx.core.text.HtmlCompat;

/** Text given as HTML (stop names carry markup), for TextView.setText. */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    public static CharSequence fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
