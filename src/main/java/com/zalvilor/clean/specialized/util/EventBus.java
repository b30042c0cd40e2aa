/*
 * Process-wide publish/subscribe channel built on LocalBroadcastManager. send wraps an int key and
 * an Intent payload into one local broadcast with a fixed action. The single receiver registered
 * in the constructor then hands each delivery to every Listener, in the order they were added.
 * Listener changes and sends are marked for the main thread, and the list has no synchronization.
 */
package com.zalvilor.clean.specialized.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.MainThread;
import android.support.v4.content.LocalBroadcastManager;

import com.zalvilor.clean.specialized.CleanApplication;

import java.util.LinkedList;

public class EventBus {

    public static EventBus getInstance() {
        return instance;
    }

    /**
     * Created during class initialization, so CleanApplication.getInstance() must already return a
     * context by then.
     */
    private static final EventBus instance = new EventBus();

    public interface Listener {
        void onEvent(int key, Intent data);
    }

    private final LinkedList<Listener> listeners = new LinkedList<>();
    private final Intent emptyIntent = new Intent();

    private EventBus() {
        LocalBroadcastManager.getInstance(CleanApplication.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A broadcast without "_key" gets MIN_VALUE + 1 as its key.
                int key = intent.getIntExtra("_key", Integer.MIN_VALUE + 1);
                Intent data = intent.getParcelableExtra("_data");
                // send never puts a null payload, so only broadcasts with this action that lack a
                // "_data" extra are dropped.
                if (data != null) {
                    for (Listener listener : listeners) {
                        listener.onEvent(key, data);
                    }
                }
            }
        }, new IntentFilter("com.zalvilor.clean.specialized.util.SimpleEventHandle"));
    }

    @MainThread
    public void addListener(Listener listener) {
        // Duplicate registrations are ignored, so each listener is called at most once per event.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    @MainThread
    public void send(int key, Intent data) {
        // A null payload becomes a shared empty Intent, so listeners always receive non-null data.
        if (data == null) data = emptyIntent;
        Intent intent = new Intent("com.zalvilor.clean.specialized.util.SimpleEventHandle");
        intent.putExtra("_key", key);
        intent.putExtra("_data", data);
        LocalBroadcastManager.getInstance(CleanApplication.getInstance()).sendBroadcast(intent);
    }

    @MainThread
    public void removeListener(Listener listener) {
        //noinspection StatementWithEmptyBody
        while(listeners.remove(listener));
    }

}
