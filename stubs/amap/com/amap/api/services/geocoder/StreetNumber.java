/*
 * Stand-in for the AMap search SDK's com.amap.api.services.geocoder.StreetNumber.
 */
package com.amap.api.services.geocoder;

public class StreetNumber {
    private final String street;

    StreetNumber(String street) {
        this.street = street;
    }

    public String getStreet() {
        return street;
    }
}
