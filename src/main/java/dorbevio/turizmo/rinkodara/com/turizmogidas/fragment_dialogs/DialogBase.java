/*
 * Base for androidx dialog fragments that gives a titleless dialog, a themed background and an
 * option to hide the soft keyboard on closing. Subclasses store the option with
 * addArg_hideKeyboardOnDismiss; onCreateDialog reads it, and dismiss goes through the dialog's
 * cancel so the keyboard is also hidden when code closes the dialog.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

public abstract class DialogBase extends DialogFragment {

    private static final String IS_HIDE_KEYBOARD_ON_DISMISS = "IS_HIDE_KEYBOARD_ON_DISMISS";

    private boolean isHideKeyboardOnDismiss;

    /**
     * Writes the flag into the given Bundle and returns that same Bundle, so a subclass can build
     * its arguments in one chain before setArguments.
     */
    protected Bundle addArg_hideKeyboardOnDismiss(Bundle args, Boolean idHideKeyboardOnDismiss) {
        args.putBoolean(IS_HIDE_KEYBOARD_ON_DISMISS, idHideKeyboardOnDismiss);

        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments or a missing key leave the flag false.
            isHideKeyboardOnDismiss = args.getBoolean(IS_HIDE_KEYBOARD_ON_DISMISS, false);
        }

        final Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void cancel() {
                if (isHideKeyboardOnDismiss) {
                    hideKeyboard();
                }
                super.cancel();
            }
        };
        final Window window = dialog.getWindow();
        if (window != null) window.requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    protected void hideKeyboard() {

        // The view's window token is needed, so nothing happens before the view exists or when the
        // fragment has no activity.
        if (getActivity() == null || getView() == null) return;

        final InputMethodManager imm =
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));

        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

    }

    protected void toggleKeyboard() {
        final InputMethodManager imm =
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void dismiss() {
        // Calls cancel first so the overridden cancel can hide the keyboard, then lets the
        // fragment dismiss; with no dialog nothing is done.
        if (getDialog() == null) return;

        getDialog().cancel();

        super.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() == null || getDialog().getWindow() == null) return;

        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.theme_dialog_bg);
    }

}
