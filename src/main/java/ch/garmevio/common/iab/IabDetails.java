package ch.garmevio.common.iab;

/**
 * Marker type for billing details.
 */
public interface IabDetails
{
    // No public members
}
