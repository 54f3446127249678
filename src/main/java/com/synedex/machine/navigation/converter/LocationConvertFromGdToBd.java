/*
 * Converts coordinates only when the strategy is BaiduMapNavigation, delegating to GaoDeMapUtils.
 * For any other strategy, including null, it returns null, so callers must check the result.
 */
package com.synedex.machine.navigation.converter;

import com.synedex.assistantnew.utils.GaoDeMapUtils;
import com.synedex.machine.navigation.BaiduMapNavigation;
import com.synedex.machine.navigation.NavigationStrategy;

public class LocationConvertFromGdToBd implements LocationConvert {

    @Override
    public GaoDeMapUtils.GpsCoordinates convert(NavigationStrategy strategy, double latitude, double longitude) {
        if (strategy instanceof BaiduMapNavigation) {
            return GaoDeMapUtils.convertGpsCoordinateFromGD2BD(latitude, longitude);
        }
        return null;
    }

}
