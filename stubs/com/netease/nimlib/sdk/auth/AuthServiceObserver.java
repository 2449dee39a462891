// Stand-in for the NetEase NIM SDK's AuthServiceObserver: status observers called on the main thread, written from the app's callers.
package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;
import java.util.List;

public class AuthServiceObserver {

    private final List<Observer<StatusCode>> statusObservers = new ArrayList<>();

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        if (register) {
            statusObservers.add(observer);
        } else {
            statusObservers.remove(observer);
        }
    }

    /**
     * No other device of the account is ever online here, so this observer is never called.
     */
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
    }

    void notifyOnlineStatus(final StatusCode status) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Observer<StatusCode> observer : new ArrayList<>(statusObservers)) {
                    observer.onEvent(status);
                }
            }
        });
    }
}
