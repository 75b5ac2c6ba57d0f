/*
 * Starts the Audience Network ads SDK in Application.onCreate, which runs once per process before
 * any activity is created.
 */
package world.radio.wireless;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class YourApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
    }
}
