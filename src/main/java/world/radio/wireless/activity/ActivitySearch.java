/*
 * Search screen for radio stations that also controls playback. The keyboard's search action calls
 * performSearch, which clears the list and, 250 ms later, calls search; its Retrofit callback
 * appends matches or shows the empty or error layout. Tapping a result starts, switches or stops
 * RadioPlayerService, and the bottom now-playing bar shows the service's station with play, pause
 * and favorite controls. The overflow popup adds or removes a favorite through FavoriteStore or
 * shares the station, and favoriteMenuTitle carries the popup's state from opening to item click.
 * onPause and onDestroy stop the service, onStop releases its player, and onResume shows the bar
 * again only while the service reports it is playing.
 */
package world.radio.wireless.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import world.radio.wireless.Model.CallbackRadio;
import world.radio.wireless.Model.Radio;
import world.radio.wireless.R;
import world.radio.wireless.ads.BannerAdLoader;
import world.radio.wireless.ads.NetworkChecker;
import world.radio.wireless.adapter.RadioListAdapter;
import world.radio.wireless.comm.FavoriteStore;
import world.radio.wireless.comm.RadioApiClient;
import world.radio.wireless.comm.RadioPlayerService;

/**
 * Implements OnClickListener only for the bar's play and pause buttons, which showNowPlaying
 * registers; onCreate does not, so they react only after the bar has been filled once.
 */
