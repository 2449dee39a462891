// Stand-in for the Getui push SDK's PushManager: no network. It remembers the registered intent
// service and, standing in for the push host, hands what is delivered to it on the main thread.
// Written from the app's callers (MainActivity, utils.Tools).
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private boolean running;
    private Class<? extends GTIntentService> intentServiceClass;
    private GTIntentService service;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the push channel; pushService is the app's own service class (not run here). */
    public <T extends Service> void initialize(Context context, Class<T> pushService) {
        running = true;
    }

    /** Remembers the service whose hooks receive what is delivered. */
    public <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> intentService) {
        intentServiceClass = intentService;
    }

    /** Stops the push channel: nothing is delivered until initialize is called again. */
    public boolean stopService(Context context) {
        running = false;
        stopIntentService();
        return true;
    }

    /** The push host's part: a transmitted message reaches onReceiveMessageData. */
    public boolean deliver(final Context context, final GTTransmitMessage msg) {
        return dispatch(context, new Hook() {
            @Override
            public void call(GTIntentService s) {
                s.onReceiveMessageData(context, msg);
            }
        });
    }

    /** The push host's part: the client id assigned to this device reaches onReceiveClientId. */
    public boolean deliverClientId(final Context context, final String clientId) {
        return dispatch(context, new Hook() {
            @Override
            public void call(GTIntentService s) {
                s.onReceiveClientId(context, clientId);
            }
        });
    }

    private interface Hook {
        void call(GTIntentService s);
    }

    /** Returns false when the channel is stopped or no service is registered. */
    private boolean dispatch(final Context context, final Hook hook) {
        if (!running || intentServiceClass == null) {
            return false;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // One service instance per application and registered class, created on the
                    // first delivery, as the system would start it.
                    Context app = context.getApplicationContext();
                    if (service == null || service.getClass() != intentServiceClass
                            || service.getBaseContext() != app) {
                        stopIntentService();
                        GTIntentService s = intentServiceClass.newInstance();
                        s.attach(app);
                        s.onCreate();
                        service = s;
                    }
                    hook.call(service);
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
        return true;
    }

    private void stopIntentService() {
        if (service != null) {
            service.onDestroy();
            service = null;
        }
    }
}
