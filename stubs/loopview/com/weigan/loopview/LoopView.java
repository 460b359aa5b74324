/*
 * Stand-in for LoopView (com.weigan.loopview, not served on Maven Central): a wheel that shows a list
 * of items, usable from a layout, and tells which one is picked. It is Android's NumberPicker showing
 * the items as its values.
 */
package com.weigan.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.Collections;
import java.util.List;

public class LoopView extends NumberPicker {
    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setItems(Collections.emptyList());
    }

    /** Shows the items; the first is picked. */
    public void setItems(List<String> items) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.size() - 1));
        setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[0]));
        setValue(0);
    }

    /** Index of the picked item. */
    public int getSelectedItem() {
        return getValue();
    }
}
