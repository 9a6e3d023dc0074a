/*
 * Sets a TextView's text and turns chosen substrings into underlined, primary-coloured links that
 * call their paired listeners. setTextWithLinks copies the shown text into a SpannableString and
 * adds one span per pair from clickableSpan. It then installs LinkMovementMethod so that the spans
 * receive taps.
 */
@file:JvmName("TextViewLinks")

package dorbevio.turizmo.rinkodara.com.turizmogidas.utils

import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import dorbevio.turizmo.rinkodara.com.turizmogidas.R

fun TextView.setTextWithLinks(
    text: String,
    vararg linkToListenerDictionary: Pair<String, View.OnClickListener>
) {

    // The text is set first so that link positions are searched in getText(), the text the view
    // actually holds.
    setText(text)

    val spannable = SpannableString(getText())
    linkToListenerDictionary.forEach { textToListenerMapEntry ->
        val clickableSpan = clickableSpan(this, textToListenerMapEntry)
        // Only the first occurrence of each link text becomes clickable; a missing text gives -1
        // here and gets no link.
        val startIndexOfLink = this.getText().toString()
            .indexOf(textToListenerMapEntry.first)
        if (startIndexOfLink < 0) return@forEach
        spannable.setSpan(
            clickableSpan,
            startIndexOfLink,
            startIndexOfLink + textToListenerMapEntry.first.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    movementMethod = LinkMovementMethod.getInstance()
    setText(spannable, TextView.BufferType.SPANNABLE)
}

private fun clickableSpan(
    textView: TextView,
    textToListenerMapEntry: Pair<String, View.OnClickListener>
) = object : ClickableSpan() {
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.color = ContextCompat.getColor(textView.context, R.color.colorPrimary)
        textPaint.isUnderlineText = true
    }

    override fun onClick(view: View) {
        (view as TextView).also {
            // Moving the selection to 0 clears the highlight LinkMovementMethod leaves on the
            // tapped link before the listener runs; the cast holds because the text was set as
            // BufferType.SPANNABLE.
            it.text.also { Selection.setSelection(it as Spannable, 0) }
            it.invalidate()
            textToListenerMapEntry.second.onClick(it)
        }
    }
}
