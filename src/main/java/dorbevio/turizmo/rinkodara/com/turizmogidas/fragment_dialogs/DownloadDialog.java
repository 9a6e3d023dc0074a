/*
 * Asks the user to confirm a download, showing its size when one is given. newInstance puts the
 * byte count in the arguments; onCreateView writes it to the size label in readable form and wires
 * the download and cancel buttons. Download calls the callback set through setCallback, then
 * dismisses; cancel only dismisses.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.adapters.TravelSelectDialogAdapter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

public class DownloadDialog extends DialogFragment {

    private static final String BUNDLE_DATA_SIZE = "data_size";

    public interface OnButtonClick {
        void onDownload();
    }

    private TravelSelectDialogAdapter adapter;
    /**
     * Held only in a field, so it is not restored with the arguments when the fragment is
     * recreated; the download button checks for null.
     */
    private OnButtonClick callback;

    public static DownloadDialog newInstance(long dataSizeBytes) {
        DownloadDialog f = new DownloadDialog();

        Bundle args = new Bundle();
        args.putLong(BUNDLE_DATA_SIZE, dataSizeBytes);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before DialogFragment sets the dialog's content, so the title
        // is removed here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.theme_dialog_bg);
    }

    public void setCallback(OnButtonClick callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.dialog_download, container, false);

        final Bundle args = getArguments();

        if (args != null) {
            final long dataSizeBytes = args.getLong(BUNDLE_DATA_SIZE, 0);

            // A size of zero, a negative value or no stored size leaves the label as the layout
            // defines it.
            if(dataSizeBytes > 0){

                String dataSize = Utils.bytesToReadableString(dataSizeBytes);

                ((TextView)view.findViewById(R.id.size_label))
                        .setText(getString(R.string.msg_file_size) + ": " + dataSize);
            }

        }


        view.findViewById(R.id.download_button).setOnClickListener(v->{

            // The callback runs before dismiss, so it fires while the dialog is still showing.
            if(callback != null) callback.onDownload();

            dismiss();

        });

        view.findViewById(R.id.cancel).setOnClickListener(v->dismiss());

        return view;
    }
}
