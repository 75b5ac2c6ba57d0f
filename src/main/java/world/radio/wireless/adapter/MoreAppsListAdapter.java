/*
 * Feeds an AdapterView with more-apps rows, each a RadioModel shown as a title and a logo. getView
 * reuses a recycled row when it gets one, finding the row's views once and keeping them in a
 * MoreAppHolder tag. It then binds the app at the given position.
 */
package world.radio.wireless.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import world.radio.wireless.Model.RadioModel;
import world.radio.wireless.R;

public class MoreAppsListAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    private MoreAppHolder viewHolder;
    private List<RadioModel> apps;

    /**
     * Keeps the caller's list itself, not a copy, and gets the LayoutInflater from the context
     * once.
     */
    public MoreAppsListAdapter(Context context, List<RadioModel> apps) {
        this.apps = apps;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public Object getItem(int position) {
        return this.apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different app once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (convertView == null) {

            viewHolder = new MoreAppHolder();

            // Inflated with no parent, so the list attaches the row itself and the layout root's
            // own layout parameters are not applied.
            convertView = inflater.inflate(R.layout.custom_moreapp, null);

            viewHolder.logo = (ImageView) convertView.findViewById(R.id.imgmore);
            viewHolder.container = (RelativeLayout) convertView
                    .findViewById(R.id.relmore);
            viewHolder.title = (TextView) convertView.findViewById(R.id.adstitle);

            convertView.setTag(viewHolder);

        } else {
            // A recycled row already carries the holder set as its tag in the branch above, so no
            // view lookups are repeated.
            viewHolder = (MoreAppHolder) convertView.getTag();
        }

        viewHolder.title.setText(this.apps.get(position).getAppName());
        // Selecting the title is what lets a marquee-ellipsized TextView scroll; the layout
        // decides whether it is one.
        viewHolder.title.setSelected(true);

        Picasso.get().load(this.apps.get(position).getLogo()).into(viewHolder.logo);

        System.gc();

        return convertView;
    }

    public class MoreAppHolder {

        public TextView title;
        public ImageView logo;
        public RelativeLayout container;
    }

}
