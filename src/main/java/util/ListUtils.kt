package util

/**
 * Refills a list in place (an adapter's item list), so whoever holds it sees the new items.
 */
object ListUtils {
    @JvmStatic
    fun <T> replaceAll(target: MutableList<T>, source: Collection<T>?) {
        target.clear()
        if (source != null) target.addAll(source)
    }
}

fun <T> MutableList<T>.replaceWith(source: Collection<T>?) = ListUtils.replaceAll(this, source)
