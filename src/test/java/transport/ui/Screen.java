package transport.ui;

import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.ApiConfig;

import cn.dalrivex.shuntongbus.model.response.TransportLineScheduleAndSite;
import cn.dalrivex.shuntongbus.net.TransportService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import support.TestSupport;

/** Reading and clicking the express-line screens in the tests; paid tickets to start from. */
final class Screen {

    private Screen() {
    }

    /** The shown TextView whose text is the given one, or null. */
    static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list (its direct child) that shows the text. */
    static View row(ViewGroup list, String text) {
        TestSupport.laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        fail("no row shows " + text);
        return null;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** A paid one-passenger ticket of line 1 from its first stop, today at the time; its order id. */
    static int paidTicket(String time) {
        return ticket(time, true);
    }

    static int ticket(String time, boolean paid) {
        TransportService service = TestSupport.service(ApiConfig.INSTANCE.getEpBaseUrl(), TransportService.class);
        int timeId = 0;
        for (TransportLineScheduleAndSite.STime t : service.getTransportLineSchedule(1, today()).blockingFirst().getData().getSTime()) {
            if (t.getStartTime().equals(time)) {
                timeId = t.getTimeId();
            }
        }
        int orderId = service.createOrder(1, 11, timeId, 1, 25.0).blockingFirst().getData().getId();
        if (paid) {
            service.payTransportOrder(orderId, "123456").blockingFirst();
        }
        return orderId;
    }
}
