/*
 * Pages one category's stations from the backend into a two-column grid and routes taps to
 * playback or a popup. onCreate reads the category, wires the adapter's click, overflow and
 * load-more listeners, then asks for page 1. Each ok response adds its posts and updates
 * countTotal and countLoaded, which the load-more listener compares before it asks for the next
 * page. A failed or non-ok response shows the failure layout, whose retry button repeats that same
 * page. The search view filters what the adapter already holds and sends no request.
 */
package world.radio.wireless.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import world.radio.wireless.Model.CallbackCategoryDetails;
import world.radio.wireless.Model.Category;
import world.radio.wireless.Model.Radio;
import world.radio.wireless.R;
import world.radio.wireless.adapter.RadioGridAdapter;
import world.radio.wireless.comm.FavoriteStore;
import world.radio.wireless.comm.GridSpacingDecoration;
import world.radio.wireless.comm.RadioApiClient;
import world.radio.wireless.comm.RadioPlayerService;

/**
 * One category's stations in a grid, a page at a time, as CategoryActivity hands it under
 * "key.EXTRA_OBJC". Tapping a station plays it, or stops it when it is the one playing; the
 * overflow opens the favorite and share popup. Playback ends when this screen pauses.
 */
public class ActivityCategoryDetails extends AppCompatActivity implements RadioGridAdapter.RadioClickListener {
    private RecyclerView radioGrid;
    private RadioGridAdapter radioAdapter;
    private Category category;
    private SearchView searchView;
    private FavoriteStore favoriteStore;
    /**
     * The category's total as the last ok response reported it; it stays 0 until the first
     * response arrives, so load-more requests nothing before then.
     */
    private int countTotal = 0;
    /**
     * The sum of the posts sizes of every ok response, so it counts what was fetched, not what the
     * current filter shows.
     */
    private int countLoaded = 0;

