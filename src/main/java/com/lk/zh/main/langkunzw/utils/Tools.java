/*
 * Static helpers used across the app: endpoint URL constants built from a host read from a system
 * property (with a fallback default), text colour-span builders, device identifier lookup, date
 * formatting, a connectivity check, soft keyboard hiding, app version lookup and a logout routine
 * that clears the stored session and returns to the login screen. The cachedThreadPool and gson
 * fields are single static instances. The int-resource Textformat overloads resolve the string and
 * delegate to the String overloads, and getTelephony falls back to getRandom when it lacks
 * permission.
 */
package com.lk.zh.main.langkunzw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.igexin.sdk.PushManager;
import com.lk.zh.main.langkunzw.LoginActivity;
import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.preference.DemoCache;
import com.lk.zh.main.langkunzw.preference.Preferences;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.drop.DropManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Tools {
    /**
     * Read once at class load, so setting the langkunzw.host system property after Tools is first
     * used changes none of the URL constants below.
     */
    public static final String HOST = System.getProperty("langkunzw.host", "203.0.113.10");//服务器地址
    /**
     * Main service base on port 46023; most endpoint constants append a path to it, so they all
     * follow HOST.
     */
    public static final String URL = "http://" + HOST + ":46023/";
    /**
     * Second base on port 43232 with an inspection context path; only FIND_TASK_LIST and
     * FIND_FILE_LIST build on it.
     */
    public static final String L_URL = "http://" + HOST + ":43232/inspection/";
    public static final String LOGIN_CODE = URL + "appLogin/getLoginCode.do";
    public static final String LOGIN = URL + "appLogin/login.do";
    public static final String MY_QIANPI_LIST = URL + "app/documents/signList.do";//签批list
    public static final String FILE_LIST = URL + "app/documents/signDetail.do";
    public static final String FILE_UPLOAD = URL + "app/documents/signFileDownload.do";
    public static final String UPLOAD_FILE = URL + "app/documents/signAndUpFile.do";
    public static final String YIJIANFANKUI = URL + "app/opinion/updateOpinion.do";//签批意见反馈
    public static final String FANKUI_LIST = URL + "app/opinion/myOpinionList.do";//签批意见反馈list
    /**
     * The URL already carries a query string, so callers adding parameters must append them with &
     * rather than ?.
     */
    public static final String TONGXUNLU = URL + "app/appcontacts/getAllContacts.do?orgTyped=true";//通讯录
    public static final String HSGK_LIST = URL + "app/appHsgk/getMulu.do";//核实规范
    public static final String HSGK_LIST1 = URL + "app/appHsgk/getHsgkDetail";//核实规范
    public static final String MENU_ROLE = URL + "app/work/getMenuAndRole.do";
    public static final String UPLOAD_HEAD = URL + "app/appcontacts/updateIcon.do";//头像上传
    public static final String CANJIA_HUIYI = URL + "app/meet/makechoice.do";
    public static final String FIND_HUIYI_INFO = URL + "app/meet/getinfo.do";
    public static final String HUIYITONGZHI = URL + "app/meet/list.do";
    public static final String DELETE_QUNZU = URL + "app/appgroup/deleteGroup.do";
    public static final String EDIT_QUNZU = URL + "app/appgroup/editGroup.do";
    public static final String BJ_QUNZU = URL + "app/appgroup/getCompactGroupContacts.do";
    public static final String SAVE_QUNZU = URL + "app/appgroup/create.do";
    public static final String FIND_QUNZU = URL + "app/appgroup/getGroups.do";
    public static final String SAVE_HUIYITONGZHI = URL + "app/meet/save.do";
    public static final String MY_SEND_HUIYI = URL + "app/meet/mymeetings.do";
    public static final String START_VIDEA_MEETING = URL + "app/meet/startVideoMeeting.do";
    public static final String CHANGE_MEETING_VIDEO_STATUS = URL + "app/meet/changeMeetingVideoStatus.do";

    public static final String FIND_JIANBAO = URL + "app/report/list.do";//简报
    public static final String FIND_MY_JIANBAO = URL + "app/report/mylist.do";//简报
    public static final String FIND_JIANBAO_ITEM = URL + "app/report/info.do";//简报
    public static final String JIANBAO_YUEDU = URL + "app/report/readList.do";//阅读情况
    public static final String DIANZAN = URL + "app/report/doPraise.do";//点赞
    public static final String RPLEY = URL + "app/report/doComment.do";//评论
    public static final String SAVE_JIANBAO = URL + "app/report/publish.do";//发简报
    public static final String UPLOAD_JIANBAO = URL + "app/report/savePublish.do";//上传简报
    public static final String JIANBAO_ALLREAD = URL + "app/report/allHasReadReport.do";//全标已读
    public static final String SIZE = URL + "app/documents/everyBusinessCount.do";
    public static final String FIND_TASK_LIST = L_URL + "app/zwt/app_task_list.do";
    public static final String FIND_FILE_LIST = L_URL + "app/zwt/app_file_list.do";

    public static final String UPLOAD = URL + "appVersion/versionInspect.do";
    public static final String FIND_DUCHA = URL + "app/inspect/list.do";//督查
    public static final String FIND_ByDUCHA = URL + "app/inspect/getInfoById";//督查
    public static final String FIND_DUC = URL + "/app/appcontacts/getOrgCodes.do";//督查

    /**
     * Single static pool that grows without bound and reuses idle threads, so submitted tasks run
     * concurrently rather than queueing behind each other.
     */
    public static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    /**
     * Default-configured instance; mGson() gives pretty-printed output with HTML characters left
     * unescaped.
     */
    public static final Gson gson = new Gson();

    /**
     * 字体变色
     *
     * @param context
     * @param textResId
     * @return
     */
    public static SpannableStringBuilder Textformat(Context context, int textResId) {
        // Resolves the string resource and passes it to the String overload, so the text is
        // coloured colorGrayWhite.
        return Tools.Textformat(context, context.getResources().getString(textResId));
    }

    public static SpannableStringBuilder Textformat(Context context, String mTextStr) {
        ForegroundColorSpan span;
        // API 23 added the theme-aware getColor(int, Theme), and passing a null theme resolves the
        // plain resource value; the one-argument form is deprecated from that level on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            span = new ForegroundColorSpan(context.getResources().getColor(R.color.colorGrayWhite, null));// 需要高亮的字体颜色
        } else {
            span = new ForegroundColorSpan(context.getResources().getColor(R.color.colorGrayWhite));// 需要高亮的字体颜色
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(mTextStr);
        // The span runs over the whole text, from 0 to length with flags 0; for "abc" that is 0 to
        // 3.
        ssb.setSpan(span, 0, mTextStr.length(), 0);
        return ssb;
    }

    /**
     * color is a colour resource id, not an ARGB value; getColor resolves it and throws
     * Resources.NotFoundException for an unknown id.
     */
    public static SpannableStringBuilder Textformat(Context context, String mTextStr, int color) {
        ForegroundColorSpan span;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            span = new ForegroundColorSpan(context.getResources().getColor(color, null));// 需要高亮的字体颜色
        } else {
            span = new ForegroundColorSpan(context.getResources().getColor(color));// 需要高亮的字体颜色
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(mTextStr);
        ssb.setSpan(span, 0, mTextStr.length(), 0);
        return ssb;
    }

    public static SpannableStringBuilder Textformat(Context context, int textResId, int color) {
        return Tools.Textformat(context, context.getResources().getString(textResId), color);
    }

    /**
     * Returns the telephony device id, else ANDROID_ID when that is null, else a random string
     * from getRandom when permission is missing.
     */
    public static String getTelephony(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Needs READ_PHONE_STATE; without it a SecurityException sends control to the catch.
            String DEVICE_ID = tm.getDeviceId();
            if (DEVICE_ID == null) {
                //取出ANDROID_ID
                DEVICE_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            return DEVICE_ID;

        } catch (SecurityException e) {
            //无权限时使用随机串
            return Tools.getRandom("");
        }
    }

    /**
     * 生成一个随机十六进制串，后接传入的字符串
     *
     * @param imei :
     * @return : 随机串 + "." + imei
     */
    public static String getRandom(String imei) {
        Random r = new Random();
        // toHexString writes the int as unsigned with no leading zeros, so nextInt() of 255 gives
        // "ff" and -1 gives "ffffffff"; the prefix is 1 to 8 characters long.
        String s = Integer.toHexString(r.nextInt());
        return s + "." + imei;
    }


    public static Gson mGson() {
        // Builds a new instance on each call; output is indented, and characters such as < and >
        // are written literally instead of as unicode escapes.
        return new GsonBuilder()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create();
    }

    public static String getSimpleTime(Date date, String formatStr) {
        SimpleDateFormat sdf;
        // A null pattern falls back to year-month-day with a 24-hour HH time; a new formatter is
        // made per call, so no SimpleDateFormat is shared between threads.
        if (formatStr == null) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else {
            sdf = new SimpleDateFormat(formatStr);
        }
        return sdf.format(date);
    }

    public static String currentMonth() {
        Date  date = new Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
        // The round trip through Calendar keeps the same instant, so the result is the current
        // four-digit year, a dash and a two-digit month in the default time zone.
        Calendar c =Calendar.getInstance();
        c.setTime(date);

        return  f.format(c.getTime());
    }


    // 判断是否有网络连接
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manger = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manger.getActiveNetworkInfo();
        // A network that is still connecting counts as connected; a null info means there is no
        // active network.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Synchronized together with the early return below, so a concurrent or repeated call finds
     * the stored user already emptied and does nothing.
     */
    public static synchronized void logout() {
        String token = DataSharedPreferences.getInstance(DemoCache.getContext()).getUser();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // 清理缓存&注销监听&清除状态
        DataSharedPreferences.getInstance(DemoCache.getContext()).addUser("");
        Preferences.saveUserToken("");
        // Tears down the IM session, the app cache, the drop manager and the push service before
        // showing the login screen.
        NimUIKit.logout();
        DemoCache.clear();
        DropManager.getInstance().destroy();
        PushManager.getInstance().stopService(DemoCache.getContext());

        Intent ii = new Intent();
        ii.setClass(DemoCache.getContext(), LoginActivity.class);
        // NEW_TASK is needed because the activity is started from DemoCache's context, and the
        // framework requires this flag when the context is not an Activity.
        ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DemoCache.getContext().startActivity(ii);

    }

    public static void closeInputMethod(Activity mActivity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() returns null when no view has focus; the resulting
            // NullPointerException is caught below and only logged.
            inputMethodManager.hideSoftInputFromWindow(
                    mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.d("", "关闭输入法异常");
        }
    }

    //获取版本信息
    public static String getCode(Context context) {
        try {
            // Returns versionName, the display string, not the numeric version code; the result is
            // an empty string when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
