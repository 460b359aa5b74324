/*
 * Stand-in for the date-time picker's Type (the picker is not served on Maven Central): which fields
 * the picker shows. ALL: year, month, day, hour and minute.
 */
package com.jzxiaoyu.timepickerdialog.data;

public enum Type {
    ALL
}
