package transport.ui;

import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.ApiClient;
import api.ApiConfig;
import app.core.JsonUtil;

import cn.dalrivex.shuntongbus.model.response.TransportLineScheduleAndSite;
import cn.dalrivex.shuntongbus.net.TransportService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Reading and clicking the express-line screens in the tests; paid tickets to start from. */
final class Screen {

    private Screen() {
    }

    /** Lays a view out on a tall screen so a list binds all its rows. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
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
        layout(list);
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
        TransportService service = new Retrofit.Builder().baseUrl(ApiConfig.INSTANCE.getEpBaseUrl())
                .client(ApiClient.INSTANCE.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(TransportService.class);
        int timeId = 0;
        for (TransportLineScheduleAndSite.STime t : service.getTransportLineSchedule(1, today()).blockingFirst().getData().getSTime()) {
            if (t.getStartTime().equals(time)) {
                timeId = t.getTimeId();
            }
        }
        int orderId = service.createOrder(1, 11, timeId, 1, 25.0).blockingFirst().getData().getId();
        service.payTransportOrder(orderId, "123456").blockingFirst();
        return orderId;
    }
}
