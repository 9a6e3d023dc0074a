/*
 * Binds a list of cities to RecyclerView rows with a name and a photo, and starts GameListActivity
 * for the tapped city's id. The list given to the constructor is kept as it is and read on every
 * bind and tap. An optional fixed row height is applied once, when each row view is created.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.games;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.CityModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

import java.util.List;

/**
 * City rows of the game region list, each itemHeight pixels high (0 or less keeps the layout's
 * height); a tap opens the city's game list.
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

    private final List<CityModel> cities;
    private final int itemHeight;

    public CityAdapter(List<CityModel> cities, int itemHeight) {
        this.cities = cities;
        this.itemHeight = itemHeight;
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_city_item, parent, false);
        // The height is set at creation rather than in bind, because a recycled view keeps its
        // layout params.
        if (itemHeight > 0) {
            // Inflating with the parent but without attaching gives the view layout params from
            // that parent, so they can be changed here.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = itemHeight;
            view.setLayoutParams(lp);
        }
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder holder, int position) {
        holder.bind(cities.get(position));
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        private final ImageView photo;
        private final TextView name;

        CityViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            name = itemView.findViewById(R.id.name);

            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // A tap during a re-layout has no adapter position and is ignored; otherwise the
                // city at that position supplies the id.
                if (position == RecyclerView.NO_POSITION) return;
                Context ctx = v.getContext();
                ctx.startActivity(GameListActivity.newInstance(ctx, cities.get(position).getId()));
            });
        }

        void bind(CityModel city) {
            name.setText(city.getName());
            // A city without photo media loads the no_photo drawable through Glide as well. That
            // way Glide replaces any request still tied to a recycled view, and the view does not
            // keep another city's photo.
            if (city.getPhotoMedia() != null) {
                Glide.with(photo).load(city.getPhotoMedia().getAnyUrl()).centerCrop().placeholder(R.drawable.no_photo).into(photo);
            } else {
                Glide.with(photo).load(R.drawable.no_photo).centerCrop().into(photo);
            }
        }
    }
}
