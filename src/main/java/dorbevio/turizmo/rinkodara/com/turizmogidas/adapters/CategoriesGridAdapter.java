/*
 * Adapts a plain string array for an AdapterView. Each entry becomes a TextView inflated from
 * filter_item, with the string as its text and 50px side margins. The item id is simply the
 * position.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

public class CategoriesGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final String[] books;

    public CategoriesGridAdapter(Context context, String[] books) {
        this.mContext = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        // Row count is the array length, so an empty array gives an empty grid.
        return books.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getItem(int position) {
        return books[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get book for position
        String book = getItem(position);

        // Inflate filter_item layout
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // convertView is not reused, so a new view is inflated on every call. The null root means
        // the layout's own root params are not applied, which is why params are set below.
        TextView filterView = (TextView) layoutInflater.inflate(R.layout.filter_item, null);

        filterView.setText(book);

        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are left 50, top 0, right 50, bottom 0, in pixels.
        lp.setMargins(50, 0, 50, 0);
        filterView.setLayoutParams(lp);

        return filterView;
    }

}
