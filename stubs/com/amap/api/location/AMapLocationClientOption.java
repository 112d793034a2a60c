// Stand-in for AMap location (not served): what a location request is for; SignIn asks for a single fix.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationPurpose { SignIn }

    private AMapLocationPurpose locationPurpose;

    public AMapLocationPurpose getLocationPurpose() {
        return locationPurpose;
    }

    public void setLocationPurpose(AMapLocationPurpose purpose) {
        locationPurpose = purpose;
    }
}
