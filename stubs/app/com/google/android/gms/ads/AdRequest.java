/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves. An empty
 * request, as the app builds it.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
