/*
 * Carries one upgrade action, either forced or suggested, fixed when the event is built and read
 * back through getUpdateAction; nothing else is stored.
 */
package com.lanrofen.tv.authentication.event;

public class AppConfigEvent {
    private AppConfigUpdateAction mUpdateAction;

    public enum AppConfigUpdateAction {
        FORCE_UPGRADE,
        SUGGEST_UPGRADE;
    }

    public AppConfigEvent(AppConfigUpdateAction updateAction) {
        mUpdateAction = updateAction;
    }

    public AppConfigUpdateAction getUpdateAction() {
        return mUpdateAction;
    }
}
