/*
 * Checks screens that read ad and visibility settings from the AdPreferences shared preferences,
 * plus the info screen. With the ad classes under stubs/ads, interstitial loads fail through a
 * post to the main looper and banners stay as empty views. The tests assert that navigation and
 * layout still hold.
 */
package world.radio.wireless.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import org.junit.Test;
import world.radio.wireless.AppTestBase;
import world.radio.wireless.Model.Category;
import world.radio.wireless.R;
import world.radio.wireless.ads.AdPreferences;

public class SettingsAdsTest extends AppTestBase {
    /**
     * commit writes synchronously, so the setting is in place before the next screen opens.
     */
    private static void set(String key, String value) {
        app().getSharedPreferences(AdPreferences.PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private static int banners(CategoryActivity activity, int layout) {
        return ((LinearLayout) activity.findViewById(layout)).getChildCount();
    }

    @Test
    public void infoScreenShowsInfoText() {
        InfoActivity activity = open(InfoActivity.class);
        assertEquals(activity.getString(R.string.info_data), text(activity.getWindow().getDecorView(), R.id.moreinfo));
    }

    @Test
    public void failedInterstitialOfEitherNetworkOrNoneStillOpensTappedCategoryOnce() throws Exception {
        // Each row pairs a display_ad_type value with the placement key it needs; "2" needs none.
        // Settings from earlier passes stay set.
        String[][] networks = {{"0", "fb_interstitial"}, {"1", "interstitial_ads_id"}, {"2", null}};
        for (String[] network : networks) {
            set("display_ad_type", network[0]);
            if (network[1] != null) {
                set(network[1], "placement");
            }
            RecyclerView grid = open(CategoryActivity.class).findViewById(R.id.recyclerViewCategory);
            waitFor(() -> grid.getAdapter().getItemCount() == 6);
            row(grid, 0).performClick();
            // Lets the posted interstitial failure run before the started intent is read.
            settle();
            Intent opened = nextStarted();
            assertEquals(ActivityCategoryDetails.class.getName(), opened.getComponent().getClassName());
            assertEquals("Pop", ((Category) opened.getSerializableExtra("key.EXTRA_OBJC")).category_name);
            // Whichever network failed, the tapped category must start exactly once.
            assertNull(nextStarted());
        }
    }

    @Test
    public void hiddenCategoriesShowTheTextAndTakeASearch() {
        set("is_visible", "1");
        // With is_visible set to "1", the txtdata text must show even after a submitted search.
        CategoryActivity activity = open(CategoryActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("pop", true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtdata).getVisibility());
    }

    @Test
    public void bannerSettingPutsBannersTopAndBottomOnlyWhenOnline() {
        set("fb_banner", "placement");
        set("is_banner", "2");
        CategoryActivity online = open(CategoryActivity.class);
        // With is_banner set to "2", one banner goes in the top container and one in the bottom.
        assertEquals(1, banners(online, R.id.cattop));
        assertEquals(1, banners(online, R.id.catbottom));

        // A null active network makes the device offline, and a screen opened then must add no
        // banners.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CategoryActivity offline = open(CategoryActivity.class);
        assertEquals(0, banners(offline, R.id.cattop) + banners(offline, R.id.catbottom));
    }
}
