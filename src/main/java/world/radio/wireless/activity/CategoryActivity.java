/*
 * Loads radio categories from the server into a five-column grid, filters the grid from the
 * toolbar SearchView, and opens ActivityCategoryDetails for a tapped category, sometimes after an
 * interstitial. AdPreferences values choose the banner position, the interstitial network and
 * whether the grid exists at all. A tap stores selectedCategory and sets tapPending; the
 * show…ThenOpen methods either show a loaded ad, whose dismiss or close callback opens the
 * details, or open them at once. Ad objects are created in onCreate before any tap, and
 * openCategoryDetails starts loading the next ad each time it navigates.
 */
package world.radio.wireless.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import world.radio.wireless.Model.CallbackCategory;
import world.radio.wireless.Model.Category;
import world.radio.wireless.R;
import world.radio.wireless.adapter.CategoryAdapter;
import world.radio.wireless.ads.AdPreferences;
import world.radio.wireless.ads.BannerAdLoader;
import world.radio.wireless.ads.LoadingDialog;
import world.radio.wireless.ads.NetworkChecker;
import world.radio.wireless.comm.GridSpacingDecoration;
import world.radio.wireless.comm.RadioApiClient;

/**
 * Category grid that can show an interstitial before opening a category's details. The display ad
 * type setting picks the network: "0" Facebook, "1" AdMob; any other value opens the details with
 * no ad. tapPending marks that a category was tapped and its details have not been opened yet.
 */
public class CategoryActivity extends AppCompatActivity implements CategoryAdapter.CategoryClickListener {
    private RecyclerView categoryList;
    private CategoryAdapter categoryAdapter;
    private TextView emptyText;
    /**
     * Created in onCreate only when the ad type is "1" and an interstitial id is set; the methods
     * that use it check that id first.
     */
    com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Set on each tap and read by openCategoryDetails, which may run later from an ad callback.
     */
    private Category selectedCategory;
    /**
     * Facebook interstitial, created only when the ad type is "0" and a Facebook id is set;
     * loadInterstitialAd and showInterstitialThenOpen check that id before touching it.
     */
    InterstitialAd interstitialAd;
    private BannerAdLoader adBannerHelper;
    private AdPreferences appSettings;
    private LoadingDialog loadingIndicator;
    private NetworkChecker networkChecker;
    private LinearLayout bottomLayout;
    private LinearLayout topLayout;
    private SearchView searchView;

    /**
     * Request started by fetchCategories; its callback ignores cancelled calls.
     */
    private Call<CallbackCategory> categoryCall = null;
    private boolean tapPending = false;

    AdRequest adRequest;

