/*
 * Tests read these lines back from the log by TAG, so a name such as
 * "MarketPassScreen:MarketPassInfo" with type "click" arrives as
 * "click:MarketPassScreen:MarketPassInfo".
 */
package ly.warp.sdk.utils.managers;

import android.content.Context;
import android.util.Log;

/**
 * Records the screen and click trackers of the loyalty screens. There is no analytics server in
 * this library: each event goes to the Android log under the tag WarplyAnalytics, as "type:name".
 */
public class WarplyAnalyticsManager {
    public static final String TAG = "WarplyAnalytics";

    public static void logTrackersEvent(Context context, String eventType, String eventName) {
        Log.i(TAG, eventType + ":" + eventName);
    }
}
