/*
 * Maps a BusInfo to its plate text; onBusSelected passes the singleton to joinToString, so
 * selected buses show as a comma-separated list of plates.
 */
package app.selectbus;

import cn.dalrivex.shuntongbus.model.BusInfo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class PlateNumberMapper extends Lambda<CharSequence> implements Function1<BusInfo, CharSequence> {
    public static final PlateNumberMapper INSTANCE = new PlateNumberMapper();

    public PlateNumberMapper() {
        super(1);
    }

    @Override
    public final CharSequence invoke(BusInfo it) {
        return it.getPlate();
    }
}
