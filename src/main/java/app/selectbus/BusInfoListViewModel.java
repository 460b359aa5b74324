/*
 * Holds one shared observable list of chosen buses; getSelectBuses returns that same live data,
 * which starts with no value.
 */
package app.selectbus;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.dalrivex.shuntongbus.model.BusInfo;

import java.util.List;

public final class BusInfoListViewModel extends ViewModel {
    public final MutableLiveData<List<BusInfo>> busInfoList = new MutableLiveData();

    public final MutableLiveData<List<BusInfo>> getSelectBuses() {
        return this.busInfoList;
    }
}
