package com.facebook;

/**
 * Stand-in for the Facebook SDK's CallbackManager (the real SDK needs the maker's app
 * registration): only the type, which ShareActivity names for a field it never assigns.
 */
public interface CallbackManager {
}
