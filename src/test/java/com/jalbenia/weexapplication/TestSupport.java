package com.jalbenia.weexapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.jalbenia.weexapplication.constants.Configs;
import com.jalbenia.weexapplication.utils.CommenUtil;
import com.lzy.okgo.OkGo;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import okhttp3.Dispatcher;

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

    /**
     * Robolectric keeps external storage and its public folders apart; on a device the public
     * folders lie inside external storage, where the FileProvider's external-path looks. Each test
     * has its own folders, so the FileProvider's cached roots of an earlier test are dropped.
     */
    public static void deviceExternalStorage() throws ReflectiveOperationException {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The stand-in server on the address Configs names, serving the files of a fresh folder. */
    public static class Server extends ExternalResource {
        public final TemporaryFolder folder = new TemporaryFolder();
        public AppServer server;

        /** Statics outlive a test's app: a loading dialog left open by an earlier test is closed. */
        @Override
        protected void before() throws Throwable {
            CommenUtil.dismissLoading();
            folder.create();
            server = new AppServer(URI.create(Configs.url_host).getPort(), folder.getRoot());
        }

        @Override
        protected void after() {
            server.stop();
            // The test's requests end, and their answers are handled, before the next test starts.
            Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
            try {
                waitFor(() -> requests.runningCallsCount() == 0);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
            folder.delete();
        }

        public File file(String name) {
            return new File(folder.getRoot(), name);
        }
    }
}
