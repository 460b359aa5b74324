/*
 * Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeResult (the answer to a
 * forward geocode, which the project never asks for: GeocodeSearch never gives one).
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
    private GeocodeResult() {
    }
}
