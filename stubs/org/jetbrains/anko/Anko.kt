// Stand-in for the parts of the Anko library that the app calls (Anko is not served by any
// registry): background tasks, alert dialogs and two colour helpers.
package org.jetbrains.anko

import android.content.Context
import android.content.DialogInterface
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()

/**
 * Runs the task on a background thread.
 */
fun doAsync(task: () -> Unit): Future<*> = backgroundExecutor.submit(task)

/**
 * Builds an AlertDialog; init adds its buttons.
 */
class AlertBuilder(val ctx: Context) {
    internal val builder = AlertDialog.Builder(ctx)

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        positiveButton(ctx.getString(buttonTextResource), onClicked)
    }

    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(message: String, title: String?, init: AlertBuilder.() -> Unit): AlertBuilder {
    val alertBuilder = AlertBuilder(this)
    alertBuilder.builder.setMessage(message)
    title?.let { alertBuilder.builder.setTitle(it) }
    alertBuilder.init()
    return alertBuilder
}

fun Context.alert(messageResource: Int, titleResource: Int, init: AlertBuilder.() -> Unit): AlertBuilder =
    alert(getString(messageResource), getString(titleResource), init)

var TextView.textColor: Int
    get() = currentTextColor
    set(color) = setTextColor(color)

/**
 * The colour with its alpha byte replaced.
 */
fun Int.withAlpha(alpha: Int): Int = (this and 0x00FFFFFF) or ((alpha and 0xFF) shl 24)
