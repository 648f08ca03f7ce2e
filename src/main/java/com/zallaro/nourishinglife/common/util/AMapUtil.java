package com.zallaro.nourishinglife.common.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Conversions between the map's and the geocoder's coordinate types.
 */
public class AMapUtil {

	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		// Latitude and longitude are copied as they are, with no coordinate conversion.
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

}
