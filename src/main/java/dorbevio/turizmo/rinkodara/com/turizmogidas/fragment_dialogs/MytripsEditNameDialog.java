/*
 * Asks for a trip name in a text field, prefilled from the "name" argument with the cursor at its
 * end, and hands a non-empty result to the caller's callback. The soft keyboard is forced open on
 * each resume and hidden from the clicked button's window before the dialog closes, on both cancel
 * and send. The callback lives only in a field set by newInstance, which is why onCreate closes
 * any instance that arrives without it.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

public class MytripsEditNameDialog extends DialogFragment {

    private static final String TAG = "CreateNewTravelDlg.";

    private tripNameCallback callback;
    /**
     * Starts at -1 and is only written to the log when a name is sent.
     */
    private int tripId = -1;
    /**
     * Kept as a field so the send listener can read the current text.
     */
    private EditText xmlNameText;

    /**
     * The callback is kept only in a field, so after recreation it is null and the dialog closes.
     */
    public static MytripsEditNameDialog newInstance(tripNameCallback callback, String name) {
        Bundle args = new Bundle();
        args.putString("name", name);
        MytripsEditNameDialog fragment = new MytripsEditNameDialog();
        fragment.callback = callback;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated dialog has lost its callback and could not pass a name on.
        if (callback == null) dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which closeDialog does.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mytrips_new_trip_dialog, container, false);
        xmlNameText = view.findViewById(R.id.name_edit_text);
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to an empty string when the key is missing or holds null.
            String name = args.getString("name", "");
            xmlNameText.setText(name);
            // Moving the selection to the end puts the cursor after the prefilled name, ready for
            // editing.
            int pos = xmlNameText.length();
            Selection.setSelection(xmlNameText.getText(), pos);
        }

        Button cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDialog(v);

            }
        });

        Button send = view.findViewById(R.id.send_name);
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only a non-empty name reaches the callback; text of spaces alone still counts as
                // non-empty.
                if (xmlNameText != null && xmlNameText.getText().length() > 0) {
                    Log.d(TAG, "" + tripId);

                    // onCreate has already dismissed any instance without a callback.
                    callback.onOkClick(xmlNameText.getText().toString());
                    closeDialog(v);
                } else {
                    // Empty input keeps the dialog open and shows a short hint.
                    Toast.makeText(getActivity(), R.string.mytrips_enter_trip_name, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Hides the keyboard using the window token of the clicked button, then dismisses the dialog.
     */
    private void closeDialog(View clickedView) {
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            view = new View(getActivity());

        }
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                clickedView.getWindowToken(), 0);
        getDialog().dismiss();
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

    public interface tripNameCallback {
        public void onOkClick(String name);
    }
}
