/*
 * Stand-in for the AMap search SDK's com.amap.api.services.core.SuggestionCity: a city where a keyword
 * that found nothing in the asked city would find places. The stand-in's place list lies in one city
 * and its POI search is not limited to the asked city, so it suggests none.
 */
package com.amap.api.services.core;

public class SuggestionCity {
    private final String cityName;

    public SuggestionCity(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }
}
