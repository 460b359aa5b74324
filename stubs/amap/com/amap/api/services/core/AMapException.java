/*
 * Stand-in for the AMap search SDK's com.amap.api.services.core.AMapException (checked; the search
 * classes' constructors declare it, as the project's callers expect).
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}
