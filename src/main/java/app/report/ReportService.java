package app.report;

import org.json.JSONException;

import z0.c_2;
import z0.d_2;

/**
 * Reporting entry point. ReportServiceImpl sends both methods to one shared delegate.
 */
public interface ReportService {

    /**
     * 上报数据
     * @param reportRequest 上报请求
     * @return 返回请求结果
     * @throws InterruptedException 抛出的异常
     */
    c_2 reportData(d_2 reportRequest) throws InterruptedException;

    /**
     * 上报Json数据
     * @param json 上报的Json报文
     * @return 处理结果
     * @throws JSONException 抛出的异常
     */
    boolean handleJsonReport(String json) throws JSONException;
}
