/*
 * Resolves colour resources through ContextCompat, as a static call for Java and as Context
 * extensions that also fetch drawables.
 */
package util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object ColorUtils {
    @JvmStatic
    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)
}

fun Context.getCompatColor(id: Int): Int = ColorUtils.getColor(this, id)

fun Context.getCompatDrawable(id: Int): Drawable? = ContextCompat.getDrawable(this, id)
