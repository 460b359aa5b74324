/*
 * Binds a list of "HH:mm" departure strings to grid cells. Times already past today are shown in
 * lighter grey, and the cell at position 3 gets an arrow marker. The list is supplied through
 * setItems and read on each bind.
 */
package route;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;

import util.ColorUtils;

import kotlin.text.StringsKt;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeViewHolder> {
  /**
   * Null until setItems is called; while null the adapter reports zero items.
   */
  public List<String> items;

  @Override
  public void onBindViewHolder(TimeViewHolder holder, int position) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    List<String> list = items;
    Intrinsics.checkNotNull(list);
    // position comes from RecyclerView within getItemCount, so it is a valid index into the list.
    String s = list.get(position);
    holder.bindTime(s, position);
  }

  @Override
  public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    View view = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.item_grid_time, parent, false);
    Intrinsics.checkNotNullExpressionValue(view, "view");
    return new TimeViewHolder(view);
  }

  /**
   * Only stores the reference; callers must notify the adapter themselves for the grid to refresh.
   */
  public final void setItems(List<String> items) {
    this.items = items;
  }

  @Override
  public int getItemCount() {
    List<String> list = items;
    return list == null ? 0 : list.size();
  }

  public static final class TimeViewHolder extends RecyclerView.ViewHolder {
    public final View containerView;

    public TimeViewHolder(View containerView) {
      super(containerView);
      Intrinsics.checkNotNullParameter(containerView, "containerView");
      this.containerView = containerView;
    }

    /**
     * Parses the time into hour and minute on today's date. The date, seconds and milliseconds
     * stay those of the current moment. For example, "08:30" bound at 09:00 is before now and gets
     * grey_500, while "10:15" gets grey_800.
     */
    public final void bindTime(String time, int pos) {
      Intrinsics.checkNotNullParameter(time, "time");
      // Splits on ":" with no limit, so "08:30" gives ["08", "30"]. Input without a colon or with
      // non-numeric parts makes the parsing below throw.
      List<String> t = StringsKt.split(time, new String[]{":"}, false, 0);
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t.get(0)));
      calendar.set(Calendar.MINUTE, Integer.parseInt(t.get(1)));
      // Times that have already passed today are shown in a lighter grey
      if (calendar.getTime().before(new Date())) {
        TextView timeView = (TextView) (getContainer() == null ? null : getContainer().findViewById(ResourceIds.timeText));
        Context context = getContainer().getContext();
        Intrinsics.checkNotNullExpressionValue(context, "containerView.context");
        timeView.setTextColor(ColorUtils.getColor(context, R.color.grey_500));
      } else {
        TextView timeView = (TextView) (getContainer() == null ? null : getContainer().findViewById(ResourceIds.timeText));
        Context context = getContainer().getContext();
        Intrinsics.checkNotNullExpressionValue(context, "containerView.context");
        timeView.setTextColor(ColorUtils.getColor(context, R.color.grey_800));
      }
      ((TextView) (getContainer() == null ? null : getContainer().findViewById(ResourceIds.timeText)))
        .setText(time);
      // Only the fourth cell is marked. "08:30" becomes "08:30↑", and the span covers indices 5 to
      // 6, which is the arrow itself, colored black. The time must be exactly five characters for
      // the span to land on the arrow.
      if (pos == 3) {
        SpannableString spannable = new SpannableString(time + "↑");
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) (getContainer() == null ? null : getContainer().findViewById(ResourceIds.timeText)))
          .setText(spannable);
      }
    }

    /**
     * Used by bindTime to find the time TextView inside this cell.
     */
    public View getContainer() {
      return containerView;
    }
  }
}
