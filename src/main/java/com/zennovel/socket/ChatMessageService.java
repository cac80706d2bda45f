/*
 * Runs in the background as a started service that owns one ChatMessageSocketManager for its
 * lifetime. onCreate connects it and subscribes on EventBus, and onDestroy undoes both in reverse
 * order. A static flag lets callers check whether the service is running.
 */
package com.zennovel.socket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zennovel.pojo.ReceiveMessageEvent;
import com.zennovel.pojo.SendMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Joins the cart socket (ChatMessageSocketManager) to the screens through EventBus: each posted
 * SendMessageEvent is sent under its event name, and each cart message received is posted as a
 * ReceiveMessageEvent with the event name and its arguments.
 */
public class ChatMessageService extends Service {

    /**
     * Static, so callers can check it without a service instance; true from onCreate until
     * onDestroy.
     */
    private static boolean myIsStarted = false;
    private ChatMessageSocketManager myManager;

    public static boolean isStarted() {
        return myIsStarted;
    }

    private ChatMessageSocketManager.SocketCallBack myCallBack = new ChatMessageSocketManager.SocketCallBack() {
        @Override
        public void onSuccessListener(String listener, Object... object) {
            ReceiveMessageEvent aEvent = new ReceiveMessageEvent();
            aEvent.setEventName(listener);
            aEvent.setObjectsArray(object);
            EventBus.getDefault().post(aEvent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        myIsStarted = true;
        myManager = new ChatMessageSocketManager(this, myCallBack);
        myManager.connect();
        // Registered only after myManager is set, so onMessageEvent never runs with a null
        // manager.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onMessageEvent(SendMessageEvent aEvent) {
        myManager.send(aEvent.getMessageObject(), aEvent.getEventName());
    }

    @Override
    public int onStartCommand(Intent aIntent, int aFlags, int aStartId) {
        // If the system kills the service, it restarts it, and onCreate connects the socket again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unsubscribing first means no SendMessageEvent reaches a manager that is disconnecting.
        EventBus.getDefault().unregister(this);
        myManager.disconnect();
        myIsStarted = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent aIntent) {
        // The service cannot be bound; it is only started.
        return null;
    }
}
