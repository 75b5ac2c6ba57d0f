// Stand-in for Google Mobile Ads, which is not served: ad services are not rebuilt.
package com.google.android.gms.ads;

public enum AdSize {
    BANNER
}
