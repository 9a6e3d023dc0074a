/*
 * Fills rows of a RecyclerView from a list of Movie objects, writing each movie's name into the
 * row's title view. The ViewHolder is a public inner class, and the adapter writes to its fields
 * directly in onBindViewHolder. Rows are inflated from row_layout_movie through the context given
 * to the constructor.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Movie;

import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieViewHolder> {

    private final static String TAG = "MovieAdapter";

    private List<Movie> movieList;
    private final Context context;

    /**
     * Finds the title and genre views once per row, so binding does no view lookups.
     */
    public class MovieViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewTitle;
        private TextView textViewGenre;

        public MovieViewHolder(View view) {
            super(view);
            textViewTitle = view.findViewById(R.id.tv_title);
            textViewGenre = view.findViewById(R.id.tv_genre);
        }
    }

    public MovieAdapter(List<Movie> movieList, Context context) {
        Log.d(TAG, "onCreate()");
        this.movieList = movieList;
        this.context = context;
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder()");
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot false gives the row the parent's layout params, while
        // leaving RecyclerView to attach it itself.
        View view = inflater.inflate(R.layout.row_layout_movie, parent, false);
        return new MovieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        Movie movie = movieList.get(position);
        holder.textViewTitle.setText(movie.getName());
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since size() is called directly.
        return movieList.size();
    }
}
