/*
 * Shows the same more-apps rows as MoreAppsListAdapter, but in a RecyclerView. onCreateViewHolder
 * inflates custom_moreapp and finds the title and logo once. onBindViewHolder sets the app name
 * and loads the logo address with Picasso.
 */
package world.radio.wireless.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import world.radio.wireless.Model.RadioModel;
import world.radio.wireless.R;

public class MoreAppsRecyclerAdapter extends RecyclerView.Adapter<MoreAppsRecyclerAdapter.MoreAppRecyclerHolder> {

    LayoutInflater inflater = null;
    private List<RadioModel> apps;

    /**
     * Uses the caller's list directly, so later changes to it appear only after a notify call on
     * this adapter.
     */
    public MoreAppsRecyclerAdapter(Context context, List<RadioModel> apps) {
        this.apps = apps;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    @Override
    public void onBindViewHolder(MoreAppRecyclerHolder holder, int position) {

        holder.title.setText(this.apps.get(position).getAppName());
        // Selecting the title lets it scroll if the layout ellipsizes it as a marquee.
        holder.title.setSelected(true);

        Picasso.get().load(this.apps.get(position).getLogo()).into(holder.logo);

        System.gc();
    }

    @Override
    public MoreAppRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent without attaching applies the layout root's parameters and leaves
        // attachment to the RecyclerView.
        return new MoreAppRecyclerHolder(inflater.inflate(R.layout.custom_moreapp, parent, false));
    }

    class MoreAppRecyclerHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView logo;

        public MoreAppRecyclerHolder(View convertView) {
            super(convertView);
            logo = (ImageView) convertView.findViewById(R.id.imgmore);
            title = (TextView) convertView.findViewById(R.id.adstitle);
        }

    }

}
