/*
 * Shows station categories in a RecyclerView, with a name and an image on each row and a text
 * filter over them. allCategories holds everything passed to the constructor or to
 * updateCategories. categories holds what is on screen, which is either that same list or a
 * filtered list set by publishResults. Container clicks go to itemClickListener with the bound
 * position, and whole-item clicks go to categoryClickListener with the category at the holder's
 * current position.
 */
package world.radio.wireless.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import world.radio.wireless.Model.Category;
import world.radio.wireless.R;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> implements Filterable {

    public CategoryItemClickListener itemClickListener;
    private List<Category> categories;
    private List<Category> allCategories;
    private CategoryClickListener categoryClickListener;

    /**
     * Both fields keep the caller's list itself, not a copy, so no filter is active at first.
     */
    public CategoryAdapter(Context context, List<Category> categories, CategoryClickListener categoryClickListener) {
        this.categories = categories;
        this.allCategories = categories;
        this.categoryClickListener = categoryClickListener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Setting both fields to the new list also drops any active filter, and every row is redrawn.
     */
    public void updateCategories(List<Category> categories) {
        this.allCategories = categories;
        this.categories = categories;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(CategoryItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {

        // Reads from categories, the shown list, so positions match the filtered rows rather than
        // allCategories.
        final Category category = this.categories.get(position);
        holder.title.setText(category.category_name);
        // The address is a fixed base plus category_image2 and a .png suffix; the placeholder
        // shows until loading ends.
        Picasso.get().load("http://media.example/upload/category2/" + category.category_image2 + ".png"
        ).placeholder(R.drawable.ic_thumbnail).into(holder.logo);
        // Set on every bind because holders are recycled; without this, a reused row would report
        // the category it showed before.
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, category, position);
                }

            }
        });

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lsv_item_category, parent, false));
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter object.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // constraint must not be null. Matching is a case-insensitive substring test on
                // category_name; an empty query restores the full list. This runs off the main
                // thread, so the shown list changes only in publishResults.
                final String filterString = constraint.toString();
                List<Category> shown;
                if (filterString.isEmpty()) {
                    // Returning allCategories itself makes both fields one list again once
                    // publishResults runs.
                    shown = allCategories;
                } else {
                    List<Category> filteredList = new ArrayList<>();
                    for (Category category : allCategories) {
                        // Example: the query "Ro" keeps a category named "Rock", because both
                        // sides are lowercased before contains.
                        if (category.category_name.toLowerCase()
                                .contains(filterString.toLowerCase())) {
                            filteredList.add(category);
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
                // Swapping the list and then calling notifyDataSetChanged redraws all rows, since
                // the old and new lists have no item-by-item relation.
                categories = (ArrayList<Category>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface CategoryClickListener {
        void onCategoryClick(Category category);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView logo;
        public LinearLayout container;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.row_label);
            logo = (ImageView) itemView.findViewById(R.id.row_logo);
            container = (LinearLayout) itemView.findViewById(R.id.relativeLayout);
            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the holder's current index in categories, so the
                    // click follows the row after a filter or an update.
                    categoryClickListener.onCategoryClick(categories.get(getAdapterPosition()));
                }
            });
        }

    }

    /**
     * Receives container clicks from onBindViewHolder, with the position the row was bound at.
     */
    public interface CategoryItemClickListener {
        void onItemClick(View view, Category category, int position);
    }

}
