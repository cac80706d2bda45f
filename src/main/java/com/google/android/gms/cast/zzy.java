/*
 * Runnable that captures a CastRemoteDisplayLocalService and its NotificationSettings when
 * constructed, and passes both to a static service helper when run, so the call can be deferred to
 * whoever runs it.
 */
package com.google.android.gms.cast;

final class zzy implements Runnable {
    private CastRemoteDisplayLocalService zzekf;
    private CastRemoteDisplayLocalService.NotificationSettings zzeki;

    zzy(CastRemoteDisplayLocalService castRemoteDisplayLocalService, CastRemoteDisplayLocalService.NotificationSettings notificationSettings) {
        this.zzekf = castRemoteDisplayLocalService;
        this.zzeki = notificationSettings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$5500(this.zzekf, this.zzeki);
    }
}
