/*
 * Gson type token letting OrderEstimateActivity parse the orderInfo extra into CharteredOrderInfo.
 */
package cn.dalrivex.shuntongbus.module.chartered;

import cn.dalrivex.shuntongbus.model.CharteredOrderInfo;

import com.google.gson.reflect.TypeToken;

public final class CharteredOrderInfoType extends TypeToken<CharteredOrderInfo> {
}
