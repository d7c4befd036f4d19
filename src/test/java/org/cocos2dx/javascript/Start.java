/*
 * Runs the app under Robolectric and gives the other tests their shared helpers: launching through
 * the launcher intent, calling bridge methods by name, reading logged messages and waiting for
 * queued work. The start test, given a file of calls, replays each line through call, prints the
 * result, settles, then prints every activity started along the way; without the property it only
 * launches.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: mvn -q test -Dtest=Start -Dcalls=FILE. Launches the app through its launcher intent,
 * then does the JS engine's part: each line of FILE is Class.method and its arguments,
 * tab-separated, a public static method of com.game.common.utils.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Sends Robolectric's log output to stdout so the run shows what the app logs.
        ShadowLog.stream = System.out;
        launch();
        String calls = System.getProperty("calls");
        if (calls == null) {
            // With no calls file, only the launch is exercised.
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls))) {
            if (line.isBlank()) {
                continue;
            }
            // Tab is the only separator, so arguments may hold spaces and JSON commas.
            String[] words = line.split("\t");
            System.out.println("> " + String.join(" ", words));
            Object result = call(words[0], Arrays.copyOfRange(words, 1, words.length));
            if (result != null) {
                System.out.println("= " + result);
            }
            settle();
            Intent intent;
            // Drains every activity started by this call so each is printed once, a wrapped intent
            // together with its inner one.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("started " + intent.toUri(0) + (inner == null ? "" : " with " + inner.toUri(0)));
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launcher intent, so whatever activity the app declares as
        // launcher is the one started.
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume before the first settle.
        Activity started = Robolectric.buildActivity(activity, intent).setup().get();
        settle();
        return started;
    }

    /**
     * Calls a public static method as the engine's JS-to-Java bridge does, converting each
     * argument to its parameter's type.
     */
    public static Object call(String name, String... args) throws Exception {
        int dot = name.lastIndexOf('.');
        // The last dot splits class from method; FileUtil.squareImage gives class
        // com.game.common.utils.FileUtil and method squareImage.
        Class<?> type = Class.forName("com.game.common.utils." + name.substring(0, dot));
        for (Method method : type.getMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            // Overloads are told apart by argument count alone; the first public method with the
            // right name and count wins.
            if (!method.getName().equals(name.substring(dot + 1)) || parameters.length != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // Only int and boolean are converted, "128" to 128 and "true" to true; any other
                // parameter receives the raw string.
                values[i] = parameters[i] == int.class ? Integer.valueOf(args[i])
                    : parameters[i] == boolean.class ? Boolean.valueOf(args[i]) : args[i];
            }
            // Invoked with a null target, so only static methods work.
            return method.invoke(null, values);
        }
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }

    /**
     * What was logged under tag, a message a line.
     */
    public static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        // Each message is followed by a newline, so an empty result means nothing was logged under
        // the tag.
        ShadowLog.getLogsForTag(tag).forEach(item -> text.append(item.msg).append('\n'));
        return text.toString();
    }

    /**
     * Lets the UI thread, the GL-thread stand-in and other threads finish, with bounded waits.
     */
    public static void settle() throws Exception {
        // Five rounds let work that one thread posts to another be picked up in a later round.
        for (int round = 0; round < 5; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch glThread = new CountDownLatch(1);
            Cocos2dxHelper.runOnGLThread(glThread::countDown);
            // Waits at most five seconds and ignores a timeout, so settle returns even if the GL
            // runner never counts down.
            glThread.await(5, TimeUnit.SECONDS);
            // The short sleep gives background threads time to post their results before the next
            // idle.
            Thread.sleep(100);
        }
        // A final idle runs anything the last round posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
