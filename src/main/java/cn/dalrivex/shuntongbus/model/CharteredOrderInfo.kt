/*
 * Collects a charter request's endpoints, times, passenger count, mode and chosen buses; every
 * field is mutable and starts null until set.
 */
package cn.dalrivex.shuntongbus.model

import app.dialog.ListBottomSheetDialog
import java.util.Date

data class CharteredOrderInfo(
    var startLocation: LocationInfo? = null,
    var endLocation: LocationInfo? = null,
    var startTime: Date? = null,
    var endTime: Date? = null,
    var passengerCount: Int? = null,
    var charteredMode: ListBottomSheetDialog.ListItem? = null,
    var selectBuses: ArrayList<BusInfo>? = null
)
