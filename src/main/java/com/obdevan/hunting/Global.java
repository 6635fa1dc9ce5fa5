/*
 * Adds a banner ad view to the activity's footer layout and starts loading an ad into it.
 */
package com.obdevan.hunting;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Global {

    public static void showAdmob(Activity act) {
        AdView av = new AdView(act);
        av.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The activity's layout must contain a LinearLayout with the id footer.
        LinearLayout ll = (LinearLayout) act.findViewById(R.id.footer);
        AdSize adSize = AdSize.BANNER;
        av.setAdSize(adSize);
        ll.addView(av);
        AdRequest adRequest = new AdRequest.Builder().build();
        av.loadAd(adRequest);

    }
}
