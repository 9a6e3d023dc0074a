/*
 * Shows a dialog where the user types an unlock code. It forwards every edit, button press and
 * link tap to a view model, and draws that view model's state back into the views. The views are
 * wired once in onCreateView. Error text, the loading indicator, keyboard visibility and dismissal
 * are driven by view-model observers bound to the view lifecycle, so those observers stop when the
 * view is destroyed.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels.UnlockCodeInputDialogVM;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.TextViewLinks;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import kotlin.Pair;

public class UnlockCodeInputDialog extends DialogBase {
    private UnlockCodeInputDialogVM viewModel;

    private View rootView;
    private EditText codeInputView;

    public static final String TAG = "RouteUnlockCodeDialog";

    /**
     * The view model lives only in this field and is not read from arguments. The arguments bundle
     * carries just the flag asking the base dialog to hide the keyboard on dismiss.
     */
    public UnlockCodeInputDialog(UnlockCodeInputDialogVM viewModel) {
        this.viewModel = viewModel;
        setArguments(addArg_hideKeyboardOnDismiss(new Bundle(), true));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_unlock_route, container, false);

        // Without a view model the inflated layout is returned as it is, with no listeners or
        // observers attached.
        if (viewModel == null) {
            Log.e(TAG, "ViewModel is null. Can't function properly");
            return rootView;
        }

        // setupCodeInputView must run before the keyboard observer below, because
        // setKeyboardVisibility reads codeInputView, and so does the unlock button's click
        // handler.
        setupTitleView();
        setupCodeInputView();
        setupInlineErrorMessageView();
        setupExplanatoryTextWithLink();
        setupUnlockButton();
        setupCancelButton();
        setupLoadingIndicator();

        // Dismissing
        viewModel.dismissEvent.observe(getViewLifecycleOwner(), (d) -> {
            dismiss();
        });
        viewModel.keyboardVisibility.observe(getViewLifecycleOwner(), this::setKeyboardVisibility);

        return rootView;
    }

    // VIEWS

    @Override
    public void onResume() {
        super.onResume();
        viewModel.onResumed();
    }

    private void setupTitleView() {
        TextView title = rootView.findViewById(R.id.titleView);
        title.setText(viewModel.title().value(title.getContext()));
    }

    private void setupCodeInputView() {
        codeInputView = rootView.findViewById(R.id.codeInputView);
        codeInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including clearing the field, sends the full current text to the
                // view model.
                viewModel.onCodeChanged(editable.toString());
            }
        });
    }

    private void setupInlineErrorMessageView() {
        TextView errorView = rootView.findViewById(R.id.errorMsgView);
        viewModel.routeUnlockErrorInline.observe(getViewLifecycleOwner(), state -> {
            // The text is set even when the state is hidden. GONE also removes the view's space
            // from the layout.
            errorView.setText(state.getText().value(rootView.getContext()));
            errorView.setVisibility(state.isVisible() ? View.VISIBLE : View.GONE);
        });
    }

    private void setupExplanatoryTextWithLink() {
        TextView explanatoryText = rootView.findViewById(R.id.explanatoryView);
        // The link phrase is inserted into the formatted explanatory string and also used as the
        // pair's key, so that same phrase in the shown text is bound to the purchase click
        // handler.
        String link = getString(R.string.route_unlock_explanatory_link);
        TextViewLinks.setTextWithLinks(
                explanatoryText,
                getString(R.string.route_unlock_explanatory, link),
                new Pair<>(link, (View.OnClickListener) v -> {
                    viewModel.onPurchaseLinkClicked();
                })
        );
    }

    private void setupUnlockButton() {
        rootView.findViewById(R.id.unlockRouteButton).setOnClickListener(v -> {
            // The field is read again at click time rather than relying on the last onCodeChanged
            // value.
            viewModel.onUnlockClicked(codeInputView.getText().toString());
        });
    }

    private void setupCancelButton() {
        rootView.findViewById(R.id.cancelButton).setOnClickListener(v -> {
            viewModel.onCancelClicked();
        });
    }

    private void setupLoadingIndicator() {
        View loadingIndicatorView = rootView.findViewById(R.id.loadingIndicatorView);
        viewModel.loadingIndicatorVisibility.observe(getViewLifecycleOwner(), visible -> {
            loadingIndicatorView.setVisibility(Utils.yesOrGone(visible));
        });
    }

    private void setKeyboardVisibility(Boolean show) {
        // Showing focuses the field before calling toggleKeyboard. Hiding clears focus before
        // closing the keyboard.
        if (show) {
            codeInputView.requestFocus();
            toggleKeyboard();
        } else {
            codeInputView.clearFocus();
            hideKeyboard();
        }
    }
}
