package ly.warp.sdk.io.models;

/**
 * Posted by the host app to close the loyalty screens that listen on the EventBus.
 */
public class NavigateBackEventModel {
}
