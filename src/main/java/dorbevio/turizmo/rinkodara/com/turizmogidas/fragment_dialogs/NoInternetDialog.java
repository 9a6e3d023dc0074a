/*
 * Tells the user a network action failed and offers Try again and Cancel, each running its
 * optional callback and then dismissing. An explanation string resource id may be passed in the
 * arguments under "txt", and it replaces the layout's text only when positive. The callbacks are
 * set on the instance rather than saved in the arguments, so a recreated dialog, or one built with
 * new as SocialRegisterDialogFragment does, has neither and its buttons only dismiss.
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
import dorbevio.turizmo.rinkodara.com.turizmogidas.adapters.TravelSelectDialogAdapter;

public class NoInternetDialog extends DialogFragment{

    private static final String TAG = "NoInternetDialog";
    private static final String BUNDLE_EXPLANATION="txt";
    private TryagainCallback tryCallback;
    private CancelCallback cancelCallback;
	private TravelSelectDialogAdapter adapter;

    public static NoInternetDialog newInstance(int explanationResId, TryagainCallback tryagainCallback, CancelCallback cancelCallback) {
        Bundle args = new Bundle();
        // A zero or negative id is left out of the bundle, so the layout's default explanation
        // stays.
        if(explanationResId > 0) {
            args.putInt(BUNDLE_EXPLANATION, explanationResId);
        }
        NoInternetDialog noInternetFragment = new NoInternetDialog();
        noInternetFragment .setArguments(args);
        noInternetFragment.setTryCallback(tryagainCallback);
        noInternetFragment.setCancelCallback(cancelCallback);
        return noInternetFragment ;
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
        View view = inflater.inflate(R.layout.dialog_no_internet, container, false);
        Bundle args = getArguments();
        if (args != null) {

            // -1 marks a missing key, so the positive check below skips it.
            int explanationResId = args.getInt(BUNDLE_EXPLANATION, -1);
            if (explanationResId  > 0 ) {
                ((TextView) view.findViewById(R.id.explanation_text)).setText(getString(explanationResId));
            }
        }


        Button btnTryagain = view.findViewById(R.id.try_again);
        btnTryagain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both callbacks are optional; when one is null its button only dismisses.
                if (tryCallback != null) {
                    tryCallback.onTryAgain();
                }
                dismiss();

            }

        });

        TextView cancel = view.findViewById(R.id.cancel);
        
        cancel.setOnClickListener((v) -> {
        	if (cancelCallback != null) {
                cancelCallback.onCancel();	
        	}
        	dismiss();
        });

        return view;
    }

    public void setTryCallback(TryagainCallback callback) {
        this.tryCallback=callback;
    }
    
    public void setCancelCallback(CancelCallback callback) {
        this.cancelCallback=callback;
    }

    public interface CancelCallback {
        void onCancel();
    }

    public interface TryagainCallback {
        void onTryAgain();
    }
}
