/*
 * Converts a GCJ-02 longitude/latitude pair to BD-09. It rewrites the point in polar form, adjusts
 * the radius and the angle slightly, and adds fixed offsets.
 */
package com.calmeto.smartclient.utils;

/**
 * 坐标系转换
 */
public class CoordinateTransformUtil {
    /**
     * Equal to π·3000/180, about 52.36.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * 火星坐标(GCJ-02)转百度坐标(BD-09)，返回 {经度, 纬度}
     */
    public static double[] gcj02tobd09(double lng, double lat) {
        // The radius gains a small sine term of latitude, and the angle below gains a small cosine
        // term of longitude.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }
}
