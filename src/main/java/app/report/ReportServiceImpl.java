/*
 * Keeps one shared ReportService, created on the first call with a non-null context. Both report
 * methods forward to a static delegate built from that first call's context and app key.
 */
package app.report;

import android.content.Context;

import org.json.JSONException;

import y0.d_2;

import z0.b_2;
import z0.c_2;

public class ReportServiceImpl implements ReportService {

    public static ReportService INSTANCE;

    public static y0.a_2 reportDelegate;

    /**
     * A null context returns null and creates nothing. Once an instance exists, later context and
     * appKey values are ignored.
     */
    public static ReportService getInstance(Context context, String appKey) {
        // 输入参数校验
        if (context == null) {
            return null;
        }
        if (INSTANCE == null) {
            reportDelegate = d_2.b(context, appKey);
            INSTANCE = new ReportServiceImpl();
        }
        return INSTANCE;
    }

    @Override
    public c_2 reportData(z0.d_2 reportRequest) throws InterruptedException {
        // Converts the request for the delegate, sends it, then converts the delegate's result
        // back.
        return b_2.b(reportDelegate.b(b_2.a(reportRequest)));
    }

    @Override
    public boolean handleJsonReport(String json) throws JSONException {
        return reportDelegate.a(json);
    }
}
