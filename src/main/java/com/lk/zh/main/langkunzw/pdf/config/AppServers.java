/*
 * Static helpers that pick the API base address and post form requests for the document list,
 * document detail, signature upload and video meeting start. Each request method builds a
 * RequestParams, passes a relative path to ApiHttpClient.post and leaves the reply to the caller's
 * TextHttpResponseHandler; the class keeps no state of its own.
 */
package com.lk.zh.main.langkunzw.pdf.config;

import android.text.TextUtils;

import com.lk.zh.main.langkunzw.pdf.bean.FileSign;
import com.lk.zh.main.langkunzw.pdf.http.ApiHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 服务器接口设置。
 */
public class AppServers {

    /**
     * API服务器地址
     */
    private static final String API_SERVER = "https://app.netease.im/api/";

    /**
     * 测试API服务器地址
     */
    private static final String API_SERVER_TEST = "http://223.252.220.238:8080/api/";

    public static String apiServer() {
        // Checked on each call, so whatever ServerConfig.testServer returns at that moment decides
        // the address.
        if (ServerConfig.testServer()) {
            return API_SERVER_TEST;
        }

        return API_SERVER;
    }

    /**
     * 聊天室接口
     */
    public static String chatRoomAPIServer() {
        // Builds on apiServer, so it follows the same test or production switch.
        return AppServers.apiServer() + "chatroom/";
    }


    /*文档类*/

    /**
     * 获取文档数据
     *
     * @param rowId
     * @param status        电子签章状态
     * @param pageNum       页码
     * @param responseHandler
     */
    public static void fetchDocumentList(
            String rowId,
            String status,
            int pageNum,
            TextHttpResponseHandler responseHandler
    ) {
        // Sends status and pageNum as form fields; pageNum goes as its decimal text, so 2 is sent
        // as 2.
        RequestParams params = new RequestParams();
        params.put("status", status);
        params.put("pageNum", pageNum);
        ApiHttpClient.post("leadership/app/documents/signList.do", params, responseHandler);
    }

    /**
     * 根据文档ID获取文档详情
     *
     * @param djid            文档ID
     * @param type
     * @param compar          是否比较
     * @param responseHandler
     */
    public static void fetchDocumentDetail(
            String djid,
            String type,
            boolean compar,
            TextHttpResponseHandler responseHandler
    ) {
        RequestParams params = new RequestParams();
        params.put("djid", djid);
        params.put("type", type);
        // compar is sent as the text true or false.
        params.put("compar", compar);
        ApiHttpClient.post("leadership/app/documents/signDetail.do", params, responseHandler);
    }


    /**
     * 上传签字文件
     *
     * @param djid    文档ID
     * @param signType
     * @param type
     * @param file    手写签字文件
     */
    public static void uploadSignFile(
            String djid,
            String signType,
            String type,
            File file,
            boolean compar,
            TextHttpResponseHandler responseHandler
    ) {
        RequestParams params = new RequestParams();
        params.put("djid", djid);
        params.put("type", type);
        params.put("compar", compar);
        try {
            // TextUtils.equals is null-safe: a null signType matches neither constant, so the
            // request goes out with djid, type and compar but no file part.
            if (TextUtils.equals(signType, FileSign.SIGN_TYPE_FORM)) {
                params.put("file1", file);
            } else if (TextUtils.equals(signType, FileSign.SIGN_TYPE_FILE)) {
                params.put("file2", file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            responseHandler.sendFailureMessage(0, null, null, e);
            return;
        }

        ApiHttpClient.post("leadership/app/documents/signAndUpFile.do", params, responseHandler);
    }


    /**
     * 启动视频会议
     *
     * @param meetingId       会议ID
     * @param responseHandler
     */
    public static void startVideoMeeting(
            String meetingId,
            TextHttpResponseHandler responseHandler
    ) {
        RequestParams params = new RequestParams();
        params.put("meetingId", meetingId);
        ApiHttpClient.post("leadership/app/meet/startVideoMeeting.do", params, responseHandler);
    }


}
