// Stand-in for AMap location (not served): a fix with the coordinate system it is in (WGS84 here, as Android reports it).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final String coordType;

    public AMapLocation(Location location, String coordType) {
        super(location);
        this.coordType = coordType;
    }

    public String getCoordType() {
        return coordType;
    }

    // Only fixes are reported here, never a failed request, so there is no error code to give.
    public int getErrorCode() {
        return 0;
    }
}
