/*
 * Shows photo and video thumbnails as rounded cards and starts a viewer when one is tapped. Each
 * bind loads the item's URL through Glide with a spinner placeholder. It also shows the 360 button
 * only for 360 media. The holder keeps the bound media and its position in fields, and registers
 * itself as the click listener for both the image and the 360 button. onClick reads those fields
 * to choose the screen. Photos open MediaSliderActivity with the whole list and the tapped index.
 * Videos open the 360 or flat player with only the media id.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.GlideApp;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.MediaSliderActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.Test360VideoActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.TestVideoActivityExo;

import java.util.List;

public class GalleryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static String TAG = "GalleryRecyclerViewAdapter";

    private Context context;
    /**
     * A null list yields zero rows in getItemCount.
     */
    private List<MediaModel> list;
    private final boolean showSlider;

    public GalleryRecyclerViewAdapter(List<MediaModel> list, Context context, boolean showSlider) {
        this.context = context;
        this.list = list;
        this.showSlider = showSlider;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.gallery_fotovideo_item, viewGroup, false);

        CardView card = view.findViewById(R.id.card_view);
        card.setRadius(50);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        // The position is passed along so a photo tap can open the slider at this item.
        itemViewHolder.bind(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener{

        /**
         * Overwritten on every bind; onClick reads this and position, so a recycled holder always
         * acts on the item bound last.
         */
        private MediaModel media;
        private ImageView galleryImg;
        private Button button360;
        private int position;

        private ItemViewHolder(View itemView) {
            super(itemView);
            galleryImg = itemView.findViewById(R.id.galleryImg);
            button360 = itemView.findViewById(R.id.button360);
        }

        private void bind(final MediaModel media, int position) {
            Log.d(TAG, "bind() mediaType: " + media.getFile().getType() + ", is360: " + media.is360());
            this.media = media;
            this.position = position;

            // Shows the spinner while loading, then crops the image to fill the view.
            GlideApp.with(context).load(media.getAnyUrl()).placeholder(R.drawable.spinner_placeholder).centerCrop().into(galleryImg);
            galleryImg.setOnClickListener(this);

            // Listening on the 360 button is added only for 360 media. For other media the button
            // is GONE, so it cannot be tapped even if a listener remains from an earlier bind.
            if (media.is360()) {
                button360.setVisibility(View.VISIBLE);
                button360.setOnClickListener(this);
            } else {
                button360.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View view) {
            Log.d(TAG, "onClick()");
            // Only true if a click arrives before the first bind has stored a model.
            if (media == null) {
                Log.e(TAG, "(media == null)");
                return;
            }

            Intent intent = null;

            int mediaType = media.getFile().getType();

            // Only photos and videos start an activity; any other type leaves the intent null and the
            // tap does nothing.
            switch (mediaType) {
                case MediaModel.TYPE_FOTO:
                    // The full list plus index lets the slider page through every item. For
                    // example, tapping the third card passes position 2.
                    intent = MediaSliderActivity.newInstance(context, list, position);
                    break;

                case MediaModel.TYPE_VIDEO:
                    // The same type picks the player by the 360 flag, and both players receive
                    // only the media id.
                    if (media.is360()) {
                        intent = Test360VideoActivity.newInstance(context, media.getId());
                    } else {  // it's regular flat video
                        intent = TestVideoActivityExo.newInstance(context, media.getId());
                    }
                    break;

            }

            if (intent != null)
                context.startActivity(intent);
        }

    }
}
