/*
 * Information dialog built on DialogBase, with a tinted icon above the title. Title, text and an
 * icon drawable id travel in the arguments; onCreateView writes each into its view, hides the
 * title or text when empty, and tints the icon with the dialog icon colour before setting it. OK
 * runs the optional callback and then dismisses, and setOkCallback returns the dialog so it can be
 * chained after a factory call.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

public class InformationDialogX extends DialogBase {

    private static final String TAG = "InformationDialogX";
    private static final String BUNDLE_TITLE = "title";
    private static final String BUNDLE_TEXT = "text";
    private static final String BUNDLE_TOP_ICON = "top_icon";

    private OKCallback okCallback;

    public static InformationDialogX newInstance(String title, String text, int topIconResId) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        args.putString(BUNDLE_TEXT, text);
        args.putInt(BUNDLE_TOP_ICON, topIconResId);
        InformationDialogX dialog = new InformationDialogX();
        dialog.setArguments(args);
        return dialog;
    }

    public static InformationDialogX newWithDefaultIcon(String title, String text) {
        // Convenience factory that uses the info drawable as the top icon.
        return newInstance(title, text, R.drawable.ic_info_black_24dp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_info_x, container, false);
        Bundle args = getArguments();
        if (args != null) {
            String title = args.getString(BUNDLE_TITLE);

            TextView titleTv = view.findViewById(R.id.title);
            titleTv
                    .setText(title);
            // Visibility follows the emptiness check, so a null or empty title collapses its view
            // rather than leaving a blank line.
            titleTv.setVisibility(Utils.yesOrGone(!Utils.isEmpty(title)));

            String text = args.getString(BUNDLE_TEXT);
            TextView textTv = view.findViewById(R.id.text);
            textTv.setText(text);
            // The same rule as the title: empty text hides its view.
            textTv.setVisibility(Utils.yesOrGone(!Utils.isEmpty(text)));

            // No default is given, so a missing key reads as 0.
            int topIconResId = args.getInt(BUNDLE_TOP_ICON);
            AppCompatImageView topIconImg = view.findViewById(R.id.top_icon);
            // The filter is set on the view, so it also tints the drawable set on the next line.
            topIconImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.dialog_icon_color)); // Change image color
            topIconImg.setImageResource(topIconResId);
        }
        final Button okButton = view.findViewById(R.id.okbutton);
        okButton.setOnClickListener((v) -> {
            // Optional; with no callback the button only dismisses.
            if (okCallback != null) {
                okCallback.onOk();
            }
            dismiss();
        });
        return view;
    }

    /**
     * Returns this, so the callback can be attached in the same expression that creates the
     * dialog.
     */
    public InformationDialogX setOkCallback(OKCallback okCallback) {
        this.okCallback = okCallback;
        return this;
    }

    public interface OKCallback {
        void onOk();
    }
}
