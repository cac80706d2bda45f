// Stand-in for the Facebook SDK's com.facebook.internal.CallbackManagerImpl: the CallbackManager
// that CallbackManager.Factory makes.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands each result only to the callback registered for its request code; unlike the SDK's, it has
 * no static callbacks to fall back on.
 */
public final class CallbackManagerImpl implements CallbackManager {

    public interface Callback {
        boolean onActivityResult(int aResultCode, Intent aData);
    }

    private final Map<Integer, Callback> myCallbacks = new HashMap<>();

    public void registerCallback(int aRequestCode, Callback aCallback) {
        myCallbacks.put(aRequestCode, aCallback);
    }

    @Override
    public boolean onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        Callback aCallback = myCallbacks.get(aRequestCode);
        return aCallback != null && aCallback.onActivityResult(aResultCode, aData);
    }
}
