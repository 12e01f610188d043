// Stand-in for the third-party map place-picker library, which no registry here serves:
// only the member that ChangeLocationActivity uses.
package com.example.myandroidapp;

public class MapUtility {
    /**
     * The Maps key the picker would use; the stand-in draws no map and only keeps it.
     */
    public static String apiKey;
}
