/*
 * Shows the stored favorite stations in a list and drives a small player bar that starts, stops
 * and switches the radio service for them. onCreate finds the views, places banner ads and builds
 * a first adapter, then calls loadFavorites, which builds a new adapter and attaches the row-click
 * and overflow-menu handlers. A row click stops or switches playback through setPlayerRunning.
 * showRadioBar fills the bar from the service's current station, or from the tapped one when the
 * service has none. The static radioAdapter lets the bar's favorite toggle refresh the list. The
 * service is stopped on back, pause and destroy, and released on stop.
 */
package world.radio.wireless.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import world.radio.wireless.Model.Radio;
import world.radio.wireless.R;
import world.radio.wireless.ads.AdPreferences;
import world.radio.wireless.ads.BannerAdLoader;
import world.radio.wireless.ads.NetworkChecker;
import world.radio.wireless.adapter.RadioListAdapter;
import world.radio.wireless.comm.FavoriteStore;
import world.radio.wireless.comm.RadioPlayerService;

public class FavoriteActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static so the favorite toggle set up in showRadioBar can push a fresh list into it. It is
     * replaced each time onCreate or loadFavorites builds a new adapter.
     */
    public static RadioListAdapter radioAdapter;

    RecyclerView recyclerView;
    FavoriteStore favoriteStore;
    LinearLayout emptyLayout, playerBar;
    Radio currentRadio;
    ImageView pauseButton, playButton, logoView, favIcon;
    TextView stationName;

    /**
     * Title that the favorite entry of the last opened overflow popup was given. The menu click
     * compares it with the set and unset strings to choose between add and remove. It stays null
     * until a popup has been prepared.
     */
    public CharSequence menuTitle = null;

    /**
     * Favorites read from the store when the list is built; each new adapter is given this list.
     */
    private List<Radio> favorites = new ArrayList<>();

    private AdPreferences prefsHelper;
    private BannerAdLoader adHelper;
    private NetworkChecker networkChecker;
    private LinearLayout topLayout, bottomLayout;

    /**
     * false stops the service but keeps the bar visible with play shown; true starts the service
     * and shows the bar with pause. The station is not chosen here, so callers prepare it first
     * with RadioPlayerService.playRadio.
     */
    public void setPlayerRunning(boolean enable) {

        if (!enable) {
            stopService(new Intent(this, RadioPlayerService.class));
            playerBar.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        } else {
            startService(new Intent(this, RadioPlayerService.class));
            showRadioBar(currentRadio);
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);

        }
    }

    /**
     * Prefers the station the service reports as current and uses the argument only when that is
     * null, so the bar shows what the service holds. It looks the bar's views up again on each
     * call and wires the play and pause buttons to onClick. It sets the heart icon from the store,
     * loads the logo and only then makes the bar visible. playButton and pauseButton must already
     * be found, which onCreate does.
     */
    public void showRadioBar(Radio radio) {

        currentRadio = RadioPlayerService.getInstance().getCurrentRadio();
        if (currentRadio == null) {
            currentRadio = radio;
        }

        logoView = (ImageView) findViewById(R.id.main_bar_logo);
        stationName = (TextView) findViewById(R.id.main_bar_station);
        favIcon = (ImageView) findViewById(R.id.ivFav);

        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        final FavoriteStore store = new FavoriteStore(getApplicationContext());

        // An empty result from findFavorites means the station is not a favorite.
        if (store.findFavorites(currentRadio.radio_id).size() == 0) {
            favIcon.setImageResource(R.drawable.ic_unfav);
        } else {
            favIcon.setImageResource(R.drawable.ic_fav);
        }

        // Each click queries the store again instead of trusting the icon, so adding or removing
        // follows the stored state. It then pushes the whole stored list into the shared adapter
        // when one exists.
        favIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (store.findFavorites(currentRadio.radio_id).size() == 0) {
                    store.addFavorite(currentRadio);
                    favIcon.setImageResource(R.drawable.ic_fav);
                } else {
                    store.removeFavorite(currentRadio);
                    favIcon.setImageResource(R.drawable.ic_unfav);
                }

                List<Radio> favorites = store.getFavorites();

                if (radioAdapter != null) {
                    radioAdapter.replaceRadios(favorites);
                }
            }
        });

        // The logo address is a fixed upload base path with radio_image appended. The launcher
        // icon is shown while the image loads.
        Picasso.get().load("http://media.example/upload/" + currentRadio.radio_image)
                .placeholder(R.mipmap.ic_launcher).into(logoView);

        stationName.setText(currentRadio.radio_name);

        playerBar.setVisibility(View.VISIBLE);
    }

    /**
     * With true, it reads the favorites again, builds a new adapter on them, updates the empty
     * view and attaches the two click handlers; false does nothing. Any exception during this
     * setup is printed and swallowed.
     */
    public void loadFavorites(boolean enable) {

        if (enable) {

            try {
                favoriteStore = new FavoriteStore(FavoriteActivity.this);
                favorites = favoriteStore.getFavorites();

                radioAdapter = new RadioListAdapter(FavoriteActivity.this, recyclerView, favorites);

                if (recyclerView != null) {
                    recyclerView.setAdapter(radioAdapter);
                }

                if (favorites.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.INVISIBLE);
                }

                // Three cases. A tap on the station that is playing, matched by name, stops it. A
                // tap on another station while playing stops the service, prepares the new station
                // and starts again. A tap while nothing plays prepares the station and starts it.
                radioAdapter.setOnItemClickListener(new RadioListAdapter.RadioItemClickListener() {
                    @Override
                    public void onItemClick(View view, Radio radio, int pos) {

                        if (RadioPlayerService.getInstance().isPlaying()) {

                            if (radio.radio_name.equals(RadioPlayerService.getInstance().getCurrentRadio().radio_name)) {

                                setPlayerRunning(false);

                            } else {

                                setPlayerRunning(false);

                                RadioPlayerService.playRadio(FavoriteActivity.this, radio, AudioManager.STREAM_ALARM);
                                setPlayerRunning(true);
                            }
                        } else {
                            RadioPlayerService.playRadio(FavoriteActivity.this, radio, AudioManager.STREAM_ALARM);
                            setPlayerRunning(true);
                        }
                    }
                });

                // Builds a popup with favorite and share entries for the tapped row. The click
                // listener is attached before the favorite title is chosen below. That works
                // because menuTitle is read only when an entry is clicked, after the title has
                // been stored.
                radioAdapter.setOnOverflowClickListener(new RadioListAdapter.RadioItemClickListener() {
                    @Override
                    public void onItemClick(View view, final Radio radio, int pos) {

                        PopupMenu popup = new PopupMenu(FavoriteActivity.this, view);
                        popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                switch (item.getItemId()) {

                                    case R.id.menu_context_favorite:

                                        // Adding stores a new Radio built from the row's five
                                        // fields, while removing needs only the id. After a
                                        // removal the activity finishes and restarts with its own
                                        // intent, so the list is rebuilt without that station.
                                        if (menuTitle.equals(getString(R.string.option_set_favorite))) {
                                            favoriteStore.addFavorite(new Radio(radio.radio_id, radio.radio_name, radio.category_name, radio.radio_image, radio.radio_url));
                                            Toast.makeText(FavoriteActivity.this, getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                                        } else if (menuTitle.equals(getString(R.string.option_unset_favorite))) {
                                            favoriteStore.removeFavorite(new Radio(radio.radio_id));
                                            Toast.makeText(FavoriteActivity.this, getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                                            finish();
                                            startActivity(getIntent());
                                        }
                                        return true;

                                    case R.id.menu_context_share:
                                        // The share text is the station name with its HTML
                                        // stripped, a blank line, the share message, another blank
                                        // line and the app's store page built from the package
                                        // name. It is sent as plain text to whichever app handles
                                        // ACTION_SEND.
                                        Spanned sp_title_content = Html.fromHtml(radio.radio_name);
                                        Spanned sp_share_content = Html.fromHtml(getResources().getString(R.string.share_content));
                                        String content = sp_title_content.toString() + "\n\n" + sp_share_content.toString() + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                                        Intent share_intent = new Intent();
                                        share_intent.setAction(Intent.ACTION_SEND);
                                        share_intent.putExtra(Intent.EXTRA_TEXT, content);
                                        share_intent.setType("text/plain");
                                        startActivity(share_intent);
                                        return true;
                                    default:
                                        return false;
                                }
                            }
                        });

                        popup.show();

                        // The favorite entry's title decides whether a click adds or removes the station
                        favoriteStore = new FavoriteStore(FavoriteActivity.this);
                        // A station missing from the store gets the set title. A stored station
                        // gets the unset title, but only if the first entry returned matches the
                        // id again. If it does not match, the method returns before menuTitle is
                        // updated, and the previous title stays.
                        List<Radio> favorites = favoriteStore.findFavorites(radio.radio_id);

                        if (favorites.size() == 0) {
                            popup.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_set_favorite);
                        } else {
                            if (favorites.get(0).getRadioId().equals(radio.radio_id)) {
                                popup.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_unset_favorite);
                            } else {
                                return;
                            }
                        }
                        menuTitle = popup.getMenu().findItem(R.id.menu_context_favorite).getTitle();
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Playback is stopped before the activity is left.
     */
    @Override
    public void onBackPressed() {
        stopService(new Intent(this, RadioPlayerService.class));
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        // Handles only the bar's play and pause buttons, which showRadioBar registers with this
        // listener.
        switch (view.getId()) {

            // The service is started, then resumePlayback continues the current station.
            case R.id.main_play:
                setPlayerRunning(true);
                RadioPlayerService.resumePlayback(this, AudioManager.STREAM_ALARM);
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                break;

            // Pause stops the service outright; a later play depends on resumePlayback to pick the
            // station up again.
            case R.id.main_pause:
                setPlayerRunning(false);
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The views must be found before loadFavorites runs, since it uses recyclerView and
     * emptyLayout. The adapter built here is replaced right away by loadFavorites(true).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        getSupportActionBar().hide();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        prefsHelper = new AdPreferences(FavoriteActivity.this);
        adHelper = new BannerAdLoader(FavoriteActivity.this);
        networkChecker = new NetworkChecker(FavoriteActivity.this);

        topLayout = (LinearLayout) findViewById(R.id.favtop);
        bottomLayout = (LinearLayout) findViewById(R.id.favbottom);
        // Banner placement: "0" top, "1" bottom, "2" both
        if (networkChecker.isOnline()) {
            if (prefsHelper.getIsBanner().equalsIgnoreCase("0")) {
                adHelper.addBannerAd(topLayout);
            } else if (prefsHelper.getIsBanner().equalsIgnoreCase("1")) {
                adHelper.addBannerAd(bottomLayout);
            } else if (prefsHelper.getIsBanner().equalsIgnoreCase("2")) {
                adHelper.addBannerAd(topLayout);
                adHelper.addBannerAd(bottomLayout);
            }
        }

        emptyLayout = (LinearLayout) findViewById(R.id.lyt_no_favorite);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        pauseButton = (ImageView) findViewById(R.id.main_pause);
        playButton = (ImageView) findViewById(R.id.main_play);
        playerBar = (LinearLayout) findViewById(R.id.main_bar);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        favoriteStore = new FavoriteStore(this);
        favorites = favoriteStore.getFavorites();
        radioAdapter = new RadioListAdapter(FavoriteActivity.this, recyclerView, favorites);
        recyclerView.setAdapter(radioAdapter);

        // INVISIBLE rather than GONE keeps the empty message's space in the layout when favorites
        // exist.
        if (favorites.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
        }

        loadFavorites(true);
    }

    @Override
    public void onDestroy() {
        stopService(new Intent(this, RadioPlayerService.class));
        super.onDestroy();
    }

    /**
     * The service is stopped whenever the activity leaves the foreground, not only when it closes.
     */
    @Override
    public void onPause() {
        stopService(new Intent(this, RadioPlayerService.class));
        super.onPause();
    }

    /**
     * The bar is shown only if the service still reports playing, and showRadioBar then takes the
     * station from the service. Otherwise the bar is hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (RadioPlayerService.getInstance().isPlaying()) {
            showRadioBar(currentRadio);
        } else {
            playerBar.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the shared service instance after onPause has already stopped the service.
     */
    @Override
    public void onStop() {
        RadioPlayerService.getInstance().release();
        super.onStop();
    }
}
