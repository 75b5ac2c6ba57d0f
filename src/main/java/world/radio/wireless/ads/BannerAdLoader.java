package world.radio.wireless.ads;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Adds a banner of the network that the display-ad-type setting names ("0" Audience Network,
 * "1" AdMob) to a layout and loads it. Without a banner id for that network it adds nothing.
 */
public class BannerAdLoader {
    private final Context context;
    private final AdPreferences preferences;

    public BannerAdLoader(Context context) {
        this.context = context;
        this.preferences = new AdPreferences(context);
    }

    public void addBannerAd(LinearLayout layout) {
        if (preferences.getDisplayAdType().equalsIgnoreCase("0") && !preferences.getFbBanner().equals("")) {
            com.facebook.ads.AdView banner = new com.facebook.ads.AdView(context, preferences.getFbBanner(),
                    com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            layout.addView(banner);
            banner.loadAd();
        } else if (preferences.getDisplayAdType().equalsIgnoreCase("1") && !preferences.getBannerAdsId().equals("")) {
            AdView banner = new AdView(context);
            banner.setAdSize(AdSize.BANNER);
            banner.setAdUnitId(preferences.getBannerAdsId());
            layout.addView(banner);
            banner.loadAd(new AdRequest.Builder().build());
        }
    }
}
