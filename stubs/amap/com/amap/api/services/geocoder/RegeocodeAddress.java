/*
 * Stand-in for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeAddress.
 */
package com.amap.api.services.geocoder;

/**
 * This stub keeps five fields, while AMap's RegeocodeAddress also gives the province, roads and
 * nearby POIs.
 */
public class RegeocodeAddress {
    private final String formatAddress;
    private final String city;
    private final String district;
    private final String township;
    private final StreetNumber streetNumber;

    RegeocodeAddress(String formatAddress, String city, String district, String township, StreetNumber streetNumber) {
        this.formatAddress = formatAddress;
        this.city = city;
        this.district = district;
        this.township = township;
        this.streetNumber = streetNumber;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }
}
