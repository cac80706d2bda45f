// Stand-in for the Facebook SDK's com.facebook.CallbackManager: an activity hands its
// onActivityResult calls to it, and it passes each to the callback registered for that request
// code (see LoginManager).
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int aRequestCode, int aResultCode, Intent aData);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
