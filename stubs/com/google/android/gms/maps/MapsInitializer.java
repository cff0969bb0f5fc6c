/* Stand-in for Google Play services maps (not served here): a plain map model, no renderer. */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
