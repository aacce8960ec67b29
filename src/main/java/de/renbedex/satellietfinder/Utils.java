/*
 * Holds the ad unit identifier that Splash_Activity gives its interstitial ad.
 */
package de.renbedex.satellietfinder;

public class Utils {
    public static String Inter_Add = "ca-app-pub-0000000000000000/0000000000";
}
