// Stand-in for com.facebook.CallbackManager of the Facebook Android SDK (a sign-in service, not
// rebuilt here). Sign-in callbacks are registered against one of these. The stand-in sign-in opens
// no activity and delivers its outcome directly, so onActivityResult has nothing to handle.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private CallbackManager() {
    }

    /**
     * Always false: no activity result belongs to the stand-in sign-in.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
