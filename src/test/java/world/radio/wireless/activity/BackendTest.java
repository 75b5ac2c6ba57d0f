/*
 * Exercises the category, category-details and home screens against RadioBackendServer over HTTP.
 * It covers grids that load, taps that start the next screen, the failed and empty layouts, name
 * filters and paging. Tests wait on adapter counts because a grid fills only after its answer
 * arrives. Request counts in the server log show which pages were asked for. One test swaps in a
 * server whose Rock category needs three pages.
 */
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.Test;
import world.radio.wireless.AppTestBase;
import world.radio.wireless.Model.Category;
import world.radio.wireless.Model.RadioModel;
import world.radio.wireless.R;
import world.radio.wireless.adapter.RadioGridAdapter;
import world.radio.wireless.comm.RadioApiClient;
import world.radio.wireless.stub.RadioBackendServer;

public class BackendTest extends AppTestBase {
    /**
     * Waits until the adapter holds exactly count items, so later row lookups see loaded data and
     * not an empty grid.
     */
    private RecyclerView categoryGrid(CategoryActivity activity, int count) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.recyclerViewCategory);
        waitFor(() -> grid.getAdapter().getItemCount() == count);
        return grid;
    }

    /**
     * Builds the intent a tapped category would send: only cid and category_name are set, under
     * the same "key.EXTRA_OBJC" extra that the first category test reads back.
     */
    private ActivityCategoryDetails details(int cid, String name) {
        Category category = new Category();
        category.cid = cid;
        category.category_name = name;
        return open(ActivityCategoryDetails.class,
                new Intent(app(), ActivityCategoryDetails.class).putExtra("key.EXTRA_OBJC", category));
    }

    /**
     * Sets the SearchView's text without submitting it (false), as typing does; callers then wait
     * on the adapter count for the filter's result.
     */
    private static void search(Toolbar toolbar, String query) {
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    /** Scrolls a grid up a little, then to its end, as a user does. */
    private static void scrollToEnd(RecyclerView grid) {
        grid.scrollBy(0, -300);
        // RecyclerView.scrollBy stops at the content edge, so this large value lands on the last
        // row whatever the grid's length.
        grid.scrollBy(0, 100000);
    }

    /** Serves the data with "Rock 1" to "Rock 42" added to Rock's three stations: pages of 20, 20 and 5. */
    private void startServerWithLongCategory() throws Exception {
        // The new server binds port 0, so the system picks a free port; that is why
        // RadioApiClient.baseUrl is pointed at it below.
        server.stop();
        JsonObject data = new JsonParser().parse(new String(
                Files.readAllBytes(Paths.get("stubs/backend/radio-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // Appends Rock 1 to Rock 42 with radio_id 4101 to 4142 after the data's stations. The
        // server keeps data order within a category, so Rock's original three come first and the
        // pages hold items 1-20, 21-40 and 41-45.
        for (int i = 1; i <= 42; i++) {
            JsonObject station = new JsonObject();
            station.addProperty("radio_id", String.valueOf(4100 + i));
            station.addProperty("radio_name", "Rock " + i);
            station.addProperty("category_name", "Rock");
            data.getAsJsonArray("stations").add(station);
        }
        // A temporary copy leaves the shipped data file unchanged for the other tests.
        Path file = Files.createTempFile("radio-data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        server = new RadioBackendServer(file.toString(), 0);
        server.start();
        RadioApiClient.baseUrl = server.baseUrl();
    }

    @Test
    public void categoriesFillFiveColumnGridAndTapOpensThatCategory() throws Exception {
        // Six categories load, and the layout manager must use five spans.
        RecyclerView grid = categoryGrid(open(CategoryActivity.class), 6);
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Jazz", text(row(grid, 1), R.id.row_label));
        // Row 1 is Jazz, so the started intent must carry that Category with cid 2.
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
        // The click goes to row 0's relativeLayout, and the player is then expected to start on
        // City Jazz's stream.
        row(grid, 0).findViewById(R.id.relativeLayout).performClick();
        hostStartsPlayer("http://stream.example/city-jazz.mp3");
    }

    @Test
    public void homeListsMoreAppsAndTapOpensItsLink() throws Exception {
        ListView list = open(StartActivity.class).findViewById(R.id.list_more_apps);
        // The list fills later, so the wait checks that an adapter exists before counting its
        // three apps.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        RadioModel app = (RadioModel) list.getAdapter().getItem(1);
        assertEquals(app.app_name, text(list.getAdapter().getView(1, null, list), R.id.adstitle));
        // Clicking position 1 must start an ACTION_VIEW intent whose data is that app's app_link.
        list.performItemClick(null, 1, 1);
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(app.app_link, opened.getDataString());
    }

    @Test
    public void failedLoadShowsFailedLayoutAndRetryFetchesAgain() throws Exception {
        // With the server stopped, the first load fails. startServer brings a server back before
        // the retry click, which must refill six categories and hide the failed layout.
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
        // cid 6 yields no stations, so the load shows the no-item layout with the no_post_found
        // text.
        ActivityCategoryDetails activity = details(6, "Talk");
        View empty = activity.findViewById(R.id.lyt_no_item_category);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_post_found), text(empty, R.id.no_item_message));
    }

    @Test
    public void filtersMatchPartOfNameIgnoringCaseAndEmptyQueryRestoresAll() throws Exception {
        CategoryActivity categories = open(CategoryActivity.class);
        RecyclerView categoryGrid = categoryGrid(categories, 6);
        // "SSIC" in upper case still matches one category: matching ignores case and takes part of
        // a name. Clearing the query must restore all six.
        search(categories.findViewById(R.id.toolbar), "SSIC");
        waitFor(() -> categoryGrid.getAdapter().getItemCount() == 1);
        search(categories.findViewById(R.id.toolbar), "");
        categoryGrid(categories, 6);

        ActivityCategoryDetails details = details(3, "News");
        RecyclerView stationGrid = details.findViewById(R.id.recyclerViewCategory);
        waitFor(() -> stationGrid.getAdapter().getItemCount() == 4);
        // Of News's four stations, only "Jazz Lounge Weekly" holds "jazz" in any case.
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
        // Jazz's first answer already holds all three stations (count_total 3), so reaching the
        // end must send no second category-posts request.
        assertEquals(1, requests("/api/get_category_posts"));
    }

    @Test
    public void gridEndLoadsNextPageAndFilterMeanwhileShowsOnlyMatches() throws Exception {
        // Rock is cid 4. With a page size of 20, its 45 stations take three pages.
        startServerWithLongCategory();
        ActivityCategoryDetails activity = details(4, "Rock");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        RecyclerView grid = activity.findViewById(R.id.recyclerViewCategory);
        waitFor(() -> grid.getAdapter().getItemCount() == 20);
        row(grid, 0);
        // server.requests is a Collections.synchronizedList, whose methods lock on the list
        // itself. The server's handler therefore blocks at requests.add while this block holds
        // that lock.
        synchronized (server.requests) {
            // The next page's request waits in the server until this block ends.
            scrollToEnd(grid);
            // That is 20 loaded stations plus one more item while page 2 is held.
            assertEquals(21, grid.getAdapter().getItemCount());
            search(toolbar, "1");
            // Filtering the first 20 on "1" keeps nine: Rock 1 and Rock 10 to 17. The original
            // three Rock names must hold no "1".
            waitFor(() -> grid.getAdapter().getItemCount() == 9);
        }
        // Page 2 adds only its matches (Rock 18, 19, 21, 31); the filtered grid's end asks for
        // page 3, which adds Rock 41; once all 45 are loaded the end asks for nothing.
        waitFor(() -> grid.getAdapter().getItemCount() == 13);
        scrollToEnd(grid);
        settle();
        // The filtered grid's end asked for page 3, which added Rock 41 to make 14.
        assertEquals(14, grid.getAdapter().getItemCount());
        scrollToEnd(grid);
        settle();
        // All 45 are loaded, so this end asks for nothing and the count stays at 14.
        assertEquals(14, grid.getAdapter().getItemCount());
        assertEquals(1, requests("/api/get_category_posts?id=4&page=3&count=20"));
        assertEquals(3, requests("/api/get_category_posts"));
        search(toolbar, "");
        // Clearing the filter shows every loaded station: 3 + 42 = 45.
        waitFor(() -> grid.getAdapter().getItemCount() == 45);
    }
}
