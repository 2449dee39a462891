/*
 * Runs at launch. On first use it stores screen metrics and a default GuiBi value, then runs a
 * permission loop. Once PermissionUtils reports the permissions held, it waits timer milliseconds
 * and opens LoginActivity or MainActivity, depending on whether a user is stored. Refusals show a
 * dialog whose button either asks again with request code 100 or opens the app settings. The asked
 * flag chooses between the two.
 */
package com.lk.zh.main.langkunzw;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.utils.PermissionUtils;
import com.lk.zh.main.langkunzw.view.DialogTools;

public class WelcomeActivity extends AppCompatActivity{

    Button psnBtn;
    DataSharedPreferences sharedPreferences;
    AlertDialog alertDialog;

    //  需要检测的权限数组
    String[] pssion = { Manifest.permission.READ_PHONE_STATE
             ,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE
             ,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.CAMERA
            ,Manifest.permission.RECORD_AUDIO};
    /**
     * Delay in milliseconds before leaving the welcome screen, so 1000 keeps it visible for one
     * second once permissions are held.
     */
    long timer = 1000;
    boolean asked = false;//已请求过权限


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        psnBtn = (Button) findViewById(R.id.psnbtn);
        sharedPreferences = DataSharedPreferences.getInstance(this);
        // A first element of "0" is taken to mean no metrics are stored yet, so the screen is
        // measured once and saved.
        if(sharedPreferences.getDisplay()[0].equals("0")){
            sharedPreferences.addDisplay(initDisplay());
        }

        if("".equals(sharedPreferences.getGuiBi())){
            sharedPreferences.addGuiBi("21");
        }
        appPermissons();

    }

    /**
     * Returns width and height in pixels, density, and status bar height in pixels, all as strings
     * in that order. The last is "-1" when the platform has no status_bar_height dimension.
     */
    private String[] initDisplay() {
        DisplayMetrics display = new DisplayMetrics();

        String[] displayInfo =new String[4];
        getWindowManager().getDefaultDisplay().getMetrics(display);
        displayInfo[0]= display.widthPixels+"";
        displayInfo[1]= display.heightPixels+"";
        displayInfo[2]= display.density+"";

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            displayInfo[3]= getResources().getDimensionPixelSize(resourceId)+"";
        } else  {
            displayInfo[3]= "-1";
        }
        return displayInfo;
    }

    /**
     * 使用权限工具类请求权限
     */
    private void appPermissons() {

        PermissionUtils.onRequestMorePermissionsResult( this ,pssion, new PermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {

                // The Handler is created on the main thread, so the navigation runs there after
                // timer ms. finish() takes the welcome screen off the back stack.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent;
                        //判断是否已经登录过
                        if(TextUtils.isEmpty(sharedPreferences.getUser())){
                            intent = new Intent(WelcomeActivity.this,LoginActivity.class);
                        }else{
                            intent = new Intent(WelcomeActivity.this,MainActivity.class);
                        }
                        startActivity(intent);
                        finish();
                    }
                }, timer);

            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                show(0);
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                show(asked ? 1 : 0);//请求过仍拒绝且不再询问: 去设置; 从未请求过: 请求
            }
        });
    }

    /**
     * type 0 makes the dialog button request the permissions again, and any other value opens the
     * app settings. Either way the dialog is dismissed after the click.
     */
    private void show(final int type) {
        alertDialog = new DialogTools().viewTitle(this,
                R.layout.dialog_welcome, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == 0) {
                            PermissionUtils.checkAndRequestMorePermissions(WelcomeActivity.this, pssion, 100);
                        } else {
                            PermissionUtils.toAppSetting(WelcomeActivity.this);
                        }
                        alertDialog.dismiss();
                    }
                }, new DialogInterface
                        .OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        // Any key event on the dialog, including back, closes the welcome screen.
                        // Returning false leaves the event unconsumed.
                        finish();
                        return false;
                    }
                });

        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 100 is the request made from the dialog. The result arrays are ignored and the
        // whole check runs again, now with asked set, so a lasting refusal leads to settings.
        switch (requestCode) {
            case 100:
                asked = true;
                appPermissons();
                break;

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
            // Re-checks when the screen comes back to the front, for example after the user leaves
            // the app settings opened by the dialog.
            appPermissons();

    }
}
