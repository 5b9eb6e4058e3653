/*
 * A named analytics event whose string parameters are gathered with setParameter before it is
 * wrapped in a WarplyEventBusManager and posted.
 */
package ly.warp.sdk.io.models;

import java.util.HashMap;

/**
 * Analytics event handed to the host app through the EventBus: a name and its parameters.
 */
public class LoyaltySDKFirebaseEventModel {
    private String eventName;
    /**
     * This map is never replaced: setParameter overwrites a repeated key, and getParameters hands
     * out this same map.
     */
    private final HashMap<String, String> parameters = new HashMap<>();

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }
}
