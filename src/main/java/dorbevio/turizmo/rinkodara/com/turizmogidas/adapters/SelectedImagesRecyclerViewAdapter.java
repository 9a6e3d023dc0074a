/*
 * Shows a list of image strings, each loaded with Glide, and lets the user mark each one as
 * selected. The adapter owns a set of selected strings. A tap on a row adds or removes that row's
 * string and flips the row's blur and check overlays. Each time a row is bound, bind redraws both
 * overlays from the set. No rows appear until setDataList is called, because the count is zero
 * while the list is null.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectedImagesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> dataList;
    /**
     * Keyed by the string itself, so equal strings in the list share one selection. It is not
     * cleared by setDataList, so a string selected before a new list arrives stays selected if it
     * appears again.
     */
    private final Set<String> selectedItems = new HashSet<>();

    public SelectedImagesRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and redraws every row, with no per-item change
     * tracking.
     */
    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_selected_imgs_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String item = dataList.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.bind(item);
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView selectedImage, imgBlur;
        private RelativeLayout okIcon;
        private String item;

        private ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            selectedImage = itemView.findViewById(R.id.selectedImg);
            imgBlur = itemView.findViewById(R.id.imgBlur);
            okIcon = itemView.findViewById(R.id.okIcon);

            // The toggle state is kept per item in the adapter, and bind shows it, so a recycled
            // holder shows the overlay of the item it is bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set.add returns false when the string is already selected, which sends the
                    // second tap on a row to the removal branch.
                    if (selectedItems.add(item)) {
                        imgBlur.setVisibility(View.VISIBLE);
                        okIcon.setVisibility(View.VISIBLE);
                    } else {
                        selectedItems.remove(item);
                        okIcon.setVisibility(View.INVISIBLE);
                        imgBlur.setVisibility(View.INVISIBLE);
                    }
                }
            });

        }

        private void bind(String item) {
            // Stored so that the click listener, which is created once per holder, acts on the
            // string of the current binding rather than the first one.
            this.item = item;
            int overlay = selectedItems.contains(item) ? View.VISIBLE : View.INVISIBLE;
            imgBlur.setVisibility(overlay);
            okIcon.setVisibility(overlay);
            Glide.with(context).load(item).into(selectedImage);
        }
    }


}
