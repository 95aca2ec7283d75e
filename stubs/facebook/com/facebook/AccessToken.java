// Stand-in for com.facebook.AccessToken of the Facebook Android SDK (a sign-in service, not
// rebuilt here): the signed-in account's id and granted permissions, valid for 60 days. The
// current one is set by the stand-in LoginManager and kept in memory only.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AccessToken {

    private static final long LIFETIME_MS = TimeUnit.DAYS.toMillis(60);
    private static volatile AccessToken sCurrent;

    private final String mUserId;
    private final Set<String> mPermissions;
    private final long mExpiresAt;

    public AccessToken(String userId, Collection<String> permissions) {
        mUserId = userId;
        mPermissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        mExpiresAt = System.currentTimeMillis() + LIFETIME_MS;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= mExpiresAt;
    }

    String getUserId() {
        return mUserId;
    }

    Set<String> getPermissions() {
        return mPermissions;
    }
}
