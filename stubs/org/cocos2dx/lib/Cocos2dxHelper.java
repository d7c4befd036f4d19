// Stand-in for the Cocos engine's helper: one thread of its own stands for the GL thread.
package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxHelper {

    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    public static void runOnGLThread(final Runnable runnable) {
        sGLThread.execute(runnable);
    }
}
