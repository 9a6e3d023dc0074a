/*
 * Shows a title, a message and an OK button that runs an optional callback and then closes the
 * dialog. Title and text travel in the arguments, and each replaces the layout's own text only
 * when non-empty, so a blank value leaves the layout's text in place. The callback is kept only in
 * a field and is lost if the fragment is recreated.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

public class InformationDialog extends DialogFragment {

    private static final String TAG = "InformationDialog";
    private static final String BUNDLE_TITLE = "title";
    private static final String BUNDLE_TEXT = "text";
    /**
     * May stay null, in which case OK only dismisses.
     */
    private OKCallback okCallback;

    public static InformationDialog newInstance(String title, String text) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        args.putString(BUNDLE_TEXT, text);
        InformationDialog dialog = new InformationDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Turn off the title bar:
        Window window = dialog.getWindow();
        // Called before content is set, as requestFeature requires.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getWindow can return null, so the background is set only when a window exists.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.theme_dialog_bg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_info, container, false);
        Bundle args = getArguments();
        if (args != null) {
            String title = args.getString(BUNDLE_TITLE);
            // A null or empty title keeps the layout's default text.
            if (!Utils.isEmpty(title)) {
                ((TextView) view.findViewById(R.id.title)).setText(title);
            }

            String text = args.getString(BUNDLE_TEXT);
            if (!Utils.isEmpty(text)) {
                ((TextView) view.findViewById(R.id.text)).setText(text);
            }
        }
        final Button okButton = view.findViewById(R.id.okbutton);
        okButton.setOnClickListener((v) -> {
            // The callback runs before dismiss, while the dialog is still showing.
            if (okCallback != null) {
                okCallback.onOk();
            }
            dismiss();
        });
        return view;
    }

    public void setOkCallback(OKCallback okCallback) {
        this.okCallback = okCallback;
    }

    public interface OKCallback {
        void onOk();
    }
}
