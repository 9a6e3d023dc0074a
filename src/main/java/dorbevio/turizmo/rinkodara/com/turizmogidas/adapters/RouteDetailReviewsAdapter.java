/*
 * Inflates a comment_layout card for each entry of a RouteModel list supplied through setDataList.
 * Each holder looks up the user photo, comment text, like icon, user name and date views once,
 * inside the card's comment_card. The row count and the model handed to bind both come from that
 * list by position.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

import java.util.List;

public class RouteDetailReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RouteModel> dataList;
    private Context context;


    public RouteDetailReviewsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only replaces the reference and does not notify the adapter; the RecyclerView picks up a new
     * list only once it is notified or laid out again.
     */
    public void setDataList(List<RouteModel> dataList) {
        this.dataList = dataList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_layout, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter position indexes dataList directly, with no offset for headers.
        RouteModel model = dataList.get(position);
        ((ItemViewHolder) holder).bind(model);
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView commentText, user_name, comment_date;
        private CircleImageView user_photo;
        private ImageView like_icon;
        private ItemViewHolder(View view) {
            super(view);
            // The child views are found through the comment_card view rather than the root, once
            // per holder, and then reused on every bind.
            CardView cardView = view.findViewById(R.id.comment_card);
            this.user_photo = cardView.findViewById(R.id.user_photo);
            this.commentText = cardView.findViewById(R.id.comment_text);
            this.like_icon = cardView.findViewById(R.id.like_icon);
            this.user_name = cardView.findViewById(R.id.user_name);
            this.comment_date = cardView.findViewById(R.id.comment_date);

        }


        public void bind(RouteModel model) {

        }

    }
}
