/*
 * Binds to LocalService when created, and if that binding is lost it calls startService on
 * LocalService. That start runs LocalService's onStartCommand, which starts the push service
 * again.
 */
package com.lk.zh.main.langkunzw.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

/**
 * 双进程保活(远程进程 :remote): stays bound to LocalService; when the app process goes away it
 * starts it again.
 */
public class RemoteService extends Service {

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Intent intent = new Intent(RemoteService.this, LocalService.class);
            startService(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Auto-create brings up LocalService here if needed, which completes the mutual binding.
        bindService(new Intent(this, LocalService.class), connection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        unbindService(connection);
    }
}
