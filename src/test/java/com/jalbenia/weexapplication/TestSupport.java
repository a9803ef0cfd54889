package com.jalbenia.weexapplication;

import android.app.Activity;
import android.content.Intent;

import com.jalbenia.weexapplication.constants.Configs;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.URI;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers the tests share: waiting for answers, the started screen, and the stand-in server. */
public class TestSupport {

    /** Runs the main looper until the condition holds; answers come from other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    public static String startedClass(Activity activity) {
        return nextStarted(activity).getComponent().getClassName();
    }

    /** The stand-in server on the address Configs names, serving the files of a fresh folder. */
    public static class Server extends ExternalResource {
        public final TemporaryFolder folder = new TemporaryFolder();
        public AppServer server;

        @Override
        protected void before() throws Throwable {
            folder.create();
            server = new AppServer(URI.create(Configs.url_host).getPort(), folder.getRoot());
        }

        @Override
        protected void after() {
            server.stop();
            folder.delete();
        }

        public File file(String name) {
            return new File(folder.getRoot(), name);
        }
    }
}
