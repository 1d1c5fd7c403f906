// Stand-in for Firebase (push messaging service, not to be had here): the instance-id source of
// tokens, which this stand-in has none of.
package com.google.firebase.iid.internal;

import com.google.android.gms.tasks.Task;

public interface FirebaseInstanceIdInternal {
    Task<String> getTokenTask();
}
