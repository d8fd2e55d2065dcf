package com.google.ads;

/**
 * Stand-in for the legacy AdMob mediation API (ad service, not served here): the banner size
 * handed to a custom event. Only a type.
 */
public class AdSize {
}
