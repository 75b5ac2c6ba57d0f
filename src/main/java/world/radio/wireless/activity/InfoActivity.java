/*
 * Shows an information screen whose text comes from AdPreferences.getInfoData. A banner ad is
 * added to the top layout only when NetworkChecker reports the device online.
 */
package world.radio.wireless.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import world.radio.wireless.R;
import world.radio.wireless.ads.AdPreferences;
import world.radio.wireless.ads.BannerAdLoader;
import world.radio.wireless.ads.NetworkChecker;

public class InfoActivity extends AppCompatActivity {

    private AdPreferences prefsHelper;
    private BannerAdLoader adHelper;
    private NetworkChecker networkChecker;
    private Context context;

    private LinearLayout topLayout;
    private TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);


        context = InfoActivity.this;

        prefsHelper = new AdPreferences(context);
        networkChecker = new NetworkChecker(context);
        adHelper = new BannerAdLoader(context);

        topLayout = (LinearLayout) findViewById(R.id.infotop);
        infoText = (TextView) findViewById(R.id.moreinfo);

        if (networkChecker.isOnline()) {
            adHelper.addBannerAd(topLayout);
        }

        // The text is set whether or not the device is online, from whatever the preferences
        // currently hold.
        infoText.setText(prefsHelper.getInfoData());
    }
}
