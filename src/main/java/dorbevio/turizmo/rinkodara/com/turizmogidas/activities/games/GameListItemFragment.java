/*
 * Builds one game card from the GameData parcelable passed under the "data" argument: route name,
 * distance with a " km." suffix, HTML description, a travel-type icon and a cover image loaded by
 * Glide into a KenBurnsView. Without arguments or data, the freshly inflated layout is returned
 * unchanged.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.games;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.flaviofaria.kenburnsview.KenBurnsView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameData;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

public class GameListItemFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_bbz_frgm, container, false);

        if (getArguments() != null) {

            // Caching both the fetched data and the decoded resource on disk means revisiting a
            // card need not download the image again.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            GameData gameData = getArguments().getParcelable("data");
            if (gameData != null) {
                TextView routeName = view.findViewById(R.id.route_name);
                TextView distanceToUser = view.findViewById(R.id.distance_to_user);
                TextView description = view.findViewById(R.id.description);
                ImageView directionsLogo = view.findViewById(R.id.directions_logo);

                // travel type: 1 - walking, 2 - bike, 3 - car
                switch (gameData.getGameTravelType()) {
                    case 1:
                        directionsLogo.setImageResource(R.drawable.ic_directions_walk_black_24dp);
                        break;
                    case 2:
                        directionsLogo.setImageResource(R.drawable.ic_directions_bike_black_24dp);
                        break;
                    case 3:
                        directionsLogo.setImageResource(R.drawable.ic_directions_car_black_24dp);
                        break;
                }

                routeName.setText(gameData.getGameName());
                distanceToUser.setText(gameData.getGameDistance() + " km.");
                // Html.fromHtml renders the tags in this text instead of showing them literally.
                description.setText(Html.fromHtml(gameData.getName()));

                Log.d("SDHIOSDSDKO",""+gameData.getGameImgUrl());
                KenBurnsView image = view.findViewById(R.id.image);
                // Glide loads the URL asynchronously, so the view is returned before the image
                // appears.
                Glide.with(getContext()).load(gameData.getGameImgUrl()).apply(requestOptions).into(image);
            }

        }

        return view;
    }
}
