/*
 * Shows stations in a RecyclerView with paging, a progress row, a text filter and an ad slot on
 * some rows. allRadios holds every loaded station and radios holds what is on screen; they are the
 * same list until a filter result replaces radios. Scrolling to the last row asks loadMoreListener
 * for the next page and sets isLoading. A page passed to addRadios first has removeNullItems drop
 * the progress row and clear isLoading. Each row has three click targets: the container, the
 * overflow icon and the whole item view.
 */
package world.radio.wireless.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import world.radio.wireless.Model.Radio;
import world.radio.wireless.R;

public class RadioGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /** Stations per page, as the screens ask for them; load-more divides by it. */
    public static final int PAGE_SIZE = 20;

    public GridItemClickListener itemClickListener;
    public GridItemClickListener overflowClickListener;
    /**
     * True from a load-more request or from showLoading until removeNullItems; while it is set,
     * reaching the end asks for nothing.
     */
    public boolean isLoading;
    public GridLoadMoreListener loadMoreListener;
    private List<Radio> radios;
    private List<Radio> allRadios;
    /**
     * The last published query; addRadios runs it again so that a new page is matched against it.
     */
    private CharSequence filterQuery;
    private RadioClickListener radioClickListener;

    /**
     * The RecyclerView needs its layout manager set before this runs, or setupLoadMore finds none
     * and load-more never fires.
     */
    public RadioGridAdapter(Context context, RecyclerView recyclerView, List<Radio> items, RadioClickListener radioClickListener) {
        this.radios = items;
        this.allRadios = items;
        setupLoadMore(recyclerView);
        this.radioClickListener = radioClickListener;
    }

    private void setupLoadMore(RecyclerView recyclerView) {
        // GridLayoutManager extends LinearLayoutManager, so grid and list layouts both get the
        // scroll listener; other layout managers get none.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {

                            super.onScrolled(recyclerView, dx, dy);

                            int lastVisible = layoutManager
                                    .findLastVisibleItemPosition();

                            // lastVisible also counts a progress row, since that row is part of
                            // radios; isLoading stops a second request while the user stays at the
                            // end.
                            if (!isLoading
                                    && lastVisible == RadioGridAdapter.this.getItemCount() - 1) {

                                if (loadMoreListener != null) {
                                    // 40 loaded gives page 2. The full list counts, not the
                                    // filtered one.
                                    int current_page = RadioGridAdapter.this.allRadios.size() / PAGE_SIZE;
                                    loadMoreListener.onLoadMore(current_page);
                                    isLoading = true;
                                }
                            }
                        }

                    });
        }
    }

    @Override
    public int getItemCount() {
        return radios.size();
    }

    /**
     * Example: 20 shown stations plus a progress row, then a page of 20 arrives. removeNullItems
     * drops the progress row, startPosition is 20, and notifyItemRangeInserted(20, 20) announces
     * only the new rows.
     */
    public void addRadios(List<Radio> radios) {
        removeNullItems();
        int startPosition = getItemCount();
        int itemCount = radios.size();
        // both fields may hold the same list when no filter is applied
        if (this.allRadios != this.radios) {
            // With a filter active, new items go into the full list, so clearing the filter keeps
            // them, and the filter runs again to show the matching ones.
            this.allRadios.addAll(radios);
            // filterQuery was set by the same publishResults that made the two lists differ, so it
            // holds the active query here.
            getFilter().filter(filterQuery);
            return;
        }
        // Here radios and allRadios are one list, so this single addAll updates both.
        this.radios.addAll(radios);
        notifyItemRangeInserted(startPosition, itemCount);
    }

    public void setOnItemClickListener(GridItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnLoadMoreListener(GridLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a radio row and 0 a progress row; onCreateViewHolder branches on these.
        return radios.get(position) != null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new GridViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_radio_grid, parent, false));
        } else {
            return new ProgressViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progressbar, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        Radio radio;
        if (holder instanceof GridViewHolder) {

            radio = radios.get(position);
            GridViewHolder viewHolder = (GridViewHolder) holder;

            viewHolder.title.setText(radio.radio_name);
            viewHolder.category.setText(radio.category_name);

            // every sixth item shows the ad slot
            if (position > 0 && position % 6 == 0)
            {
                // Position 0 is excluded by position > 0, so the slots fall on 6, 12, 18 and so
                // on. Positions count within radios, so a filter moves which stations get a slot.
                viewHolder.adPlaceholder.setVisibility(View.VISIBLE);
            }
            else
            {
                // Reset because holders are recycled: a holder that showed the slot at position 6
                // and is rebound at 7 must hide it again.
                viewHolder.adPlaceholder.setVisibility(View.GONE);
            }

            // The address is a fixed base plus radio_image; the placeholder shows until loading
            // ends.
            Picasso.get().load("http://media.example/upload/" + radio.radio_image
            ).placeholder(R.drawable.ic_thumbnail).into(viewHolder.logo);

            // Both click listeners are set on every bind, since a recycled holder would otherwise
            // report the station it showed before.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v,
                                radio, position);
                    }
                }

            });

            viewHolder.overflow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (overflowClickListener != null) {
                        overflowClickListener.onItemClick(v,
                                radio, position);
                    }
                }
            });

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    public void setOnOverflowClickListener(GridItemClickListener overflowClickListener) {
        this.overflowClickListener = overflowClickListener;
    }

    /**
     * Resets isLoading first, so a finished load re-enables the scroll trigger. A progress row
     * added before a filter stays in the full list only, and goes from there too.
     */
    public void removeNullItems() {
        isLoading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (radios.get(i) == null) {
                radios.remove(i);
                notifyItemRemoved(i);
            }
        }
        // List.remove(Object) drops only the first null. When radios and allRadios are one list,
        // the loop has already removed it, so this finds nothing.
        allRadios.remove(null);
    }

    // a null item stands for the progress row
    public void showLoading() {
        // Example: with 20 stations, the null goes at index 20 and notifyItemInserted(20) follows.
        // With none, nothing is added, so an empty screen gets no progress row.
        if (getItemCount() != 0) {
            radios.add(null);
            notifyItemInserted(getItemCount() - 1);
            isLoading = true;
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Case-insensitive substring match on radio_name; a null progress entry matches
                // nothing. This runs off the main thread, so radios changes only in
                // publishResults.
                final String filterString = constraint.toString();
                List<Radio> shown;
                if (filterString.isEmpty()) {
                    // Returning allRadios itself makes radios and allRadios one list again after
                    // publishResults, which is the case addRadios tests for with !=.
                    shown = allRadios;
                } else {
                    List<Radio> filteredList = new ArrayList<>();
                    for (Radio radio : allRadios) {
                        if (radio != null && radio.radio_name.toLowerCase()
                                .contains(filterString.toLowerCase())) {
                            filteredList.add(radio);
                        }
                    }
                    shown = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swapping the list with notifyDataSetChanged redraws every row, since the old and
                // new lists have no item-by-item relation.
                radios = (ArrayList<Radio>) results.values;
                filterQuery = constraint;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Receives the page number that setupLoadMore works out from the full list's size.
     */
    public interface GridLoadMoreListener {
        void onLoadMore(int current_page);
    }

    public interface GridItemClickListener {
        void onItemClick(View view, Radio radio, int position);
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView category;
        public ImageView logo;
        public ImageView overflow;
        RelativeLayout container;
        FrameLayout adPlaceholder;

        public GridViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.row_logo);
            title = (TextView) itemView.findViewById(R.id.row_label);
            category = (TextView) itemView.findViewById(R.id.row_category);
            overflow = (ImageView) itemView.findViewById(R.id.overflow);
            container = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            adPlaceholder = (FrameLayout) itemView.findViewById(R.id.fl_adplaceholder);

            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the holder's current index in radios, so the click
                    // follows the row after inserts and filtering. It goes to radioClickListener,
                    // which is separate from itemClickListener.
                    radioClickListener.onRadioClick(radios.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Static because it touches no adapter state, unlike GridViewHolder, which reads radios and
     * radioClickListener.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }

    public interface RadioClickListener {
        void onRadioClick(Radio radio);
    }

}
