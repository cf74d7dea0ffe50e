/*
 * Carries MessageManager's keyed messages as broadcasts. Registering builds a receiver that calls
 * the listener on each matching broadcast, registers it with the context, and stores it in a map
 * under the key joined to the listener's hash code. Unregistering looks up that same entry, so it
 * needs the same key and listener, and it does nothing for a pair that was never registered.
 */
package com.sydato.sync.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages as broadcasts within the app: a message's key is the broadcast's action.
 */
public class BroadcastMessageManager implements MessageManager {
    private final Context context;
    private final Map<String, BroadcastReceiver> receivers = new HashMap<>();

    public BroadcastMessageManager(Context context) {
        this.context = context;
    }

    @Override
    public void registerListener(String key, MessageListener listener) {
        String id = key + listener.hashCode();
        // A repeat registration of the same key and listener returns here, so each pair holds at
        // most one receiver.
        if (receivers.containsKey(id)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onMessage();
            }
        };
        receivers.put(id, receiver);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(key), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(key));
        }
    }

    @Override
    public void unregisterListener(String key, MessageListener listener) {
        BroadcastReceiver receiver = receivers.remove(key + listener.hashCode());
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
