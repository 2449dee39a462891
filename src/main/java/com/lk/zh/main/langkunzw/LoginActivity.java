/*
 * Signs in with a phone number and a verification code requested from the server. Two callbacks
 * feed one handler: the code request's 200 is renamed 201 and only toasts the server message,
 * while the login's 200 goes to loginReturn. On success, loginReturn saves the user JSON, token
 * and account, starts the IM kit login without waiting for it, opens MainActivity and closes this
 * screen. Both requests send an empty token because no user is signed in yet.
 */
package com.lk.zh.main.langkunzw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.zh.main.langkunzw.data.DataSharedPreferences;
import com.lk.zh.main.langkunzw.preference.Preferences;
import com.lk.zh.main.langkunzw.utils.OkHttpUtils;
import com.lk.zh.main.langkunzw.utils.Tools;
import com.lk.zh.main.langkunzw.view.LoadingWindow;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//登录
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    TextView maintitle;
    EditText phone, code;
    Button get_code, login;
    DataSharedPreferences sharedPreferences;
    LoadingWindow loading;
    String TAG = "LoginActivity";
    HashMap<String, String> param;

    //获取验证码 返回 201
    private okhttp3.Callback callBack1 = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = mHandler.obtainMessage();
            // Renaming 200 to 201 stops the code reply from being parsed as a login reply by the
            // shared handler.
            message.what = response.code() == 200 ? 201 : response.code();
            message.obj = response.body().string();
            mHandler.sendMessage(message);
            call.cancel();
        }
    };
    //登录 返回 200
    private okhttp3.Callback callBack = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            mHandler.sendEmptyMessage(500);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = mHandler.obtainMessage();
            message.what = response.code();
            message.obj = response.body().string();
            mHandler.sendMessage(message);
            call.cancel();
        }
    };

    /**
     * A JSONException from the 201 branch or from loginReturn is caught once here and printed. The
     * loading window has already been dismissed at that point.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The window is dismissed first so that it disappears for every outcome, including
            // parse errors and unknown codes.
            loading.dissmiss();
            try {
                switch (msg.what) {
                    case 200:
                        loginReturn(msg.obj);
                        break;
                    case 201:
                        JSONObject jj = new JSONObject(msg.obj.toString());
                        Toast.makeText(LoginActivity.this, jj.getString("message"), Toast.LENGTH_LONG).show();
                        break;
                    case 500:
                        Toast.makeText(LoginActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(LoginActivity.this, msg.what + "", Toast.LENGTH_LONG).show();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sharedPreferences = DataSharedPreferences.getInstance(this);
        loading = new LoadingWindow(this, R.style.loading);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        maintitle = (TextView) findViewById(R.id.maintitle);
        maintitle.setText("登录");
        phone = (EditText) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        get_code = (Button) findViewById(R.id.get_code);
        get_code.setOnClickListener(this);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone number is read once for both buttons. Trimming means input made only of spaces
        // counts as empty.
        String PHONE = phone.getText().toString().trim();
        if (v.getId() == R.id.get_code) {
            if (TextUtils.isEmpty(PHONE)) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            param = new HashMap<>();
            param.put("phone", PHONE);
            loading.shows(R.string.loading);
            // An empty string is passed as the token because nobody is signed in yet.
            OkHttpUtils.getInstane().httpPost(Tools.LOGIN_CODE, param, TAG, callBack1, "");
        } else if (v.getId() == R.id.login) {
            String CODE = code.getText().toString().trim();
            if (TextUtils.isEmpty(PHONE)) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(CODE)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            // The keyboard is hidden only after both fields pass their checks.
            Tools.closeInputMethod(this);
            param = new HashMap<>();
            param.put("phone", PHONE);
            param.put("code", CODE);
            // deviceId and clientId are optional and each is added only when non-empty, so the
            // server may receive just phone and code.
            String deviceId = Tools.getTelephony(this);//设备号
            if (!TextUtils.isEmpty(deviceId)) {
                param.put("deviceId", deviceId);
            }
            if (!TextUtils.isEmpty(sharedPreferences.getClient())) {
                param.put("clientId", sharedPreferences.getClient());//个推cid
            }
            loading.shows(R.string.logining);
            OkHttpUtils.getInstane().httpPost(Tools.LOGIN, param, TAG, callBack, "");
        }
    }

    /**
     * Throws JSONException up to the handler's catch. When success is false, the server message is
     * shown and the user stays on this screen to retry.
     */
    private void loginReturn(Object obj) throws JSONException {
        JSONObject jj = new JSONObject(obj.toString());
        if (!jj.getBoolean("success")) {
            Toast.makeText(this, jj.getString("message"), Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject user = jj.getJSONObject("data");
        String TOKEN = user.getString("TOKEN");
        String CONTACTS_ID = user.getString("CONTACTS_ID");
        // JiaoBaoAcitivity later reads TOKEN from this stored user JSON, so the JSON is saved
        // before MainActivity starts.
        sharedPreferences.addUser(user.toString());
        Preferences.saveUserToken(TOKEN);
        Preferences.saveUserAccount(CONTACTS_ID);
        //云信登录 账号为CONTACTS_ID
        NimUIKit.login(new LoginInfo(CONTACTS_ID, TOKEN), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                Log.e(TAG, "im login success");
            }

            @Override
            public void onFailed(int code) {
                Log.e(TAG, "im login failed " + code);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e(TAG, "im login exception " + throwable);
            }
        });
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the login screen from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
