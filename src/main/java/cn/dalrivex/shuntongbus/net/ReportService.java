/*
 * Retrofit endpoints for feedback conversations and their chat messages. Conversation lists and
 * message lists each have two overloads: one without before for the first page, and one with a
 * before id string for older pages. newReport posts the body that opens a conversation with its
 * first message. setReportRead, setAllRead and getUnReadCount handle read state, and uploadImage
 * sends one multipart image.
 */
package cn.dalrivex.shuntongbus.net;

import cn.dalrivex.shuntongbus.model.CommonResponse;
import cn.dalrivex.shuntongbus.model.DataList;
import cn.dalrivex.shuntongbus.model.ReportConversation;
import cn.dalrivex.shuntongbus.model.ReportListResponse;
import cn.dalrivex.shuntongbus.model.ReportMessage;
import cn.dalrivex.shuntongbus.model.RequestReportConversation;
import cn.dalrivex.shuntongbus.model.UnReadCountResponse;
import cn.dalrivex.shuntongbus.model.UploadResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ReportService {

    /**
     * 拉取反馈
     * @return 反馈列表（分页）
     */
    @GET("/api/ReportConversation")
    Observable<ReportListResponse> fetchReports();

    /**
     * 拉取反馈
     * @param before 指定id之前
     * @return 反馈列表（分页）
     */
    @GET("/api/ReportConversation")
    Observable<ReportListResponse> fetchReports(@Query("before") String before);

    /**
     * 创建反馈（产生第一条聊天消息）
     * @param request 注意包含日期的话，必须用RequestReportConversation
     * @return 额外的反馈信息
     */
    @POST("/api/ReportConversationAndMessage")
    Observable<ReportConversation> newReport(@Body RequestReportConversation request);


    /**
     * Unlike the other methods, this one returns a Retrofit Call, so nothing is sent until the
     * caller runs execute, which blocks, or enqueue. UserService posts to the same path but
     * returns an Observable.
     */
    @Multipart
    @POST("/api/File/Images")
    Call<UploadResponse> uploadImage(@Part MultipartBody.Part file);

    /**
     * 拉取聊天消息
     * @param conversationId 反馈id
     * @return 消息列表（分页）
     */
    @GET("/api/ReportConversation/{conversationId}/ReportMessage")
    Observable<DataList<ReportMessage>> fetchReportMessages(@Path("conversationId") int conversationId);

    /**
     * 拉取聊天消息
     * @param conversationId 反馈id
     * @param before 消息id之前
     * @return 消息列表（分页）
     */
    @GET("/api/ReportConversation/{conversationId}/ReportMessage")
    Observable<DataList<ReportMessage>> fetchReportMessages(@Path("conversationId")int conversationId,
                                                     @Query("before") String before);

    /**
     * 设置为当前反馈的消息全部已读。
     * @param conversationId 对话id
     * @return 设置结果
     */
    @POST("/api/ReportConversation/{conversationId}/setRead")
    Observable<CommonResponse> setReportRead(@Path("conversationId") int conversationId);

    /**
     * 全部设置已读
     * @return 结果
     */
    @POST("/api/ReportConversation/setAllRead")
    Observable<CommonResponse> setAllRead();

    /**
     * 请求未读数
     * @return 结果
     */
    @GET("/api/ReportConversation/UnReadCount")
    Observable<UnReadCountResponse> getUnReadCount();
}
