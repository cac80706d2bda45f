/*
 * Completion callback for a void task on a CastRemoteDisplayLocalService: it gives the service one
 * of two fixed messages, depending on whether the task succeeded, then calls a static service
 * helper with null.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService zzekf;

    zzaa(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.zzekf = castRemoteDisplayLocalService;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        // Only success or failure is checked, so no exception detail from the task reaches the
        // message.
        if (task.isSuccessful()) {
            this.zzekf.zzdn("remote display stopped");
        } else {
            this.zzekf.zzdn("Unable to stop the remote display, result unsuccessful");
        }
        CastRemoteDisplayLocalService.access$6400(this.zzekf, null);
    }
}
