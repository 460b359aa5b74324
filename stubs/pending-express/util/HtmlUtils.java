// placeholder until travel lands; removed at merge
package util;

import androidx.core.text.HtmlCompat;

public final class HtmlUtils {
    public static CharSequence fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
