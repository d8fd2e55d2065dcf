package com.google.ads.mediation;

/**
 * Stand-in for the legacy AdMob mediation API (ad service, not served here): the request handed
 * to a custom event. Only a type.
 */
public class MediationAdRequest {
}
