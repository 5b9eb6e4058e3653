/*
 * Each instance wraps exactly one event model: each constructor fills its own field and leaves the
 * other three null. Subscribers tell the kinds apart by checking which getter returns non-null, as
 * analyticsNames in LoyaltyHistoryActivityTest does.
 */
package ly.warp.sdk.utils.managers;

import ly.warp.sdk.io.models.LoyaltySDKFirebaseEventModel;
import ly.warp.sdk.io.models.NavigateBackEventModel;
import ly.warp.sdk.io.models.WarplyBoxAnalysisEventModel;
import ly.warp.sdk.io.models.WarplyDealsAnalysisEventModel;

/**
 * The object posted on the EventBus between the loyalty screens and the host app. Each one carries
 * one model; the getters of the others return null.
 */
public class WarplyEventBusManager {
    /**
     * There are no setters, so the model chosen at construction is the only one an instance ever
     * carries.
     */
    private LoyaltySDKFirebaseEventModel mFirebaseEventModel;
    private WarplyDealsAnalysisEventModel mDealsAnalysisEventModel;
    private WarplyBoxAnalysisEventModel mBoxAnalysisEventModel;
    private NavigateBackEventModel mNavigateBackEventModel;

    /**
     * Used for analytics events; a null argument gives an instance whose getters all return null.
     */
    public WarplyEventBusManager(LoyaltySDKFirebaseEventModel firebaseEventModel) {
        mFirebaseEventModel = firebaseEventModel;
    }

    public WarplyEventBusManager(WarplyDealsAnalysisEventModel dealsAnalysisEventModel) {
        mDealsAnalysisEventModel = dealsAnalysisEventModel;
    }

    public WarplyEventBusManager(WarplyBoxAnalysisEventModel boxAnalysisEventModel) {
        mBoxAnalysisEventModel = boxAnalysisEventModel;
    }

    /**
     * Posting this kind makes the history screen finish, as navigateBackEventClosesTheScreen
     * checks.
     */
    public WarplyEventBusManager(NavigateBackEventModel navigateBackEventModel) {
        mNavigateBackEventModel = navigateBackEventModel;
    }

    public LoyaltySDKFirebaseEventModel getFirebaseEventModel() {
        return mFirebaseEventModel;
    }

    public WarplyDealsAnalysisEventModel getDealsAnalysisEventModel() {
        return mDealsAnalysisEventModel;
    }

    public WarplyBoxAnalysisEventModel getBoxAnalysisEventModel() {
        return mBoxAnalysisEventModel;
    }

    public NavigateBackEventModel getNavigateBackEventModel() {
        return mNavigateBackEventModel;
    }
}
