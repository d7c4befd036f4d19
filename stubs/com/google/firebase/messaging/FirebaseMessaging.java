// Stand-in for Firebase Cloud Messaging (its servers can't be reached here): one random token
// per run, handed out later on its own thread, as the real one does.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private static final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        Task<String> task = new Task<>();
        new Thread(() -> task.setResult(token), "FirebaseMessaging").start();
        return task;
    }
}
