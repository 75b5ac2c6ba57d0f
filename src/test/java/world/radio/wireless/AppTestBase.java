/*
 * Serves as the base for Robolectric tests that run the app against a local backend server. Before
 * each test it starts the server, points RadioApiClient at it and records every MediaPlayer shadow
 * that gets created. After each test it stops the server and releases the player, whose state
 * lives in static fields. The helpers open activities as the host would, drive the main looper
 * until a condition holds, and count the requests the server saw.
 */
package world.radio.wireless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import world.radio.wireless.comm.RadioApiClient;
import world.radio.wireless.comm.RadioPlayerService;
import world.radio.wireless.stub.RadioBackendServer;

/** Runs each test against a fresh stand-in backend on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected RadioBackendServer server;
    /**
     * Holds the shadows in creation order, so the last one belongs to the newest player.
     */
    protected final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        startServer();
        // The host creates manifest providers at start; Robolectric only when first asked.
        app().getContentResolver().acquireContentProviderClient("world.radio.wireless.com.squareup.picasso").close();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void stopBackend() {
        server.stop();
        // The player state is static, so without this release a player from one test would survive
        // into the next.
        RadioPlayerService.getInstance().release();
    }

    protected void startServer() throws Exception {
        server = new RadioBackendServer("stubs/backend/radio-data.json", 0);
        server.start();
        // Changing baseUrl makes the next getApi call rebuild its client for this server.
        RadioApiClient.baseUrl = server.baseUrl();
    }

    /** Does the host's part for a started player service; the station's stream then plays. */
    protected ServiceController<RadioPlayerService> hostStartsPlayer(String url) throws InterruptedException {
        // Without media info the shadow player can't prepare this data source; here it gets a 1000
        // ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The service is built from the intent the activity passed to startService; create and
        // startCommand then run onCreate and onStartCommand, which starts the player.
        ServiceController<RadioPlayerService> service = Robolectric.buildService(RadioPlayerService.class,
                shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        // Playback begins only after prepareAsync completes on the looper, so the test waits for
        // the newest player to reach STARTED.
        waitFor(() -> players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(url), players.get(players.size() - 1).getDataSource());
        return service;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity as Android does, from the manifest's launcher intent. */
    protected static Activity launch() throws ClassNotFoundException {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Creates the activity that intent names, as the host does for a started intent. */
    protected static Activity start(Intent intent) throws ClassNotFoundException {
        // The activity class is loaded by the name in the intent's component, so the intent must
        // name an explicit component.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Runs the main looper, with its clock, until done holds or five seconds have passed. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper by 50 ms and sleeps 20 ms of real time, which lets
        // network threads post their callbacks; 250 rounds cap the real wait at 5 s.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    protected static void settle() throws InterruptedException {
        // There is no condition here: ten rounds give about 200 ms of real time and 500 ms of
        // looper time.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The row at position, once the list has laid it out. */
    protected static View row(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected long requests(String path) {
        // The server appends requests from its own threads, so reading the list locks on it;
        // matching by prefix counts a path whatever its query string.
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.startsWith(path)).count();
        }
    }
}
