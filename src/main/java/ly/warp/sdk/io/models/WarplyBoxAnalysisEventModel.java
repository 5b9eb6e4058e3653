/*
 * Posted inside a WarplyEventBusManager when the box banner is pressed; LoyaltyHistoryActivityTest
 * expects pressed to be true and the activity to be the history screen itself.
 */
package ly.warp.sdk.io.models;

import android.app.Activity;

/**
 * Tells the host app that the box banner of the loyalty history was pressed, from which activity.
 */
public class WarplyBoxAnalysisEventModel {
    private boolean pressed;
    private Activity activity;

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
