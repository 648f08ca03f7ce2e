/*
 * Keeps a list of UI observers and lets a BroadcastReceiver subclass deliver intents to them.
 * Delivery goes either to every observer or to the one whose full class name is in the intent's
 * class.key extra. Registration matches observers by simple class name, so addObserver keeps at
 * most one observer per simple name. onReceive is empty here, and the subclass picks which
 * delivery method to call.
 */
package com.zallaro.nourishinglife.common.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Vector;

/**
 * Description:UI观察者被观察者
 */
public class UIObservable extends BroadcastReceiver {
    /**
     * 观察者
     */
    private Vector<UIObserver> obs = new Vector<UIObserver>();

    /**
     * 通知所有观察者
     *
     * @param context
     * @param intent
     */
    protected void notifyAllUI(Context context, Intent intent) {

        try {

            // Iterates over a snapshot array, so registrations made during a callback do not
            // disturb the loop. The first exception an observer throws ends delivery to the rest.
            for (UIObserver item : obs.toArray(new UIObserver[0])) {
                if (item != null) {
                    item.uiReceived(context, intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized void addObserver(UIObserver o) {
        if (o != null) {
            // Matching is by simple class name, so a new instance replaces an older one of the
            // same class and moves to the end of the list.
            if (isContains(o)) {
                deleteObserver(o);
            }
            obs.addElement(o);
        }
    }

    public synchronized void deleteObserver(UIObserver o) {
        if (o != null) {
            boolean b = false;
            String name = o.getClass().getSimpleName();
            for (UIObserver item : obs) {
                if (item != null) {
                    if (item.getClass().getSimpleName().equals(name)) {
                        b = true;
                    }
                }

                // Removes only the first match and stops iterating right after it.
                if (b) {
                    obs.remove(item);
                    break;
                }
            }
        }
    }

    /**
     * Position of the first observer with the same simple class name, or -1 when o is null, the
     * list is empty or nothing matches.
     */
    public synchronized int indexOfObserver(UIObserver o) {
        int i = -1;
        if (o != null && !obs.isEmpty()) {
            String name = o.getClass().getSimpleName();
            int size = obs.size();
            for (int k = 0; k < size; k++) {
                if (obs.get(k) != null) {
                    if (obs.get(k).getClass().getSimpleName().equals(name)) {
                        i = k;
                        break;
                    }
                }
            }
        }
        return i;
    }

    public boolean isContains(UIObserver o) {
        if (o != null) {
            String name = o.getClass().getSimpleName();
            for (UIObserver item : obs) {
                if (item != null) {
                    if (item.getClass().getSimpleName().equals(name)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 通知指定的观察者
     *
     * @param context
     * @param intent
     */
    public synchronized void notifyUIObservers(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        // This match uses the fully qualified name, while registration uses the simple name;
        // senders put values such as MainFragment.class.getName() here.
        String className = intent.getStringExtra("class.key");
        if (TextUtils.isEmpty(className)) {
            return;
        }
        try {
            for (UIObserver item : obs) {
                if (item != null) {
                    if (item.getClass().getName().equals(className)) {
                        item.uiReceived(context, intent);
                        // Only the first observer of that class receives the intent.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void unRegisterObserver(UIObserver observer) {
        synchronized (obs) {
            // Unlike deleteObserver, this matches the instance itself by equals, and it locks obs
            // rather than this.
            if (obs.contains(observer)) {
                obs.remove(observer);
            }
        }
    }

}
