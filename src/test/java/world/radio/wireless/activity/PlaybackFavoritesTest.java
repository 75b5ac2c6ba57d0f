/*
 * Covers the search screen, the player service it starts, favorites and sharing, all against
 * RadioBackendServer. A search is sent by setting the input text and firing the keyboard's search
 * action, and results are awaited through the screen's radioAdapter. Row popups are driven through
 * Robolectric's ShadowPopupMenu by calling the menu listener directly. Some tests read on one
 * screen what another screen wrote, such as a favorite added in search and listed in favorites.
 */
package world.radio.wireless.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupMenu;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import world.radio.wireless.AppTestBase;
import world.radio.wireless.Model.Radio;
import world.radio.wireless.R;
import world.radio.wireless.comm.FavoriteStore;
import world.radio.wireless.comm.RadioPlayerService;

public class PlaybackFavoritesTest extends AppTestBase {
    private ActivitySearch search(String query) {
        ActivitySearch activity = open(ActivitySearch.class);
        submit(activity, query);
        return activity;
    }

    private static void submit(ActivitySearch activity, String query) {
        activity.searchInput.setText(query);
        // IME_ACTION_SEARCH is the action a keyboard's search key fires, so this follows a user's
        // submit.
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private RecyclerView results(ActivitySearch activity, int count) throws InterruptedException {
        // Waits on the screen's adapter, not on laid-out rows, so the count is settled before any
        // row is fetched.
        waitFor(() -> activity.radioAdapter.getItemCount() == count);
        return activity.findViewById(R.id.recyclerView);
    }

    /** Opens a row's popup and picks the entry with that id; returns the entry's title at opening. */
    private static String popup(RecyclerView list, int position, int entry) throws InterruptedException {
        row(list, position).findViewById(R.id.overflow).performClick();
        // Robolectric records the most recently shown popup, so this lookup must follow the
        // overflow click.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(entry);
        // The title is taken before the pick, so it is the label the user saw.
        String title = item.getTitle().toString();
        // Robolectric shows no real popup, so the registered listener is called by hand with the
        // chosen item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        return title;
    }

    @Test
    public void searchListsStationsWhoseNameHoldsTheQuery() throws Exception {
        ActivitySearch activity = search("jazz");
        // Three station names hold "jazz"; "Smooth JAZZ Nights" shows that the match ignores case.
        RecyclerView list = results(activity, 3);
        assertEquals("City Jazz", text(row(list, 0), R.id.row_label));
        assertEquals("Smooth JAZZ Nights", text(row(list, 2), R.id.row_label));
        // The first logged request must carry the query and count=100.
        assertEquals("/api/get_search_results?search=jazz&count=100", server.requests.get(0));
    }

    @Test
    public void searchSubmittedBeforeTheLastAnswersListsOnlyItsOwnStations() throws Exception {
        // Both submitted before either request starts.
        ActivitySearch activity = search("jazz");
        // "desk" replaces "jazz" before either answer lands. After settle, the list must still
        // show only World Desk, never the three jazz stations.
        submit(activity, "desk");
        RecyclerView list = results(activity, 1);
        settle();
        assertEquals(1, activity.radioAdapter.getItemCount());
        assertEquals("World Desk", text(row(list, 0), R.id.row_label));

        // Submitted while the last request is out; its answer then waits for the main thread.
        submit(activity, "grand");
        // Runs the main looper for 300 ms, then polls the server log until the "grand" request
        // arrives. The 200 ms sleep gives its answer time to come back before "hits" is submitted.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        while (requests("/api/get_search_results?search=grand") == 0) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        submit(activity, "hits");
        results(activity, 1);
        settle();
        // Only Sunny Hits may show and the failed layout stays hidden, so the earlier "grand"
        // answer must not take effect.
        assertEquals(1, activity.radioAdapter.getItemCount());
        assertEquals("Sunny Hits", text(row(list, 0), R.id.row_label));
        assertEquals(View.GONE, activity.findViewById(R.id.lyt_failed).getVisibility());
    }

    @Test
    public void tapPlaysStationAndShowsBarTapAgainStopsBarPlayResumes() throws Exception {
        ActivitySearch activity = search("jazz");
        View station = row(results(activity, 3), 0).findViewById(R.id.relativeLayout);
        station.performClick();
        assertEquals(View.VISIBLE, activity.mainBar.getVisibility());
        assertEquals("City Jazz", activity.stationName.getText().toString());
        assertEquals(View.VISIBLE, activity.pauseButton.getVisibility());
        ServiceController<RadioPlayerService> service = hostStartsPlayer("http://stream.example/city-jazz.mp3");

        // A second tap on the playing station stops RadioPlayerService. Destroying the controller
        // must then leave the first MediaPlayer in END and the service not playing, with the play
        // button shown.
        station.performClick();
        assertEquals(RadioPlayerService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertFalse(RadioPlayerService.getInstance().isPlaying());
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());

        // The bar's play starts the service and resumes the station: one player, not two.
        activity.playButton.performClick();
        hostStartsPlayer("http://stream.example/city-jazz.mp3");
        // players holds every MediaPlayer made: the first run's plus exactly one for the resume.
        assertEquals(2, players.size());
    }

    @Test
    public void favoriteFromSearchIsListedAndRemovingItEmptiesFavorites() throws Exception {
        ActivitySearch activity = search("jazz");
        // On a station that is not a favorite, the entry is titled option_set_favorite, and
        // picking it adds City Jazz.
        String title = popup(results(activity, 3), 0, R.id.menu_context_favorite);
        assertEquals(activity.getString(R.string.option_set_favorite), title);

        FavoriteActivity favorites = open(FavoriteActivity.class);
        RecyclerView list = favorites.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("City Jazz", text(row(list, 0), R.id.row_label));
        // In favorites, the same entry reads option_unset_favorite. Picking it removes the station
        // and finishes the screen, which starts it anew.
        assertEquals(favorites.getString(R.string.option_unset_favorite), popup(list, 0, R.id.menu_context_favorite));
        assertTrue(favorites.isFinishing());

        // Opening the restarted intent must show an empty list and the no-favorite layout.
        FavoriteActivity restarted = open(FavoriteActivity.class, nextStarted());
        assertEquals(0, ((RecyclerView) restarted.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.lyt_no_favorite).getVisibility());
    }

    @Test
    public void shareSendsNameShareTextAndStoreLink() throws Exception {
        ActivitySearch activity = search("jazz");
        popup(results(activity, 3), 0, R.id.menu_context_share);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The text is the station name, a blank line, share_content, a blank line and the store
        // link for the app's package.
        assertEquals("City Jazz\n\n" + activity.getString(R.string.share_content)
                        + "\n\nhttps://play.google.com/store/apps/details?id=world.radio.wireless",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void blankInputAsksNothingAndShowsHint() throws Exception {
        // Whitespace-only input must show the snackbar hint and send no request.
        ActivitySearch activity = search("   ");
        settle();
        assertTrue(activity.snackbar.isShownOrQueued());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void noMatchShowsNoItemLayout() throws Exception {
        // No station name holds "zzz", so the no-item layout shows no_post_found.
        ActivitySearch activity = search("zzz");
        View empty = activity.findViewById(R.id.lyt_no_item);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_post_found), text(empty, R.id.no_item_message));
    }

    @Test
    public void failingServerShowsFailedLayoutAndRetrySearchesAgain() throws Exception {
        // Stopping the server makes the search fail. The retry click after startServer must bring
        // back the three jazz results and hide the failed layout.
        server.stop();
        ActivitySearch activity = search("jazz");
        View failed = activity.findViewById(R.id.lyt_failed);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.failed_text), text(failed, R.id.failed_message));
        startServer();
        activity.findViewById(R.id.failed_retry).performClick();
        results(activity, 3);
        assertEquals(View.GONE, failed.getVisibility());
    }

    @Test
    public void backClearsInputBeforeLeaving() {
        ActivitySearch activity = search("jazz");
        // The first back press only clears a non-empty input; the second, on an empty input,
        // finishes the screen.
        activity.onBackPressed();
        assertEquals("", activity.searchInput.getText().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favoriteStoreAddsFindsRemovesAndListsInOrder() {
        FavoriteStore store = new FavoriteStore(app());
        // Added in the order Two, then One; getFavorites must keep that order.
        store.addFavorite(new Radio("2", "Two", "Pop", "two.png", "http://stream.example/two"));
        store.addFavorite(new Radio("1", "One", "Jazz", "one.png", "http://stream.example/one"));
        assertTrue(store.findFavorites("3").isEmpty());
        List<Radio> found = store.findFavorites("1");
        assertEquals(1, found.size());
        assertEquals("http://stream.example/one", found.get(0).radio_url);
        assertEquals("Two", store.getFavorites().get(0).radio_name);
        // A Radio built from the id alone is enough to remove a favorite, leaving only One.
        store.removeFavorite(new Radio("2"));
        assertEquals(1, store.getFavorites().size());
        assertEquals("One", store.getFavorites().get(0).radio_name);
    }
}
