/*
 * Builds the app's dialogs and popups and returns them to the caller. Most dialog builders inflate
 * a layout that holds delbtn and qurtn buttons, give both the same listener, and fill in a fixed
 * title and message; the dialogs are returned unshown. viewTel2 builds a contact dialog whose
 * dial, SMS and chat actions first move the contact to the end of a recent-contacts list. That
 * list is saved as JSON in shared preferences under "zui_jin" and kept in a static field. The
 * popup helpers show an anchored menu, or a bottom-centred PopupWindow that the caller must keep
 * in order to dismiss it.
 */
package com.lk.zh.main.langkunzw.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lk.zh.main.langkunzw.Nim.session.SessionHelper;
import com.lk.zh.main.langkunzw.R;
import com.lk.zh.main.langkunzw.look_file.ListDataBean;
import com.lk.zh.main.langkunzw.utils.SharedPreferenceUtils;
import com.lk.zh.main.langkunzw.utils.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DialogTools {
    /**
     * Recent-contacts list shared by every contact dialog. viewTel2 reloads it each time it builds
     * a dialog, and the click handlers read this static field at click time, so they act on the
     * list loaded by the latest viewTel2 call.
     */
    private static List<ListDataBean> zui_jin;
    /**
     * Layout inflated by the latest viewTitle call on this instance; each call overwrites it.
     */
    private View view;

    /**
     * Wires listener only to the layout's psnbtn button, so id must contain psnbtn. The dialog is
     * made non-cancelable, so the back key closes it only if keyListener handles that key.
     */
    public AlertDialog viewTitle(Context context, int id, View.OnClickListener listener,
                                                       DialogInterface.OnKeyListener keyListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        view = LayoutInflater.from(context).inflate(id, null);
        view.findViewById(R.id.psnbtn).setOnClickListener(listener);
        builder.setView(view);
        builder.setOnKeyListener(keyListener);
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * 回复框
     */
    public static AlertDialog viewReply(Context context, View contentView, View.OnClickListener listener,
                                        DialogInterface.OnKeyListener keyListener) {
        // The caller supplies and wires the content view; only the key listener is set here, and
        // the dialog keeps the default cancelable behaviour.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(contentView);
        builder.setOnKeyListener(keyListener);
        return builder.create();
    }

    /*删除**/
    public static AlertDialog viewTitleDelete(Context context, int id, View.OnClickListener listener,
                                                      DialogInterface.OnKeyListener keyListener) {
        // The layout id must hold delbtn and qurtn. Both get the same listener, so the listener
        // must tell them apart by the clicked view's id.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(id, null);
        view.findViewById(R.id.delbtn).setOnClickListener(listener);
        view.findViewById(R.id.qurtn).setOnClickListener(listener);
        builder.setView(view);
        builder.setOnKeyListener(keyListener);
        return builder.create();
    }

    /*不参加**/
    public static AlertDialog viewTitleQueren(Context context, int id, View.OnClickListener listener,
                                                      DialogInterface.OnKeyListener keyListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Besides delbtn and qurtn, the layout must have alert_message and title TextViews; their
        // text is replaced with a fixed confirmation about declining the meeting.
        View view = LayoutInflater.from(context).inflate(id, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText("是否确认不参加会议");
        ((TextView) view.findViewById(R.id.title)).setText("请确认");
        view.findViewById(R.id.delbtn).setOnClickListener(listener);
        view.findViewById(R.id.qurtn).setOnClickListener(listener);
        builder.setView(view);
        builder.setOnKeyListener(keyListener);
        return builder.create();
    }

    /*保存，上传*/
    public static AlertDialog viewTitleupload(Context context, int id, View.OnClickListener listener,
                                                      DialogInterface.OnKeyListener keyListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Same layout contract as viewTitleQueren; the fixed text asks the user to confirm saving
        // and submitting.
        View view = LayoutInflater.from(context).inflate(id, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText("确认保存并提交?");
        ((TextView) view.findViewById(R.id.title)).setText("请确认");
        view.findViewById(R.id.delbtn).setOnClickListener(listener);
        view.findViewById(R.id.qurtn).setOnClickListener(listener);
        builder.setView(view);
        builder.setOnKeyListener(keyListener);
        return builder.create();
    }

    /*退出登录*/
    public static AlertDialog viewTitleLogout(Context context, int id, View.OnClickListener listener,
                                                      DialogInterface.OnKeyListener keyListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Same layout contract; the fixed text asks the user to confirm logging out.
        View view = LayoutInflater.from(context).inflate(id, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText("是否确认退出登录");
        ((TextView) view.findViewById(R.id.title)).setText("退出");
        view.findViewById(R.id.delbtn).setOnClickListener(listener);
        view.findViewById(R.id.qurtn).setOnClickListener(listener);
        builder.setView(view);
        builder.setOnKeyListener(keyListener);
        return builder.create();
    }

    /*升级*/
    public static AlertDialog viewUpdateApp(Context context, int id, View.OnClickListener listener,
                                                      DialogInterface.OnKeyListener keyListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Same layout contract; the fixed text announces a new version to install.
        View view = LayoutInflater.from(context).inflate(id, null);
        ((TextView) view.findViewById(R.id.alert_message)).setText("有新版本请升级！");
        ((TextView) view.findViewById(R.id.title)).setText("升级");
        view.findViewById(R.id.delbtn).setOnClickListener(listener);
        view.findViewById(R.id.qurtn).setOnClickListener(listener);
        builder.setView(view);
        builder.setOnKeyListener(keyListener);
        return builder.create();
    }

    public static AlertDialog viewTel2(final Context context, int id, final ListDataBean bean,
                                       DialogInterface.OnKeyListener keyListener) {
        // Always inflates R.layout.expandable_dialog. Landline and mobile rows appear only when
        // their numbers are non-empty, and the chat entry is styled by bean's ISLOGIN value.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.expandable_dialog, null);
        String phone = bean.getPHONE();
        TextView phonetxt = (TextView) view.findViewById(R.id.phone);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_tel);
        // TextUtils.isEmpty treats both null and "" as empty, so a missing landline hides the
        // whole ll_tel row.
        if (TextUtils.isEmpty(bean.getPHONE())) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
        phonetxt.setText("座机  " + phone);
        TextView cellphonetxt = (TextView) view.findViewById(R.id.tel);
        builder.setView(view);
        builder.setOnKeyListener(keyListener);
        AlertDialog alert = builder.create();
        // A missing or empty preference yields a fresh empty list rather than a parse attempt.
        if (!TextUtils.isEmpty(SharedPreferenceUtils.getFromSharedPreference(context, "zui_jin"))) {
            zui_jin = JSON.parseArray(SharedPreferenceUtils.
                    getFromSharedPreference(context, "zui_jin"), ListDataBean.class);
        } else {
            zui_jin = new ArrayList<>();
        }
        // The timestamp is set when the dialog is built, not when an action is clicked. For
        // example, opening the dialog at 10:00:00 and dialing two minutes later stores 10:00:00 in
        // the "yyyy-MM-dd HH:mm:ss" format.
        bean.setTIME(Tools.getSimpleTime(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // Without a mobile number the whole shoujilinea section is hidden, and no dial or SMS
        // listener is attached.
        if (TextUtils.isEmpty(bean.getCELLPHONE())) {
            view.findViewById(R.id.shoujilinea).setVisibility(View.GONE);
        } else {
            cellphonetxt.setText("手机  " + bean.getCELLPHONE());
            view.findViewById(R.id.bohao).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves the contact to the end of the list: entries whose ID equals
                            // bean's are removed during the scan, bean is appended, and the whole
                            // list is written back as JSON before the dialer opens. ACTION_DIAL
                            // only fills in the number; no call is placed.
                            for (int i = 0; i < zui_jin.size(); i++) {
                                if (zui_jin.get(i).getID().equals(bean.getID())) {
                                    zui_jin.remove(i);
                                }
                            }
                            zui_jin.add(bean);
                            SharedPreferenceUtils.saveToSharedPreference(context,
                                    "zui_jin", JSON.toJSONString(zui_jin));
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + bean.getCELLPHONE()));
                            // NEW_TASK lets startActivity work when context is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
            //手机短信
            view.findViewById(R.id.duanxin).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Same recent-contact update as the dial button. The SENDTO intent
                            // with a smsto: URI then opens a messaging app addressed to the mobile
                            // number.
                            for (int i = 0; i < zui_jin.size(); i++) {
                                if (zui_jin.get(i).getID().equals(bean.getID())) {
                                    zui_jin.remove(i);
                                }
                            }
                            zui_jin.add(bean);
                            SharedPreferenceUtils.saveToSharedPreference(context,
                                    "zui_jin", JSON.toJSONString(zui_jin));
                            // 使用系统自带短信
                            Uri uri = Uri.parse("smsto:" + bean.getCELLPHONE());
                            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                            context.startActivity(sendIntent);
                        }
                    });
        }
        if (!TextUtils.isEmpty(phone)) {
            // Landline dialing follows the same pattern as mobile dialing, but uses PHONE.
            view.findViewById(R.id.zuojibohao).setVisibility(View.VISIBLE);
            view.findViewById(R.id.zuojibohao).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same recent-contact update before opening the dialer with the
                            // landline number.
                            for (int i = 0; i < zui_jin.size(); i++) {
                                if (zui_jin.get(i).getID().equals(bean.getID())) {
                                    zui_jin.remove(i);
                                }
                            }
                            zui_jin.add(bean);
                            SharedPreferenceUtils.saveToSharedPreference(context, "zui_jin",
                                    JSON.toJSONString(zui_jin));
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + bean.getPHONE()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
        } else {
            view.findViewById(R.id.zuojibohao).setVisibility(View.GONE);
        }
        TextView jltxt = (TextView) view.findViewById(R.id.dialog_jl);
        ImageView imgview = (ImageView) view.findViewById(R.id.img_jl);
        // ISLOGIN "0" only changes the look: opaque light grey text and the alternate icon. Other
        // values get black text at 0x8a alpha. The chat listener below is attached either way.
        if ("0".equals(bean.getISLOGIN())) {
            jltxt.setTextColor(0xffc9c9c9);
            imgview.setImageResource(R.mipmap.tongxun_jliu);
        } else {
            jltxt.setTextColor(0x8a000000);
            imgview.setImageResource(R.mipmap.tongxun_jiaoliu);
        }
        view.findViewById(R.id.jiaoliu).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < zui_jin.size(); i++) {
                            if (zui_jin.get(i).getID().equals(bean.getID())) {
                                zui_jin.remove(i);
                            }
                        }
                        zui_jin.add(bean);
                        SharedPreferenceUtils.saveToSharedPreference(context,
                                "zui_jin", JSON.toJSONString(zui_jin));
                        // Opens a peer-to-peer chat keyed by bean's ID, after the recent list has
                        // been saved.
                        SessionHelper.startP2PSession(context, bean.getID());
                    }
                });
        // Returned unshown; the caller calls show().
        return alert;
    }

    public static void showPopupMenu(View anchor, Context context, PopupMenu.OnMenuItemClickListener listener) {
        // R.menu.main must contain publics and selectes items, or findItem returns null. Their
        // titles are replaced with grey-formatted labels for not attending and attending, and the
        // caller's listener handles the choice.
        PopupMenu popupMenu = new PopupMenu(context, anchor);

        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.main, popupMenu.getMenu());
        popupMenu.getMenu().findItem(R.id.publics).setTitle(Tools.Textformat(context, "不参加", R.color.colorGray2));
        popupMenu.getMenu().findItem(R.id.selectes).setTitle(Tools.Textformat(context, "参加", R.color.colorGray2));
        popupMenu.setOnMenuItemClickListener(listener);
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });
        popupMenu.show();
    }

    public static void showGroupPopupMenu(View anchor, Context context, PopupMenu.OnMenuItemClickListener listener) {
        // Same flow as showPopupMenu, with R.menu.qunzu_del and a single publics item relabelled
        // as delete.
        PopupMenu popupMenu = new PopupMenu(context, anchor);

        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.qunzu_del, popupMenu.getMenu());
        popupMenu.getMenu().findItem(R.id.publics).setTitle(Tools.Textformat(context, "删除", R.color.colorGray2));
        popupMenu.setOnMenuItemClickListener(listener);
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });
        popupMenu.show();
    }

    public static PopupWindow showPopupWin(View parent, View view, Context context,
                                           int wid, int high) {
        // The popup is sized to wid by high and shown at the bottom centre of the window that
        // holds parent.
        PopupWindow popupWindow = new PopupWindow(view, wid, high);
        //准备动画
        popupWindow.setAnimationStyle(R.style.AnimationPreview);
        // Being focusable lets the popup receive key and soft-keyboard input for editable fields
        // in view. With SOFT_INPUT_ADJUST_RESIZE, the window is resized instead of being covered
        // when the keyboard opens.
        popupWindow.setFocusable(true);
        // 点击后PopupWindow外面的区域是否可以取消
        popupWindow.setOutsideTouchable(false);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Placed at the bottom centre of the window holding parent, which must already be
        // attached to a window.
        popupWindow.showAtLocation(parent,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return popupWindow;
    }

}
