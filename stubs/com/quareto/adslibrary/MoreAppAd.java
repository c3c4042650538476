// Stand-in for the house-ad service's "more apps" view, whose app list comes from a server that can't be had here:
// it shows its title and an empty list.
package com.quareto.adslibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoreAppAd extends LinearLayout {
    public static TextView titleView;
    /** The colour of the app names in the list. */
    static int textColor;

    public MoreAppAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(LayoutIds.moreapp_ad_layout, this, true);
        titleView = findViewById(R.id.moreapp_title);
        titleView.setText(StringIds.otherapps);
    }

    /** Asks the server for the developer's other apps; without the server there are none to show. */
    public void loadApps(String packageName, String devName) {
        showApps(devName);
    }

    /** Lists the loaded apps of the developer: none here. */
    public void showApps(String devName) {
        ((LinearLayout) findViewById(R.id.moreapp_list)).removeAllViews();
    }

    public static void settextcolor(int color) {
        textColor = color;
    }
}
