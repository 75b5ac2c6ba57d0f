// Stand-in for the Audience Network SDK, which is not served: ad services are not rebuilt.
package com.facebook.ads;

public class AdError {
}
