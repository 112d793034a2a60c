/*
 * Checks and opens the device's GPS location setting using the Context from d_2.a(). It also
 * shifts latitude and longitude pairs from WGS-84 to GCJ-02 and back. toGcj02 combines the two
 * polynomial-and-sine offset functions with the ellipsoid constants below, and toWgs84 reverses it
 * approximately.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.blankj.utilcode.util.d_2;

/**
 * GPS工具类
 */
public final class GpsTransform {
    /**
     *  长半轴
     */
    public static double semiMajorAxis = 6378245.0;
    /**
     *  第一偏心率平方
     */
    public static double eccentricitySquared = 6.69342162296594323e-3;


    /**
     * 判断Gps是否可用
     *
     * @return GPS状态true 可用，false 不可用
     */
    public static boolean isGpsEnabled() {
        final Context context = d_2.a();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-based location alone counts as disabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 跳转GPS设置
     */
    public static void openGpsSettings() {
        final Context context = d_2.a();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a Context that is not an
        // Activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    public static double transformLat(double x, double y) {
        double pi = 3.1415926535897932384626;
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
                + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLng(double x, double y) {
        double pi = 3.1415926535897932384626;
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }


    /**
     * Reflects the input across its forward-shifted point: if toGcj02 adds 0.002 to latitude, the
     * result is the input minus 0.002. This is approximate, because the offset is evaluated at the
     * given point rather than at the unknown original.
     */
    public static double[] toWgs84(double altitude, double valPercent) {
        double[] a;
        a=  toGcj02(altitude,valPercent);
        a[1]=valPercent*2-a[1];
        a[0]=altitude*2-a[0];
        return a;
    }


    /**
     * WGS84转GCj02
     * @param altitude 纬度
     * @param dx 经度
     * @return {纬度, 经度}
     */
    public static double[] toGcj02(double altitude, double dx) {
        // Offsets are computed from the point's distance to longitude 105 and latitude 35.
        double dlat = transformLat(dx - 105.0, altitude - 35.0);
        double dlng = transformLng(dx - 105.0, altitude - 35.0);
        double radlat = altitude / 180.0 * Math.PI;
        double magic = Math.sin(radlat);
        magic = 1 - eccentricitySquared * magic * magic;
        double sqrtmagic = Math.sqrt(magic);
        // Turns the latitude offset from a length into degrees by dividing by the meridian radius
        // of curvature, a(1−e²)/W³, where W² is magic, times π/180.
        dlat = (dlat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtmagic) * Math.PI);
        // Longitude uses the parallel's radius, a/W·cos(lat), so the degree offset grows very
        // large as latitude nears ±90.
        dlng = (dlng * 180.0) / (semiMajorAxis / sqrtmagic * Math.cos(radlat) * Math.PI);
        double mglat = altitude + dlat;
        double mglng = dx + dlng;
        return new double[]{mglat, mglng};
    }


}
