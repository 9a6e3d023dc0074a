/*
 * Offers Facebook or Google sign-in and hands the choice to LoginActivity. Each button records the
 * login type and, when InternetState reports a network, starts LoginActivity with the "type" extra
 * and "screen" set to 1, then dismisses. Without a network it shows a NoInternetDialog carrying a
 * connection error message instead, and this dialog stays open. The recorded type is reset to -1
 * in onStop.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import dorbevio.turizmo.rinkodara.com.turizmogidas.InternetState;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.LoginActivity;

public class SocialRegisterDialogFragment extends DialogFragment {

    /**
     * Reuses LoginActivity's constants, so the "type" extra carries that activity's own values.
     */
    private static final int FB = LoginActivity.TYPE_FB;
    private static final int GOOGLE = LoginActivity.TYPE_GOOGLE;
    /**
     * -1 means no choice; a button click sets it and onStop clears it.
     */
    private int loginType = -1;

    public static SocialRegisterDialogFragment newInstance() {
        return new SocialRegisterDialogFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        final float dialogWidth = getResources().getDimension(R.dimen.width1);
        final float dialogHeight = getResources().getDimension(R.dimen.height1);
        // Done in onResume because the dialog window exists by then.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.theme_dialog_bg);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, container, false);
        view.findViewById(R.id.cancel).setOnClickListener((v) -> dismiss());

        view.findViewById(R.id.facebook_login_button).setOnClickListener((v) -> {
            loginType = FB;
            processFbLogin();
        });

        view.findViewById(R.id.google_login_button).setOnClickListener((v) -> {
            loginType = GOOGLE;
            processGoogleLogin();
        });
        return view;
    }

    private void processGoogleLogin() {
        // The application context is used for the network check and the intent, while
        // startActivity still goes through this fragment.
        if (InternetState.isNetworkAvailable(getActivity().getApplicationContext())) {
            Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
            intent.putExtra("type", GOOGLE);
            intent.putExtra("screen", 1);
            startActivity(intent);
            // Dismissed only once the activity start is requested, so without a network the dialog
            // stays.
            dismiss();
        } else {
            createNoInternetDialog();
        }
    }

    private void processFbLogin() {
        if (InternetState.isNetworkAvailable(getActivity().getApplicationContext())) {
            Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
            intent.putExtra("screen", 1);
            intent.putExtra("type", FB);
            startActivity(intent);
            dismiss();
        } else {
            createNoInternetDialog();
        }
    }

    private void createNoInternetDialog() {
        Bundle args = new Bundle();
        // NoInternetDialog reads the explanation as a string resource id
        args.putInt("txt", R.string.error_check_internet_connection);
        // Built with new rather than newInstance, so neither callback is set and both of its
        // buttons only dismiss.
        DialogFragment dialog = new NoInternetDialog();
        dialog.setArguments(args);
        // Shown from the activity's fragment manager, so it appears on top of this dialog, which
        // remains open underneath.
        dialog.show(getActivity().getFragmentManager(), "NoInternetDialogFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared on every stop, so a later click must choose a type again.
        loginType = -1;
    }
}
