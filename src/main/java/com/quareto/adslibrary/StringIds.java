/*
 * Republishes three R.string resource ids as public constants under the same names as their
 * R.string entries.
 */
package com.quareto.adslibrary;

/**
 * Custom String Ids
 */

public final class StringIds {

    public static final int otherapps = R.string.otherapps;

    public static final int loadingads = R.string.loadingads;

    public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;

}
