/*
 * Exposes layout resource ids from the generated R class as public static final int fields, each
 * named exactly like the R.layout entry it copies, so callers can reach these layouts through
 * LayoutIds without naming R.layout directly. The class holds no state beyond these values and is
 * declared final.
 */
package com.quareto.adslibrary;

/**
 * Custom Layout Ids
 */

public final class LayoutIds {

    /**
     * Each field takes its value from the resource build, so a layout that is renamed or removed
     * in resources makes the matching line here fail to compile.
     */
    public static final int moreapp_ad_layout = R.layout.moreapp_ad_layout;
    public static final int moreapp_ad_item = R.layout.moreapp_ad_item;

    /**
     * Renaming a field here changes only the Java name, not the layout it refers to.
     */
    public static final int notification_action = R.layout.notification_action;

    public static final int notification_action_tombstone = R.layout.notification_action_tombstone;

    public static final int notification_media_action = R.layout.notification_media_action;

    public static final int notification_media_cancel_action = R.layout.notification_media_cancel_action;

    public static final int notification_template_big_media = R.layout.notification_template_big_media;

    public static final int notification_template_big_media_custom = R.layout.notification_template_big_media_custom;

    public static final int notification_template_big_media_narrow = R.layout.notification_template_big_media_narrow;

    public static final int notification_template_big_media_narrow_custom = R.layout.notification_template_big_media_narrow_custom;

    public static final int notification_template_custom_big = R.layout.notification_template_custom_big;

    public static final int notification_template_icon_group = R.layout.notification_template_icon_group;

    public static final int notification_template_lines_media = R.layout.notification_template_lines_media;

    public static final int notification_template_media = R.layout.notification_template_media;

    public static final int notification_template_media_custom = R.layout.notification_template_media_custom;

    public static final int notification_template_part_chronometer = R.layout.notification_template_part_chronometer;

    public static final int notification_template_part_time = R.layout.notification_template_part_time;


    public static final int activity_interstitial = R.layout.activity_interstitial;

}
