/*
 * Shows a hint for a game task as plain text and an optional photo, closed by a single button. The
 * factory methods put the text, a photo id and a POI id into the arguments; onCreateView reads
 * them back, resolves the photo id through MediaModel.byId and loads the returned media's URL with
 * Glide. The window loses its title bar in onCreateDialog and gets its background in onResume, by
 * which time the dialog window exists.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameHelpModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

public class HelpDialogFragment extends DialogFragment {
    private static final String TAG = "HelpDialogFragment";
    private static final String BUNDLE_TEXT = "text";
    private static final String BUNDLE_PHOTO_RES_ID = "photo_res_id";
    private static final String BUNDLE_POI_ID = "poi_id";
    private String text;
    /**
     * When null, the image view is hidden.
     */
    private MediaModel photoMedia;
    private int poiId;

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume because the dialog and its window exist by then.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.help_dialog_background);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Turn off the title bar:
        Window window = dialog.getWindow();
        // requestFeature must run before content is set, so it is called right after the base
        // class creates the dialog.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_task_help_frgm, container, false);

        if (getArguments() != null) {
            text = getArguments().getString(BUNDLE_TEXT);
            // Missing keys fall back to 0.
            poiId = getArguments().getInt(BUNDLE_POI_ID, 0);
            int photoResId = getArguments().getInt(BUNDLE_PHOTO_RES_ID, 0);
            // The 0 default goes to byId like any other id; the photo shows only when a non-null
            // model comes back.
            photoMedia = MediaModel.byId(photoResId);
            Log.d(TAG, "received text: " + text + ", photoresId: " + photoResId);
        }

        TextView helpText = view.findViewById(R.id.helpText);
        ImageView helpImg = view.findViewById(R.id.helpImg);
        Log.d(TAG, "TEXT: " + Utils.stripHtml(text));
        // Empty text hides the view, and markup is stripped before display, so no HTML styling
        // reaches the hint.
        helpText.setVisibility(Utils.isEmpty(text) ? View.GONE : View.VISIBLE);
        helpText.setText(Utils.stripHtml(text));

        // Atsisiųsti foto
        if (photoMedia != null) {
            helpImg.setVisibility(View.VISIBLE);
            String imgPath = photoMedia.getAnyUrl();
            Log.d(TAG, "Pagalbos foto: " + imgPath);
            // Glide loads the URL asynchronously into the image view.
            Glide
                    .with(getActivity())
                    .load(imgPath)
                    .into(helpImg);

        } else {
            helpImg.setVisibility(View.GONE);
        }
        view.findViewById(R.id.helpBtn).setOnClickListener(v -> dismiss());
        return view;
    }

    public static HelpDialogFragment newInstance(String text, Integer photoResId, Integer poiId) {
        Log.d(TAG, "newInstance() text: " + text + ", photoResId: " + photoResId);
        Bundle args = new Bundle();
        args.putString(BUNDLE_TEXT, text);
        // The Integer parameters are unboxed here, so both must be non-null.
        args.putInt(BUNDLE_PHOTO_RES_ID, photoResId);
        args.putInt(BUNDLE_POI_ID, poiId);
        HelpDialogFragment dialog = new HelpDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    public static HelpDialogFragment newInstance(GameHelpModel helpModel) {
        // Copies the model's three help fields into the arguments instead of storing the model
        // itself.
        return newInstance(helpModel.getText(), helpModel.getPhotoResId(), helpModel.getPoiId());
    }
}