public class ActivitySearch extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    public ProgressBar progressBar;
    public ImageView clearButton;
    public EditText searchInput;
    public RadioListAdapter radioAdapter;
    private View rootView;
    LinearLayout mainBar;
    ImageView stationLogo;
    ImageView pauseButton;
    ImageView playButton;
    ImageView favButton;
    /**
     * Station shown in the now-playing bar. showNowPlaying sets it from the service first, and
     * both the favorite button and the next onResume read it.
     */
    Radio currentRadio;
    Snackbar snackbar;
    TextView stationName;
    /**
     * Replaced with a new store each time an overflow popup opens; the popup's menu handler then
     * uses that store.
     */
    public FavoriteStore favoriteStore;

    private BannerAdLoader adBannerHelper;
    private NetworkChecker networkChecker;
    private LinearLayout searchTopLayout;
    /**
     * Latest search request, kept so that the next performSearch or search can cancel it before
     * another one starts.
     */
    private Call<CallbackRadio> searchCall = null;
    /**
     * Title given to the favorite item when a popup last opened. The menu handler compares it with
     * the set and unset strings to choose between adding and removing. It stays null until the
     * first popup opens.
     */
    public CharSequence favoriteMenuTitle = null;



    /**
     * Only toggles the clear button; typing never starts a search, which runs from the keyboard
     * action instead.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Whitespace-only text counts as empty, which matches the trimmed check in
            // performSearch.
            if (charSequence.toString().trim().length() == 0) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * The message is written even when the layout is being hidden, as performSearch does with an
     * empty string. The retry listener is attached again on each call and reruns performSearch
     * with whatever the field holds at that moment.
     */
    private void showErrorState(boolean show, String message) {
        View lyt_failed = this.findViewById(R.id.lyt_failed);
        ((TextView)this.findViewById(R.id.failed_message)).setText(message);
        if(show) {
            this.recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
        this.findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivitySearch.this.performSearch();
            }
        });
    }

    /**
     * Requests up to 100 stations matching query, cancelling a search still out. Results are
     * appended to the adapter, so the caller must clear it first, as performSearch does. A null
     * body or a status other than "ok" counts as a failure. The progress bar is hidden on every
     * outcome but a cancel.
     */
    public void search(final String query) {
        if(this.searchCall != null) {
            this.searchCall.cancel();
        }
        this.searchCall = RadioApiClient.getApi().searchRadios(query, 100);
        this.searchCall.enqueue(new retrofit2.Callback<CallbackRadio>() {
            public void onResponse(Call<CallbackRadio> call, Response<CallbackRadio> response) {
                CallbackRadio body = response.body();
                if(body != null && body.status.equals("ok")) {
                    ActivitySearch.this.radioAdapter.addRadios(body.posts);
                    // Posts are appended before the size check, so a result with zero posts leaves
                    // the list empty and swaps it for the no-item layout.
                    if(body.posts.size() == 0) {
                        ActivitySearch.this.showEmptyState(true);
                    }
                } else {
                    ActivitySearch.this.showFailure();
                }

                ActivitySearch.this.progressBar.setVisibility(View.GONE);
            }

            public void onFailure(Call<CallbackRadio> call, Throwable t) {
                // A cancelled call was replaced by a newer search, which still runs.
                if(!call.isCanceled()) {
                    ActivitySearch.this.showFailure();
                    ActivitySearch.this.progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Starting or stopping the service here switches the play and pause controls; starting also
     * shows the bar for the service's station, which is chosen through RadioPlayerService.playRadio.
     * When stopping, the now-playing bar stays visible so playback can be resumed.
     */
    public void setPlaying(boolean isPlaying) {
        if (!isPlaying) {
            stopService(new Intent(this, RadioPlayerService.class));
            mainBar.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        } else {
            startService(new Intent(this, RadioPlayerService.class));
            // showNowPlaying prefers the service's own current station, so currentRadio only
            // matters when the service has none.
            showNowPlaying(currentRadio);
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);

        }
    }

    public void showNowPlaying(Radio radio) {
        // The service's station takes precedence over the argument. onResume passes the station
        // kept from earlier, which is used only if the service returns null.
        currentRadio = RadioPlayerService.getInstance().getCurrentRadio();
        if (currentRadio == null) {
            currentRadio = radio;
        }

        stationLogo = (ImageView) this.findViewById(R.id.main_bar_logo);
        stationName = (TextView) this.findViewById(R.id.main_bar_station);
        favButton = (ImageView) this.findViewById(R.id.ivFav);

        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // This local store shadows the field and is captured by the click handler below, so the
        // field from the popup is never touched here.
        final FavoriteStore favoriteStore = new FavoriteStore(getApplicationContext());
        List<Radio> favoriteRadios = favoriteStore.findFavorites(currentRadio.radio_id);
        // The icon starts from the store's state for this station: no matches gives the unfavorite
        // icon, one or more gives the favorite icon.
        if (favoriteRadios.size() == 0) {
            favButton.setImageResource(R.drawable.ic_unfav);
        }else {
            favButton.setImageResource(R.drawable.ic_fav);
        }

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store is checked again on every tap instead of trusting the icon, so icon
                // and store stay in step even if the popup changed the favorite meanwhile.
                List<Radio> favoriteRadios = favoriteStore.findFavorites(currentRadio.radio_id);
                if (favoriteRadios.size() == 0) {
                    favoriteStore.addFavorite(currentRadio);
                    favButton.setImageResource(R.drawable.ic_fav);
                }else {
                    favoriteStore.removeFavorite(currentRadio);
                    favButton.setImageResource(R.drawable.ic_unfav);
                }
                List<Radio> radios = favoriteStore.getFavorites();
                // FavoriteActivity keeps its adapter in a static field. When it is set, that list
                // is refilled from the store so it shows the change.
                RadioListAdapter favoriteAdapter = FavoriteActivity.radioAdapter;
                if (favoriteAdapter != null) {
                    favoriteAdapter.replaceRadios(radios);
                }
            }
        });


        // The logo address is a fixed base followed by radio_image, and the launcher icon shows
        // while it loads.
        Picasso.get().load("http://images.example/upload/" + currentRadio.radio_image)
                .placeholder(R.mipmap.ic_launcher).into(stationLogo);
        stationName.setText(currentRadio.radio_name);
        mainBar.setVisibility(View.VISIBLE);
    }

    /**
     * The no-item text is always reset to the no-post message, whichever state is shown.
     */
    public void showEmptyState(boolean show) {
        View lyt_no_item = this.findViewById(R.id.lyt_no_item);
        ((TextView)this.findViewById(R.id.no_item_message)).setText(R.string.no_post_found);
        if(show) {
            this.recyclerView.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }

    }

    public void hideKeyboard() {
        // Without a focused view there is no window token to pass, so the keyboard is left as it
        // is.
        View view = this.getCurrentFocus();
        if(view != null) {
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    public void showFailure() {
        String message = this.getString(R.string.failed_text);
        // The generic failure text is chosen unless NetworkChecker reports offline, in which case
        // the no-internet text is shown instead.
        if(!networkChecker.isOnline()) {
            message = this.getString(R.string.no_internet_text);
        }

        this.showErrorState(true, message);
    }

    /**
     * Clears both the error and empty layouts first, so an old message never covers new results.
     * A search still out is cancelled with the results it would add. An empty or whitespace-only
     * query shows a hint instead of calling the server.
     */
    public void performSearch() {
        this.showErrorState(false, "");
        this.showEmptyState(false);
        final String query = this.searchInput.getText().toString().trim();
        // The text is trimmed first, so input like "   " reaches the snackbar branch and no
        // request is sent.
        if(!query.equals("")) {
            if(this.searchCall != null) {
                this.searchCall.cancel();
            }
            this.radioAdapter.clearRadios();
            this.progressBar.setVisibility(View.VISIBLE);
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    ActivitySearch.this.search(query);
                }
            }, 250L);
        } else {
            this.snackbar = Snackbar.make(this.rootView, this.getResources().getString(R.string.msg_search_input), Snackbar.LENGTH_SHORT);
            this.snackbar.show();
        }

    }

    public void setupToolbar() {
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        if(this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
            // An empty title leaves only the up arrow in the toolbar next to the search field.
            this.getSupportActionBar().setTitle("");
        }

    }

    public void onBackPressed() {
        // The first back press clears a non-empty field and stays on the screen; a back press with
        // an empty field leaves the screen.
        if(this.searchInput.length() > 0) {
            this.searchInput.setText("");
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Pause stops the service through setPlaying. Play starts it again and then asks
     * RadioPlayerService to resume on the music stream.
     */
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.main_pause:
                this.setPlaying(false);
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                break;
            case R.id.main_play:
                this.setPlaying(true);
                RadioPlayerService.resumePlayback(this, AudioManager.STREAM_MUSIC);
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                break;
        }

    }

    @SuppressLint({"ResourceType"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search);
        // The fullscreen flag hides the status bar on this screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        adBannerHelper = new BannerAdLoader(this);
        networkChecker = new NetworkChecker(this);
        searchTopLayout = (LinearLayout) this.findViewById(R.id.searchtop);
        // The banner is added only if the device is online when the screen is created; it is not
        // retried later.
        if (networkChecker.isOnline()) {
            adBannerHelper.addBannerAd(searchTopLayout);
        }
        this.rootView = this.findViewById(android.R.id.content);
        this.pauseButton = (ImageView) this.findViewById(R.id.main_pause);
        this.playButton = (ImageView) this.findViewById(R.id.main_play);
        this.mainBar = (LinearLayout) this.findViewById(R.id.main_bar);
        this.searchInput = (EditText)this.findViewById(R.id.et_search);
        this.clearButton = (ImageView)this.findViewById(R.id.bt_clear);
        this.clearButton.setVisibility(View.GONE);
        this.progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setHasFixedSize(true);
        this.searchInput.addTextChangedListener(this.searchTextWatcher);
        this.radioAdapter = new RadioListAdapter(this, this.recyclerView, new ArrayList<Radio>());
        this.recyclerView.setAdapter(this.radioAdapter);
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivitySearch.this.searchInput.setText("");
            }
        });
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if(actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                } else {
                    ActivitySearch.this.hideKeyboard();
                    ActivitySearch.this.performSearch();
                    return true;
                }
            }
        });
        // Stations are told apart by radio_name here. Tapping the playing station stops it;
        // tapping another one stops playback, plays the new station on the music stream and starts
        // the service again; with nothing playing, the tapped station just starts.
        this.radioAdapter.setOnItemClickListener(new RadioListAdapter.RadioItemClickListener() {
            public void onItemClick(View view, Radio obj, int pos) {
                if(RadioPlayerService.getInstance().isPlaying()) {
                    if(obj.radio_name.equals(RadioPlayerService.getInstance().getCurrentRadio().radio_name)) {
                        ActivitySearch.this.setPlaying(false);
                    } else {
                        ActivitySearch.this.setPlaying(false);
                        RadioPlayerService.playRadio(ActivitySearch.this, obj, AudioManager.STREAM_MUSIC);
                        ActivitySearch.this.setPlaying(true);
                    }
                } else {
                    RadioPlayerService.playRadio(ActivitySearch.this, obj, AudioManager.STREAM_MUSIC);
                    ActivitySearch.this.setPlaying(true);
                }

            }
        });
        this.radioAdapter.setOnOverflowClickListener(new RadioListAdapter.RadioItemClickListener() {
            public void onItemClick(View view, final Radio obj, int pos) {
                PopupMenu popupMenu = new PopupMenu(ActivitySearch.this, view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem menu) {
                        switch(menu.getItemId()) {
                            case R.id.menu_context_favorite:
                                // favoriteMenuTitle was fixed when the popup opened. If it matches
                                // neither string, nothing is stored and no toast shows, yet the
                                // click still counts as handled.
                                if(ActivitySearch.this.favoriteMenuTitle.equals(ActivitySearch.this.getString(R.string.option_set_favorite))) {
                                    // A new Radio holding the five fields is stored instead of the
                                    // adapter's object.
                                    ActivitySearch.this.favoriteStore.addFavorite(new Radio(obj.radio_id, obj.radio_name, obj.category_name, obj.radio_image, obj.radio_url));
                                    Toast.makeText(ActivitySearch.this.getApplicationContext(), ActivitySearch.this.getString(R.string.favorite_added), Toast.LENGTH_LONG).show();
                                } else if(ActivitySearch.this.favoriteMenuTitle.equals(ActivitySearch.this.getString(R.string.option_unset_favorite))) {
                                    // Removal builds a Radio from the id alone, so the store
                                    // matches favorites by id.
                                    ActivitySearch.this.favoriteStore.removeFavorite(new Radio(obj.radio_id));
                                    Toast.makeText(ActivitySearch.this.getApplicationContext(), ActivitySearch.this.getString(R.string.favorite_removed), Toast.LENGTH_LONG).show();
                                }

                                return true;
                            case R.id.menu_context_share:
                                // Html.fromHtml strips markup from the name and from the share
                                // text. The message is the name, a blank line, the app text, a
                                // blank line and a store listing address built from this package's
                                // name.
                                String content = Html.fromHtml(obj.radio_name).toString();
                                String appInfo = Html.fromHtml(ActivitySearch.this.getResources().getString(R.string.share_content)).toString();
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_TEXT,
                                        content + "\n\n" + appInfo + "\n\n" + "https://play.google.com/store/apps/details?id=" + ActivitySearch.this.getPackageName());
                                share.setType("text/plain");
                                ActivitySearch.this.startActivity(share);
                                return true;
                        }
                        return false;
                    }
                });
                // The title is set after show() on the same thread, before any tap on the menu can
                // be handled.
                popupMenu.show();
                ActivitySearch.this.favoriteStore = new FavoriteStore(ActivitySearch.this);
                List<Radio> favoriteRadios = ActivitySearch.this.favoriteStore.findFavorites(obj.radio_id);
                if(favoriteRadios.size() == 0) {
                    popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_set_favorite);
                } else if(favoriteRadios.get(0).getRadioId().equals(obj.radio_id)) {
                    popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_unset_favorite);
                } else {
                    return;
                }

                ActivitySearch.this.favoriteMenuTitle = popupMenu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
            }
        });
        this.setupToolbar();

    }

    public void onDestroy() {
        // Leaving the screen for good stops the player service.
        stopService(new Intent(this, RadioPlayerService.class));
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow is handled like back, so it too clears a non-empty search field before it
        // closes the screen.
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    public void onPause() {
        // The service is stopped every time this screen pauses, not only when it closes.
        stopService(new Intent(this, RadioPlayerService.class));
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // isPlaying decides the bar: while playing it is filled again from the service's station;
        // otherwise it is hidden.
        if(RadioPlayerService.getInstance().isPlaying()) {
            this.showNowPlaying(this.currentRadio);
        } else {
            this.mainBar.setVisibility(View.GONE);
        }

    }

    public void onStop() {
        // The service's player is released through its singleton each time the screen stops.
        RadioPlayerService.getInstance().release();
        super.onStop();
    }
}
