/*
 * Posted inside a WarplyEventBusManager on the first press of the deals banner, with pressed set
 * to true.
 */
package ly.warp.sdk.io.models;

/**
 * Tells the host app that the deals banner of the loyalty history was pressed.
 */
public class WarplyDealsAnalysisEventModel {
    private boolean pressed;

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}
