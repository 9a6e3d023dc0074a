/*
 * Pairs a StringLocalizable with a visibility flag; emptyNotVisible gives hidden empty text, and
 * visibleNoArgs gives shown text from an unformatted string resource.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.utils

import androidx.annotation.StringRes

data class TextLocalizableState(val text: StringLocalizable, val isVisible: Boolean) {

    companion object {

        @JvmStatic
        fun emptyNotVisible() = TextLocalizableState(StringLocalizable.noContent(), false)

        @JvmStatic
        fun visibleNoArgs(@StringRes stringResourceId: Int) =
            TextLocalizableState(StringLocalizable(stringResourceId), true)
    }
}
