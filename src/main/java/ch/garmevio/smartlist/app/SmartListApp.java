package ch.garmevio.smartlist.app;

import ch.garmevio.common.tools.AppStore;

/**
 * Concrete application class; the only thing it adds is the store identifier.
 */
public class SmartListApp extends SmartListBaseApp {

    @Override
    public AppStore getAppStore() {
        // A new AppStore is created on every call and always reports Google Play.
        return new AppStore() {
            @Override
            public int getStore() {
                return STORE_GOOGLE_PLAY;
            }
        };
    }
}
