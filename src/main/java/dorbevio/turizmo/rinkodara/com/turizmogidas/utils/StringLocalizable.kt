/*
 * Holds a string resource id with optional format arguments and resolves it to text only when
 * value gets a Context; the id -1 marks no content and resolves to an empty string.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.utils

import android.content.Context
import androidx.annotation.StringRes

data class StringLocalizable(@StringRes private val id: Int, private val args: Array<String> = emptyArray()) {

    constructor(@StringRes id: Int, arg: String) : this(id, arrayOf(arg))

    companion object {

        @JvmStatic
        fun noContent() = StringLocalizable(NO_CONTENT_ID)

        private const val NO_CONTENT_ID = -1
    }

    fun value(context: Context) =
        if (id == NO_CONTENT_ID) ""
        else if (args.isEmpty()) context.getString(id) else context.getString(id, *args)

    // The resource id and the format arguments take part in equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StringLocalizable

        if (id != other.id) return false
        if (!args.contentEquals(other.args)) return false

        return true
    }

    override fun hashCode(): Int {
        // contentHashCode matches contentEquals in equals, so equal arrays give equal hashes; for
        // example, id 5 with no args gives 31*5 + 1 = 156.
        return 31 * id + args.contentHashCode()
    }

    override fun toString(): String {
        return "StringLocalizable(id=$id, args=${args.contentToString()})"
    }
}
