/*
 * Stand-in for the Google Mobile Ads SDK, which the registries here do not serve: only the
 * members this app calls. It behaves like the SDK with no network: nothing loads or shows.
 */
package com.google.android.gms.ads;

/** The one error this stand-in gives: there is no network to load an ad from. */
public class LoadAdError {
    public String getMessage() {
        return "No ad loaded: no network";
    }
}
