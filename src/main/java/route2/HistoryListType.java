/*
 * Gson TypeToken subclass whose type is List<RouteInfo>, used to parse the stored search history.
 */
package route2;

import cn.dalrivex.shuntongbus.model.RouteInfo;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public final class HistoryListType extends TypeToken<List<RouteInfo>> {
}
