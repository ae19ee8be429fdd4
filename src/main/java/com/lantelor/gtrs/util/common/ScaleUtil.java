package com.lantelor.gtrs.util.common;

/**
 * Ratios of design sizes, e.g. getScale(301, 375) for 301 units of a 375-unit screen height.
 */
public class ScaleUtil {

    public static double getScale(double value, double base) {
        return value / base;
    }
}
