package com.zennovel.activities.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zennovel.socket.SocketHandler;
import com.zennovel.socket.SocketManager;

/**
 * Keeps the order socket connected while the app is in the background, so the user's order and
 * account messages still reach SocketHandler. Screens start it each time they resume; the system
 * starts it again if it stops it.
 */
public class AndroidServiceStartOnBoot extends Service {

    @Override
    public int onStartCommand(Intent aIntent, int aFlags, int aStartId) {
        SocketManager aManager = SocketHandler.getInstance(this).getSocketManager();
        if (!aManager.isConnected) {
            aManager.connect();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent aIntent) {
        return null;
    }
}