    /**
     * The no-item text is always reset to the no-category message, whichever state is shown.
     */
    private void setEmptyState(boolean show) {
        View lyt_no_item = this.findViewById(R.id.lyt_no_item_category);
        ((TextView) this.findViewById(R.id.no_item_message)).setText(R.string.no_category_found);
        if (show) {
            this.categoryList.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            this.categoryList.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }


    /**
     * The retry listener is attached again on each call and runs refreshCategories, which clears
     * both states before fetching.
     */
    private void showErrorState(boolean show, String message) {
        View lyt_failed = this.findViewById(R.id.lyt_failed_category);
        ((TextView)this.findViewById(R.id.failed_message)).setText(message);
        if(show) {
            this.categoryList.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            this.categoryList.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }

        this.findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CategoryActivity.this.refreshCategories();
            }
        });
    }

    /**
     * AdMob path. With an interstitial id set and adMobInterstitial.isLoaded() true,
     * adMobInterstitial.show() runs and this returns; onAdClosed opens the details later. In
     * every other case the details open here only while a tap is pending.
     */
    private void showAdMobInterstitialThenOpen() {
        if (!appSettings.getInterstitialAdsId().equalsIgnoreCase("")) {
            if (adMobInterstitial.isLoaded()) {
                adMobInterstitial.show();
                return;
            } else if (!tapPending) {
                return;
            }
        } else if (!tapPending) {
            return;
        }

        openCategoryDetails();
    }

    /**
     * Facebook counterpart of the AdMob path: a loaded ad is shown and onInterstitialDismissed
     * opens the details. Because a tap sets tapPending first, an ad that is unloaded or has no id
     * leads straight to the details, and openCategoryDetails then clears the flag so a later
     * onError does nothing.
     */
    private void showInterstitialThenOpen() {
        if (!appSettings.getFbInterstitial().equalsIgnoreCase("")) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                return;
            } else if (!tapPending) {
                return;
            }
        } else if (!tapPending) {
            return;
        }
        openCategoryDetails();
    }

    /**
     * Starts loading the next interstitial of the configured network before navigating, ready for
     * the next tap. Clearing tapPending stops an ad-failure callback from opening the details
     * again.
     */
    private void openCategoryDetails() {
        if (appSettings.getDisplayAdType().equalsIgnoreCase("0")) {
            loadInterstitialAd();
        } else if (appSettings.getDisplayAdType().equalsIgnoreCase("1")) {
            loadAdMobInterstitial();
        }
        tapPending = false;
        Intent intent = new Intent(this, ActivityCategoryDetails.class);
        intent.putExtra("key.EXTRA_OBJC", selectedCategory);
        startActivity(intent);
    }

    /**
     * Replaces the adapter's data; a list with zero entries also swaps the grid for the no-item
     * layout.
     */
    public void showCategories(List<Category> categories) {
        categoryAdapter.updateCategories(categories);
        if(categories.size() == 0) {
            setEmptyState(true);
        }
    }

    public void onCategoryClick(Category category) {

    }

    /**
     * Does nothing without an interstitial id. Otherwise builds a new request only when neither
     * adMobInterstitial.isLoading() nor adMobInterstitial.isLoaded() holds.
     */
    public void loadAdMobInterstitial() {
        if (!appSettings.getInterstitialAdsId().equalsIgnoreCase("")) {
            if (!(adMobInterstitial.isLoading() || adMobInterstitial.isLoaded())) {
                adRequest = new AdRequest.Builder().build();
                adMobInterstitial.loadAd(adRequest);
            }
        }
    }

    /**
     * A load starts only while no ad is held, so a ready ad is kept for the next tap.
     */
    public void loadInterstitialAd() {
        if (!appSettings.getFbInterstitial().equalsIgnoreCase("")) {
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    /**
     * Always uses the generic failure text, whatever the network state.
     */
    public void showLoadError() {
        showErrorState(true, this.getString(R.string.failed_text));
    }


    /**
     * Both state layouts are hidden at once, and the fetch follows 250 ms later on the main
     * thread.
     */
    public void refreshCategories() {
        showErrorState(false, "");
        setEmptyState(false);
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                CategoryActivity.this.fetchCategories();
            }
        }, 250L);
    }



    public void onBackPressed() {
        // While the search view is expanded, back collapses it; only a second back leaves the
        // screen.
        if(!this.searchView.isIconified()) {
            this.searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_category);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        appSettings = new AdPreferences(this);
        adBannerHelper = new BannerAdLoader(this);
        networkChecker = new NetworkChecker(this);
        // Shown in onCreate and dismissed when fetchCategories starts, so it covers only the 250
        // ms delay and not the request.
        loadingIndicator = new LoadingDialog(this);

        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        /*======================Banner AD========================*/
        bottomLayout = (LinearLayout) this.findViewById(R.id.catbottom);
        topLayout = (LinearLayout) this.findViewById(R.id.cattop);

        if (networkChecker.isOnline()) {
            // Banner setting: "0" puts it at the top, "1" at the bottom and "2" in both places;
            // any other value, or being offline, adds none.
            if (appSettings.getIsBanner().equalsIgnoreCase("0")) {
                adBannerHelper.addBannerAd(topLayout);
            } else if (appSettings.getIsBanner().equalsIgnoreCase("1")) {
                adBannerHelper.addBannerAd(bottomLayout);
            } else if (appSettings.getIsBanner().equalsIgnoreCase("2")) {
                adBannerHelper.addBannerAd(topLayout);
                adBannerHelper.addBannerAd(bottomLayout);
            }
        }
        /*======================Banner AD========================*/

        emptyText = (TextView) this.findViewById(R.id.txtdata);
        this.categoryList = (RecyclerView)this.findViewById(R.id.recyclerViewCategory);

        //Facebook AD
        if (appSettings.getDisplayAdType().equalsIgnoreCase("0")) {
            if (!appSettings.getFbInterstitial().equalsIgnoreCase("")) {
                interstitialAd = new InterstitialAd(this, appSettings.getFbInterstitial());
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    // Fires only while a tap waits, so a failed preload at startup does not open
                    // anything by itself.
                    public void onError(Ad ad, AdError error) {
                        if (tapPending) {
                            openCategoryDetails();
                        }
                    }

                    public void onAdLoaded(Ad ad) {
                    }

                    public void onAdClicked(Ad ad) {
                    }

                    // Dismissal always opens the details for selectedCategory, since an ad is
                    // shown only from a tap.
                    public void onInterstitialDismissed(Ad ad) {
                        openCategoryDetails();
                    }

                    public void onLoggingImpression(Ad ad) {
                    }
                });
                // Preloads at startup so an ad may be ready for the first tap.
                loadInterstitialAd();
            }
        }
        //Admob AD
        if (appSettings.getDisplayAdType().equalsIgnoreCase("1")) {
            if (!appSettings.getInterstitialAdsId().equalsIgnoreCase("")) {
                adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
                adMobInterstitial.setAdUnitId(appSettings.getInterstitialAdsId());

                adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        openCategoryDetails();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (tapPending) {
                            openCategoryDetails();
                        }
                    }
                });
                loadAdMobInterstitial();
            }
        }


        // Visibility "0" builds the grid and fetches. "1" shows the text and hides the grid. With
        // any other value neither happens and no adapter is created, which the search listener's
        // null checks allow for.
        if (appSettings.getIsVisible().equalsIgnoreCase("0")) {
            loadingIndicator.showLoading();
            emptyText.setVisibility(View.GONE);
            this.categoryList.setVisibility(View.VISIBLE);
            // Five columns, matching the first argument given to GridSpacingDecoration.
            this.categoryList.setLayoutManager(new GridLayoutManager(this, 5));
            this.categoryList.addItemDecoration(new GridSpacingDecoration(5, 12, true));
            this.categoryAdapter = new CategoryAdapter(this, new ArrayList<Category>(), this);
            this.categoryList.setAdapter(this.categoryAdapter);
            this.categoryAdapter.setOnItemClickListener(new CategoryAdapter.CategoryItemClickListener() {
                public void onItemClick(View view, Category obj, int pos) {
                    selectedCategory = obj;
                    tapPending = true;
                    // Type "0" goes through the Facebook path and "1" through AdMob; any other
                    // type opens the details at once, and that still clears tapPending.
                    if (appSettings.getDisplayAdType().equalsIgnoreCase("0")) {
                        showInterstitialThenOpen();
                    } else {
                        if (appSettings.getDisplayAdType().equalsIgnoreCase("1")) {
                            showAdMobInterstitialThenOpen();
                        } else {
                            openCategoryDetails();
                        }
                    }
                }
            });
            refreshCategories();
        } else {
            if (appSettings.getIsVisible().equalsIgnoreCase("1")) {
                emptyText.setVisibility(View.VISIBLE);
                this.categoryList.setVisibility(View.GONE);
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.action_search, menu);
        SearchManager searchManager = (SearchManager)this.getSystemService(Context.SEARCH_SERVICE);
        this.searchView = (SearchView)menu.findItem(R.id.action_search).getActionView();
        // Ties the view to the search configuration of this activity's component name.
        this.searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        // No width cap, so the expanded search view can span the toolbar.
        this.searchView.setMaxWidth(Integer.MAX_VALUE);
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                // Filters the list already loaded, locally, with no server request; with the grid
                // hidden by the visibility setting there is none. Returning false keeps the
                // default handling.
                if (CategoryActivity.this.categoryAdapter != null) {
                    CategoryActivity.this.categoryAdapter.getFilter().filter(newText);
                }
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                if (CategoryActivity.this.categoryAdapter != null) {
                    CategoryActivity.this.categoryAdapter.getFilter().filter(query);
                }
                return false;
            }
        });
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item is consumed here because its SearchView expands on its own.
        return item.getItemId() == R.id.action_search?true:super.onOptionsItemSelected(item);
    }

    public void fetchCategories() {
        // The loading dialog closes as soon as the request starts; failures show the error layout
        // afterwards.
        loadingIndicator.dismissLoading();
        this.categoryCall = RadioApiClient.getApi().getCategories();
        this.categoryCall.enqueue(new retrofit2.Callback<CallbackCategory>() {
            public void onResponse(Call<CallbackCategory> call, Response<CallbackCategory> response) {
                CallbackCategory body = response.body();
                // A null body or a status other than "ok" shows the load error; an "ok" body with
                // no categories shows the empty layout through showCategories.
                if(body != null && body.status.equals("ok")) {
                    CategoryActivity.this.showCategories(body.categories);
                } else {
                    CategoryActivity.this.showLoadError();
                }

            }

            public void onFailure(Call<CallbackCategory> call, Throwable t) {
                // A cancelled call shows no error.
                if(!call.isCanceled()) {
                    CategoryActivity.this.showLoadError();
                }

            }
        });
    }
}
