/*
 * Gson type token used to parse the planFeeInfo extra into PlanFeeInfo.
 */
package cn.dalrivex.shuntongbus.module.chartered;

import cn.dalrivex.shuntongbus.model.response.PlanFeeInfo;

import com.google.gson.reflect.TypeToken;

public final class PlanFeeInfoType extends TypeToken<PlanFeeInfo> {
}
