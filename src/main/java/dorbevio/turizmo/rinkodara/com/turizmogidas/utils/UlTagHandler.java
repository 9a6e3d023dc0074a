/*
 * Lets Html.fromHtml show list items: each opening li tag adds an indented bullet and each closing
 * one adds a line break, while other tags add nothing.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class UlTagHandler implements Html.TagHandler {
    @Override
    public void handleTag(boolean opening, String tag,
                          Editable output, XMLReader xmlReader) {
        if (tag.equals("li") && opening) {
            output.append("    •  ");
        }

        if (tag.equals("li") && !opening) {
            output.append("\n");
        }
    }
}
