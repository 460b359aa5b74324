package app.selectbus;

import cn.dalrivex.shuntongbus.model.BusInfo;

import p6.l_2;

import q6.m_2;

/**
 * Turns each BusInfo into its plate text for the selected-bus label.
 */
public final class PlateNumberMapper extends m_2<CharSequence> implements l_2<BusInfo, CharSequence> {
    public static final PlateNumberMapper INSTANCE = new PlateNumberMapper();

    public PlateNumberMapper() {
        super(1);
    }

    @Override
    public final CharSequence invoke(BusInfo it) {
        return it.getPlate();
    }
}
