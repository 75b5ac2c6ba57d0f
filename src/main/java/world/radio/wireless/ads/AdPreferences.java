package world.radio.wireless.ads;

import android.content.Context;
import android.content.SharedPreferences;

import world.radio.wireless.R;

/**
 * The app's settings. Each value is read from the app's SharedPreferences under the key
 * below; the default shipped in res/values/settings.xml applies while none is stored.
 */
public class AdPreferences {
    public static final String PREFERENCES_NAME = "ad_preferences";

    private final Context context;
    private final SharedPreferences preferences;

    public AdPreferences(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private String read(String key, int defaultValue) {
        return preferences.getString(key, context.getString(defaultValue));
    }

    /** "0" Audience Network, "1" AdMob. */
    public String getDisplayAdType() {
        return read("display_ad_type", R.string.display_ad_type);
    }

    /** "0" top, "1" bottom, "2" both. */
    public String getIsBanner() {
        return read("is_banner", R.string.is_banner);
    }

    /** "0" the categories grid, "1" the text only. */
    public String getIsVisible() {
        return read("is_visible", R.string.is_visible);
    }

    public String getFbInterstitial() {
        return read("fb_interstitial", R.string.fb_interstitial);
    }

    public String getFbBanner() {
        return read("fb_banner", R.string.fb_banner);
    }

    public String getInterstitialAdsId() {
        return read("interstitial_ads_id", R.string.interstitial_ads_id);
    }

    public String getBannerAdsId() {
        return read("banner_ads_id", R.string.banner_ads_id);
    }

    public String getInfoData() {
        return read("info_data", R.string.info_data);
    }
}
