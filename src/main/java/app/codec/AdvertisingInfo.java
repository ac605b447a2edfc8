/*
 * Immutable holder that pairs an advertising id with a limit-tracking flag; only the id has a
 * getter.
 */
package app.codec;

final class AdvertisingInfo {
    private final String advertisingId;
    private final boolean limitTracking;

    AdvertisingInfo(String advertisingId, boolean limitTracking) {
        this.advertisingId = advertisingId;
        this.limitTracking = limitTracking;
    }

    final String getAdvertisingId() {
        return this.advertisingId;
    }
}
