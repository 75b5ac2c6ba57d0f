package world.radio.wireless.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import org.junit.Test;
import world.radio.wireless.AppTestBase;
import world.radio.wireless.Model.Category;
import world.radio.wireless.Model.RadioModel;
import world.radio.wireless.R;
import world.radio.wireless.adapter.RadioGridAdapter;

public class BackendTest extends AppTestBase {
    private RecyclerView categoryGrid(CategoryActivity activity, int count) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.recyclerViewCategory);
        waitFor(() -> grid.getAdapter().getItemCount() == count);
        return grid;
    }

    private ActivityCategoryDetails details(int cid, String name) {
        Category category = new Category();
        category.cid = cid;
        category.category_name = name;
        return open(ActivityCategoryDetails.class,
                new Intent(app(), ActivityCategoryDetails.class).putExtra("key.EXTRA_OBJC", category));
    }

    private static void search(Toolbar toolbar, String query) {
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    @Test
    public void categoriesFillFiveColumnGridAndTapOpensThatCategory() throws Exception {
        RecyclerView grid = categoryGrid(open(CategoryActivity.class), 6);
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Jazz", text(row(grid, 1), R.id.row_label));
        row(grid, 1).performClick();
        Intent opened = nextStarted();
        assertEquals(ActivityCategoryDetails.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, ((Category) opened.getSerializableExtra("key.EXTRA_OBJC")).cid);
    }

    @Test
    public void detailsShowTheCategoryStationsAndTapPlaysOne() throws Exception {
        ActivityCategoryDetails activity = details(2, "Jazz");
        assertEquals("Jazz", activity.getSupportActionBar().getTitle());
        RecyclerView grid = activity.findViewById(R.id.recyclerViewCategory);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("Late Swing", text(row(grid, 2), R.id.row_label));
        row(grid, 0).findViewById(R.id.relativeLayout).performClick();
        hostStartsPlayer("http://stream.example/city-jazz.mp3");
    }

    @Test
    public void homeListsMoreAppsAndTapOpensItsLink() throws Exception {
        ListView list = open(StartActivity.class).findViewById(R.id.list_more_apps);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        RadioModel app = (RadioModel) list.getAdapter().getItem(1);
        assertEquals(app.app_name, text(list.getAdapter().getView(1, null, list), R.id.adstitle));
        list.performItemClick(null, 1, 1);
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(app.app_link, opened.getDataString());
    }

    @Test
    public void failedLoadShowsFailedLayoutAndRetryFetchesAgain() throws Exception {
        server.stop();
        CategoryActivity activity = open(CategoryActivity.class);
        View failed = activity.findViewById(R.id.lyt_failed_category);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);
        startServer();
        activity.findViewById(R.id.failed_retry).performClick();
        categoryGrid(activity, 6);
        assertEquals(View.GONE, failed.getVisibility());
    }

    @Test
    public void emptyCategoryShowsNoItemLayout() throws Exception {
        ActivityCategoryDetails activity = details(6, "Talk");
        View empty = activity.findViewById(R.id.lyt_no_item_category);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_post_found), text(empty, R.id.no_item_message));
    }

    @Test
    public void filtersMatchPartOfNameIgnoringCaseAndEmptyQueryRestoresAll() throws Exception {
        CategoryActivity categories = open(CategoryActivity.class);
        RecyclerView categoryGrid = categoryGrid(categories, 6);
        search(categories.findViewById(R.id.toolbar), "SSIC");
        waitFor(() -> categoryGrid.getAdapter().getItemCount() == 1);
        search(categories.findViewById(R.id.toolbar), "");
        categoryGrid(categories, 6);

        ActivityCategoryDetails details = details(3, "News");
        RecyclerView stationGrid = details.findViewById(R.id.recyclerViewCategory);
        waitFor(() -> stationGrid.getAdapter().getItemCount() == 4);
        search(details.findViewById(R.id.toolbar), "jAZZ");
        waitFor(() -> stationGrid.getAdapter().getItemCount() == 1);
        assertEquals("Jazz Lounge Weekly", text(row(stationGrid, 0), R.id.row_label));
        search(details.findViewById(R.id.toolbar), "");
        waitFor(() -> stationGrid.getAdapter().getItemCount() == 4);
    }

    @Test
    public void gridEndWithCountTotalShownAsksNoFurtherPage() throws Exception {
        RecyclerView grid = details(2, "Jazz").findViewById(R.id.recyclerViewCategory);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        row(grid, 2);
        grid.scrollBy(0, 50);
        settle();
        // The grid's end was reached: its load-more ran and no progress row stays.
        assertTrue(((RadioGridAdapter) grid.getAdapter()).isLoading);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(1, requests("/api/get_category_posts"));
    }
}
