/* Stand-in for the AMap search SDK (com.amap.api.services.geocoder): looks addresses up with
 * android.location.Geocoder on a background thread and answers on the main looper. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.List;

/**
 * Address lookups. Answer codes: 0 done (the address is null when none was found), 27 network
 * error (the geocoder could not be reached).
 */
public class GeocodeSearch {

    /** Coordinates of the AMap system. */
    public static final String AMAP = "autonavi";

    private static final int CODE_OK = 0;
    private static final int CODE_NETWORK_ERROR = 27;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Looks up the address of the query's point; the answer goes to onRegeocodeSearched. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result;
                int code;
                try {
                    LatLonPoint point = query.getPoint();
                    List<Address> found = new Geocoder(context).getFromLocation(
                            point.getLatitude(), point.getLongitude(), 1);
                    result = new RegeocodeResult(new RegeocodeAddress(formatAddress(found)));
                    code = CODE_OK;
                } catch (IOException e) {
                    result = null;
                    code = CODE_NETWORK_ERROR;
                }
                final RegeocodeResult answer = result;
                final int answerCode = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(answer, answerCode);
                        }
                    }
                });
            }
        }).start();
    }

    /** The address lines of the first address joined, or null without one. */
    private static String formatAddress(List<Address> found) {
        if (found == null || found.isEmpty() || found.get(0).getMaxAddressLineIndex() < 0) {
            return null;
        }
        Address address = found.get(0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(address.getAddressLine(i));
        }
        return text.toString();
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
