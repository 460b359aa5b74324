/*
 * Supplies a new, empty MutableLiveData for the line list; TransportLinesViewModel passes INSTANCE
 * to LazyKt.lazy, so invoke runs once per view model, on its first getLines call.
 */
package transport.ui;

import androidx.lifecycle.MutableLiveData;

import cn.dalrivex.shuntongbus.model.response.TransportLines;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LinesLiveDataProvider extends Lambda implements Function0 {
    public static final LinesLiveDataProvider INSTANCE = new LinesLiveDataProvider();

    public MutableLiveData<List<TransportLines.Data>> invoke() {
        return new MutableLiveData();
    }

    public LinesLiveDataProvider() {
        super(0);
    }
}
