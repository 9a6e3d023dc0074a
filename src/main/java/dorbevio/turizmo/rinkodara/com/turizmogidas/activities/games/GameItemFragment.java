package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.games;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.flaviofaria.kenburnsview.KenBurnsView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Views.CarouselLinearLayout;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.GameDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.List;

/**
 * One game card of the GameListActivity carousel. Its root view is a CarouselLinearLayout, which
 * the pager's adapter rescales while swiping; it starts at the scale given to newInstance.
 */
public class GameItemFragment extends Fragment {
    private static final String ARG_SCALE = "scale";

    /**
     * Kept from newInstance; after the fragment is recreated the game is read again by its id.
     */
    private GameModel game;

    /**
     * Only the game and the scale are kept: the game's id and the scale go into the arguments.
     */
    public static GameItemFragment newInstance(Context context, List<GameModel> games, float scale, GameModel game) {
        GameItemFragment fragment = new GameItemFragment();
        Bundle args = new Bundle();
        // Only the id survives recreation; the game object is lost with the instance.
        args.putInt(GameModel.GAME_ID, game.getId());
        args.putFloat(ARG_SCALE, scale);
        fragment.setArguments(args);
        // Set directly on the new instance, so it is there only until the system recreates the
        // fragment.
        fragment.game = game;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CarouselLinearLayout root = (CarouselLinearLayout) inflater.inflate(R.layout.game_item_frgm, container, false);
        Bundle args = requireArguments();
        // The default 1 gives full size when the argument is absent.
        root.setScaleBoth(args.getFloat(ARG_SCALE, 1f));

        if (game == null) {
            // After recreation the game is read again through GameDao by the stored id. This runs
            // on the thread that builds the view.
            game = new GameDao().get(args.getInt(GameModel.GAME_ID));
        }
        // No game for that id: the card stays an empty, scaled root instead of failing.
        if (game == null) {
            return root;
        }

        TextView name = root.findViewById(R.id.route_name);
        TextView distance = root.findViewById(R.id.distance_to_user);
        TextView duration = root.findViewById(R.id.time);
        ImageView travelType = root.findViewById(R.id.directions_logo);
        KenBurnsView image = root.findViewById(R.id.image);

        name.setText(game.getNameForUI());

        String km = game.getFormatedDistance();
        // An empty distance string hides the view, so no bare unit label appears.
        distance.setText(km.isEmpty() ? "" : km + " " + getString(R.string.dist_short_km));
        distance.setVisibility(km.isEmpty() ? View.GONE : View.VISIBLE);

        String time = game.getPrettyTime();
        duration.setText(time);
        // An empty time string hides the view in the same way.
        duration.setVisibility(time.isEmpty() ? View.GONE : View.VISIBLE);

        travelType.setImageResource(Utils.getTravelTypeDrawableId(game.getTravelType()));

        // Without photo media the placeholder is the image. Loading it through Glide keeps one
        // loader in charge of the view.
        if (game.getPhotoMedia() != null) {
            Glide.with(this).load(game.getPhotoMedia().getAnyUrl()).placeholder(R.drawable.no_photo).into(image);
        } else {
            Glide.with(this).load(R.drawable.no_photo).into(image);
        }
        return root;
    }
}
