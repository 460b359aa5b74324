/*
 * Lets Kotlin callers show a short ToastUtils toast from any Context.
 */
package util

import android.content.Context

fun Context.showToast(message: String?) = ToastUtils.showToast(this, message)