    private void setEmptyState(boolean show) {
        ((TextView) findViewById(R.id.no_item_message)).setText(R.string.no_post_found);
        findViewById(R.id.lyt_no_item_category).setVisibility(show ? View.VISIBLE : View.GONE);
        radioGrid.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * The retry listener is replaced on each call, so retry refetches the page passed in last: a
     * failed page 3 is retried as page 3, not page 1.
     */
    private void showErrorState(boolean show, final int page) {
        ((TextView) findViewById(R.id.failed_message)).setText(R.string.failed_text);
        findViewById(R.id.lyt_failed_category).setVisibility(show ? View.VISIBLE : View.GONE);
        radioGrid.setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requestDetails(page);
            }
        });
    }

    /** Fetches one page of the category's stations and appends them to the grid. */
    public void requestDetails(final int page) {
        // Both overlays are hidden before the request, so a retry puts the grid back while it
        // waits.
        showErrorState(false, page);
        setEmptyState(false);
        // The client delivers both callbacks on the main thread, so they may touch views;
        // PAGE_SIZE is sent as the count.
        RadioApiClient.getApi().getCategoryDetails(category.cid, page, RadioGridAdapter.PAGE_SIZE).enqueue(new retrofit2.Callback<CallbackCategoryDetails>() {
            public void onResponse(Call<CallbackCategoryDetails> call, Response<CallbackCategoryDetails> response) {
                CallbackCategoryDetails body = response.body();
                // A missing body or a status other than "ok" takes the same path as a network
                // failure.
                if (body != null && body.status.equals("ok")) {
                    countTotal = body.count_total;
                    countLoaded += body.posts.size();
                    radioAdapter.addRadios(body.posts);
                    // The empty layout shows only when the adapter holds nothing after adding, for
                    // example when page 1 returns zero posts; an empty later page leaves the grid
                    // as it is.
                    if (radioAdapter.getItemCount() == 0) {
                        setEmptyState(true);
                    }
                } else {
                    onFailure(call, null);
                }
            }

            public void onFailure(Call<CallbackCategoryDetails> call, Throwable t) {
                // removeNullItems is the counterpart of showLoading in the load-more listener; it
                // also runs there when no page is left.
                radioAdapter.removeNullItems();
                showErrorState(true, page);
            }
        });
    }

    /**
     * A tap on the station that is playing stops it; a tap on another station stops the current
     * one and starts the new one. Stations are matched by radio_name, so two stations that share a
     * name count as the same.
     */
    public void onRadioClick(Radio radio) {
        if (RadioPlayerService.getInstance().isPlaying()) {
            // Stopping the service runs its onDestroy, which frees the player.
            stopService(new Intent(this, RadioPlayerService.class));
            if (radio.radio_name.equals(RadioPlayerService.getInstance().getCurrentRadio().radio_name)) {
                return;
            }
        }
        // playRadio only records the station and the stream type; startService then runs
        // onStartCommand, which starts the player.
        RadioPlayerService.playRadio(this, radio, AudioManager.STREAM_MUSIC);
        startService(new Intent(this, RadioPlayerService.class));
    }

    /** The search screen's popup: its favorite entry follows the store; share sends the station. */
    private void showPopup(View view, final Radio radio) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
        // The favorite state is read once, when the popup opens, and the click handler acts on
        // that snapshot.
        final boolean favorite = favoriteStore.findFavorites(radio.radio_id).size() > 0;
        popup.getMenu().findItem(R.id.menu_context_favorite)
                .setTitle(favorite ? R.string.option_unset_favorite : R.string.option_set_favorite);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_context_share) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    // The station name and the share text are converted from HTML and followed by
                    // the store page for this package.
                    share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(radio.radio_name) + "\n\n"
                            + Html.fromHtml(getString(R.string.share_content))
                            + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                    share.setType("text/plain");
                    startActivity(share);
                } else if (favorite) {
                    favoriteStore.removeFavorite(radio);
                    Toast.makeText(ActivityCategoryDetails.this, R.string.favorite_removed, Toast.LENGTH_SHORT).show();
                } else {
                    favoriteStore.addFavorite(radio);
                    Toast.makeText(ActivityCategoryDetails.this, R.string.favorite_added, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        popup.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The category comes from the starting intent and is needed by the title below and by
        // every request.
        category = (Category) getIntent().getSerializableExtra("key.EXTRA_OBJC");
        favoriteStore = new FavoriteStore(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(category.category_name);

        radioGrid = (RecyclerView) findViewById(R.id.recyclerViewCategory);
        // The two columns must match the span count given to the decoration, because it derives
        // each cell's column from position % spanCount.
        radioGrid.setLayoutManager(new GridLayoutManager(this, 2));
        radioGrid.addItemDecoration(new GridSpacingDecoration(2, 12, true));
        radioAdapter = new RadioGridAdapter(this, radioGrid, new ArrayList<Radio>(), this);
        radioGrid.setAdapter(radioAdapter);
        radioAdapter.setOnItemClickListener(new RadioGridAdapter.GridItemClickListener() {
            public void onItemClick(View view, Radio radio, int position) {
                onRadioClick(radio);
            }
        });
        radioAdapter.setOnOverflowClickListener(new RadioGridAdapter.GridItemClickListener() {
            public void onItemClick(View view, Radio radio, int position) {
                showPopup(view, radio);
            }
        });
        // At the grid's end the next page is fetched only while fewer than count_total are loaded;
        // a filter may show fewer.
        radioAdapter.setOnLoadMoreListener(new RadioGridAdapter.GridLoadMoreListener() {
            public void onLoadMore(int current_page) {
                // With countTotal at 25, a load-more after 20 are loaded fetches the next page;
                // once all 25 are counted, 25 < 25 is false and only removeNullItems runs.
                if (countLoaded < countTotal) {
                    radioAdapter.showLoading();
                    requestDetails(current_page + 1);
                } else {
                    radioAdapter.removeNullItems();
                }
            }
        });
        // The first page is requested last, because its callbacks use the adapter and the views
        // set up above.
        requestDetails(1);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_search, menu);
        // searchView is kept for onBackPressed; it stays null until the menu is created, which
        // onBackPressed checks.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                // The list is filtered on every keystroke and again on submit; returning false
                // leaves SearchView's own handling in place.
                radioAdapter.getFilter().filter(newText);
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                radioAdapter.getFilter().filter(query);
                return false;
            }
        });
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it also collapses an open search first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Back first collapses an expanded search view. */
    public void onBackPressed() {
        if (searchView != null && !searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    public void onPause() {
        // The service is stopped before super.onPause, so the stream ends whenever this screen
        // leaves the foreground, including when another screen opens on top.
        stopService(new Intent(this, RadioPlayerService.class));
        super.onPause();
    }
}
