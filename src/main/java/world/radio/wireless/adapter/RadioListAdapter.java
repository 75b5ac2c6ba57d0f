/*
 * Shows stations as a RecyclerView list with paging, but with no filter and only one row layout. A
 * scroll listener asks loadMoreListener for the next page when the last row is visible, then sets
 * isLoading. addRadios appends the page after removeNullItems clears that flag, so the next scroll
 * to the end can ask again. replaceRadios and clearRadios swap the whole list at once.
 */
package world.radio.wireless.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import world.radio.wireless.Model.Radio;
import world.radio.wireless.R;

public class RadioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Overflow clicks go to this listener, held by this adapter instance alone, so a screen that
     * is gone is not kept.
     */
    public RadioItemClickListener overflowClickListener;

    public RadioItemClickListener itemClickListener;
    public LoadMoreListener loadMoreListener;
    public boolean isLoading;
    /**
     * The constructor replaces this empty list at once with the caller's list itself, not a copy.
     */
    public List<Radio> radios = new ArrayList<>();

    /**
     * The RecyclerView needs its layout manager set first, or no scroll listener is added.
     */
    public RadioListAdapter(Context context, RecyclerView recyclerView, List<Radio> items) {
        this.radios = items;
        setupLoadMore(recyclerView);
    }

    private void setupLoadMore(RecyclerView recyclerView) {
        // Any exception during setup is printed and dropped, which leaves the adapter without
        // load-more.
        try {

            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                recyclerView
                        .addOnScrollListener(new RecyclerView.OnScrollListener() {

                            @Override
                            public void onScrolled(RecyclerView recyclerView,
                                                   int dx, int dy) {

                                super.onScrolled(recyclerView, dx,
                                        dy);

                                int lastVisible = layoutManager
                                        .findLastVisibleItemPosition();

                                // Fires when lastVisible equals getItemCount() - 1, the last index, and no
                                // load is pending.
                                if (!isLoading
                                        && lastVisible == RadioListAdapter.this.getItemCount() - 1) {

                                    if (loadMoreListener != null) {
                                        // This is 20 per page, the same value as
                                        // RadioGridAdapter.PAGE_SIZE. Integer division makes both
                                        // 40 rows and 45 rows page 2.
                                        int current_page = RadioListAdapter.this.getItemCount() / 20;
                                        loadMoreListener.onLoadMore(current_page);
                                        isLoading = true;
                                    }
                                }
                            }

                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return radios.size();
    }

    public void addRadios(List<Radio> radios) {
        removeNullItems();
        // Example: with 20 rows and a page of 20, startPosition is 20, and
        // notifyItemRangeInserted(20, 20) animates only the new rows instead of redrawing all of
        // them.
        int startPosition = getItemCount();
        int itemCount = radios.size();
        this.radios.addAll(radios);
        notifyItemRangeInserted(startPosition, itemCount);
    }

    public void setOnItemClickListener(RadioItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses RadioViewHolder, so onCreateViewHolder ignores viewType.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RadioViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        Radio radio;
        if (holder instanceof RadioViewHolder) {

            radio = this.radios.get(position);
            RadioViewHolder viewHolder = (RadioViewHolder) holder;

            viewHolder.title.setText(radio.radio_name);
            viewHolder.category.setText(radio.category_name);

            Picasso.get().load("http://media.example/upload/" + radio.radio_image
            ).placeholder(R.drawable.ic_thumbnail).into(viewHolder.logo);

            // Set on every bind because holders are recycled; the captured station and position
            // are those of this bind.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v,
                                radio, position);
                    }
                }

            });

            // The overflow button reports to the overflow listener, and the row body to the item
            // listener.
            viewHolder.overflow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (overflowClickListener != null) {
                        overflowClickListener.onItemClick(v,
                                radio, position);
                    }
                }
            });

        }

    }

    /**
     * Adopts the given list by reference and redraws all rows; later edits to that list show only
     * after another notify call.
     */
    public void replaceRadios(List<Radio> radios) {
        this.radios = radios;
        notifyDataSetChanged();
    }

    public void setOnOverflowClickListener(RadioItemClickListener overflowClickListener) {
        this.overflowClickListener = overflowClickListener;
    }

    /**
     * Starts a fresh list, so the list passed in earlier is left unchanged.
     */
    public void clearRadios() {
        radios = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Clears isLoading even when no null is found, so calling it re-arms the scroll trigger;
     * addRadios calls it first for this reason.
     */
    public void removeNullItems() {
        isLoading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (this.radios.get(i) == null) {
                this.radios.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Receives the page number computed from the shown row count.
     */
    public interface LoadMoreListener {
        void onLoadMore(int current_page);
    }

    public interface RadioItemClickListener {
        void onItemClick(View view, Radio radio, int position);
    }

    public class RadioViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView category;
        public ImageView logo;
        public ImageView overflow;
        RelativeLayout container;

        public RadioViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.row_logo);
            title = (TextView) itemView.findViewById(R.id.row_label);
            category = (TextView) itemView.findViewById(R.id.row_category);
            overflow = (ImageView) itemView.findViewById(R.id.overflow);
            container = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
        }
    }

}
