/*
 * Creates an NIM team from a name and member accounts and, on success, opens that team's chat.
 * Both public entry points call one private createTeam. They differ only in team type and in
 * whether the caller's callback is forwarded. Results arrive asynchronously through the SDK's
 * RequestCallback.
 */
package com.lk.zh.main.langkunzw.Nim.team;

import android.content.Context;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;

import java.util.ArrayList;

/**
 * 创建群聊
 */
public class TeamCreateHelper {

    /**
     * 交流里新建群聊: 创建高级群并打开群会话
     */
    public static void createAdvancedTeam(Context context, String teamName, ArrayList<String> accounts) {
        createTeam(context, teamName, accounts, TeamTypeEnum.Advanced, false, null);
    }

    /**
     * 群组详情里发起群聊: 创建普通群并打开群会话, isNeedBack 为 true 时把结果回调给调用者
     */
    public static void createNormalTeam(Context context, String teamName, ArrayList<String> accounts, boolean isNeedBack, RequestCallback<CreateTeamResult> callback) {
        createTeam(context, teamName, accounts, TeamTypeEnum.Normal, isNeedBack, callback);
    }

    private static void createTeam(final Context context, String teamName, ArrayList<String> accounts, TeamTypeEnum type,
                                   final boolean isNeedBack, final RequestCallback<CreateTeamResult> callback) {
        NIMClient.getService(TeamService.class).createTeam(teamName, type, accounts).setCallback(new RequestCallback<CreateTeamResult>() {
            @Override
            public void onSuccess(CreateTeamResult result) {
                // The team chat is started before the caller's callback runs, so a forwarded
                // onSuccess happens after the session screen has been requested.
                NimUIKit.startTeamSession(context, result.getTeam().getId());
                // The caller's callback is used only when isNeedBack is true and it is non-null;
                // createAdvancedTeam passes false and null, so its callers never learn the
                // outcome.
                if (isNeedBack && callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(int code) {
                // Both failure paths show the same toast whether or not the failure is also
                // forwarded to the caller.
                Toast.makeText(context, "创建群聊失败", Toast.LENGTH_SHORT).show();
                if (isNeedBack && callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(context, "创建群聊失败", Toast.LENGTH_SHORT).show();
                if (isNeedBack && callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }
}
