/*
 * Starts the push service and keeps a binding to RemoteService, which binds back to this service.
 * If that connection drops, this side calls startService on RemoteService to bring it back.
 */
package com.lk.zh.main.langkunzw.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.lk.zh.main.langkunzw.push.DemoPushService;

/**
 * 双进程保活(本地进程): keeps the push service running and stays bound to RemoteService; when
 * the remote process goes away it starts it again.
 */
public class LocalService extends Service {

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Intent intent = new Intent(LocalService.this, RemoteService.class);
            // Runs when the bound RemoteService is lost; starting it again lets its onCreate bind
            // back to this service.
            startService(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // BIND_AUTO_CREATE creates RemoteService if it is not running, so creating either service
        // brings up its partner.
        bindService(new Intent(this, RemoteService.class), connection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, DemoPushService.class));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bare Binder is returned only so that RemoteService's binding can connect, and it
        // offers no methods.
        return new Binder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate, so each bind has a matching unbind.
        unbindService(connection);
    }
}
