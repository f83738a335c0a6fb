// Stand-in for the AMap services SDK's GeocodeResult, the answer to a forward geocoding query, which
// the app never makes; it is only the type of a listener parameter.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
