// Stand-in for the NetEase NIM SDK's MsgServiceObserve: message and conversation observers called on the main thread, written from the app's callers.
package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that keeps its observer lists in memory and posts each event to the main looper, where
 * the SDK offers this as an interface; notifyReceive and notifyRecentContact are called by the
 * in-memory MsgService in place of server pushes.
 */
public class MsgServiceObserve {

    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) {
            receiveObservers.add(observer);
        } else {
            receiveObservers.remove(observer);
        }
    }

    /**
     * Called with all conversations whenever one changes (new message, opened, unread cleared).
     */
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        if (register) {
            recentObservers.add(observer);
        } else {
            recentObservers.remove(observer);
        }
    }

    void notifyReceive(List<IMMessage> messages) {
        deliver(receiveObservers, messages);
    }

    void notifyRecentContact(List<RecentContact> contacts) {
        deliver(recentObservers, contacts);
    }

    private static <T> void deliver(final List<Observer<T>> observers, final T event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : new ArrayList<>(observers)) {
                    observer.onEvent(event);
                }
            }
        });
    }
}
