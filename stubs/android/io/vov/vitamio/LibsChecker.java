// Stand-in for Vitamio's LibsChecker (outside library): there are no native player libraries to
// check here, so the check always passes.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    public static boolean checkVitamioLibs(Activity context) {
        // Vitamio's check returns false while its libraries still need unpacking.
        return true;
    }
}
