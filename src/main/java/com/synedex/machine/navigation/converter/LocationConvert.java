/*
 * Converts a latitude and longitude into GpsCoordinates, with a result that may depend on the
 * navigation strategy.
 */
package com.synedex.machine.navigation.converter;

import com.synedex.assistantnew.utils.GaoDeMapUtils;
import com.synedex.machine.navigation.NavigationStrategy;

public interface LocationConvert {

    GaoDeMapUtils.GpsCoordinates convert(NavigationStrategy strategy, double latitude, double longitude);

}
