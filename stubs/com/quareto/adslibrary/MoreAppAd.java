// Stand-in for the house-ad service's "more apps" view, whose app list comes from a server that can't be had here:
// it shows its title and no apps.
package com.quareto.adslibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoreAppAd extends LinearLayout {
    public static TextView titleView;

    public MoreAppAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(LayoutIds.moreapp_ad_layout, this, true);
        titleView = findViewById(R.id.moreapp_title);
        titleView.setText(StringIds.otherapps);
    }

    /** Asks the server for the developer's other apps; without the server there are none. */
    public void loadApps(String packageName, String devName) {
    }

    /** Lists the loaded apps of the developer: none here. */
    public void showApps(String devName) {
    }

    /** Colours the app names of the list: there are none here. */
    public static void settextcolor(int color) {
    }
}
