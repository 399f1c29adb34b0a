/*
 * Exercises ApkInstaller on a Robolectric activity. It covers downloading an update, refusing a
 * package while a checksum is set, handing a package without one to the system installer through
 * LSUpdateProvider, and starting an update from remote settings. Results from the InstallCallback
 * and from the download listener go into one list, so each test checks its size and first entry.
 * ApkInstaller.md5 is static, so tearDown clears it after every test so that no checksum leaks
 * into the next one.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Looper;

import com.fenterex.lib.utils.DownloadTask;
import com.fenterex.lib.utils.fileprovider.LSUpdateProvider;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holds Booleans from InstallCallback, and the Exception or File passed to the download
     * listener.
     */
    private final List<Object> results = new ArrayList<>();
    private final ApkInstaller.InstallCallback callback = new ApkInstaller.InstallCallback() {
        @Override
        public void onResult(boolean isSuccess) {
            results.add(isSuccess);
        }
    };

    @After
    public void tearDown() {
        ApkInstaller.md5 = null;
    }

    // The download's request method is a hidden string (""), which HttpURLConnection refuses: the
    // task ends in onError before anything reaches the server, and no file is written.
    @Test
    public void downloadFromTheUpdateServerStopsAtItsHiddenRequestMethod() throws Exception {
        final List<String> requests = new ArrayList<>();
        // Port 0 lets the system pick a free port, read back when the URL is built; the handler
        // records each request method and answers with three bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        server.start();
        final CountDownLatch done = new CountDownLatch(1);
        // The target sits in the provider's download directory; the last assert checks that
        // nothing was written there.
        File apk = new File(LSUpdateProvider.getDownloadDir(activity), "game.apk");
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            new DownloadTask(activity, url, apk.getPath(), new DownloadTask.DownloadListener() {
                public void onStop() { }
                public void onStart(long totalLength, long downloadedLength) { }
                public void onProgress(float percent, long downloadedLength) { }
                public void onError(Exception e) {
                    results.add(e);
                    done.countDown();
                }
                public void onComplete(File file) {
                    results.add(file);
                    done.countDown();
                }
            }).start();
            // Up to 100 rounds of idling the main looper, where listener calls may be posted, and
            // waiting 50 ms: about five seconds in all.
            for (int i = 0; i < 100 && done.getCount() > 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                done.await(50, TimeUnit.MILLISECONDS);
            }
        } finally {
            // Stopped in finally, so a failure above leaves no server bound.
            server.stop(0);
        }
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof ProtocolException);
        assertTrue(requests.isEmpty());
        assertFalse(apk.exists());
    }

    // The digest name is hidden, so no file gets an MD5: even a package matching its checksum (the
    // MD5 of "apk") is refused and deleted, as a corrupt download is.
    @Test
    public void packageWithAChecksumIsRefusedAndDeleted() throws Exception {
        File apk = writeApk();
        ApkInstaller.md5 = "44b7d352026ef7177875a6cb619d638f";
        ApkInstaller.installApk(activity, apk, callback);
        // This case waits for its result, while the no-checksum and missing-file cases are checked
        // straight after installApk returns.
        waitForResult();
        assertEquals(false, results.get(0));
        assertFalse(apk.exists());
        // A refusal shows exactly one toast and starts no activity.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void packageWithoutAChecksumIsHandedToTheInstallerThroughTheProvider() throws Exception {
        File apk = writeApk();
        ApkInstaller.installApk(activity, apk, callback);
        // Without a checksum, the callback has already been called when installApk returns.
        assertEquals(true, results.get(0));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        // The installer gets a content URI with a read grant, not a file path.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the provider answers for the downloaded file behind the address
        try (Cursor file = activity.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("game.apk", file.getString(0));
            // Column 0 is the file name and column 1 its size: 3, the bytes writeApk writes.
            assertEquals(3, file.getLong(1));
        }
    }

    @Test
    public void missingPackageIsRefused() {
        // The file was never created, so installation is refused before installApk returns.
        ApkInstaller.installApk(activity, new File(activity.getCacheDir(), "none.apk"), callback);
        assertEquals(false, results.get(0));
    }

    // The remote settings start the update. Its file name is built only when a hidden string is
    // non-empty: here it stays null, so the update stops before its dialog (whose layout name is
    // hidden as well).
    @Test
    public void updateFromTheRemoteSettingsStopsAtItsHiddenFileName() throws Exception {
        try {
            ConfigParser.parseConfig(activity, "{\"\":{\"\":{\"\":\"1\"}}}");
            fail();
        } catch (NullPointerException expected) {
            // The download URL is already stored when the parse throws.
            assertEquals("1", ApkInstaller.downloadUrl);
        } finally {
            // Resets the static settings the parse may have set, so later tests start from
            // defaults.
            SdkGlobals.remoteConfig = null;
            SdkGlobals.isTestMode = false;
            PageUrlManager.cachedLogUrl = PageUrlManager.backupStyleUrl = null;
        }
        try {
            new UpdateDialog(activity, false, "", "", false, writeApk()).show();
            fail();
        } catch (Resources.NotFoundException expected) {
        }
    }

    private File writeApk() throws Exception {
        // Writes the three bytes of "apk" as game.apk in the provider's download directory,
        // creating the directory if needed, so the provider can answer for the file.
        File dir = LSUpdateProvider.getDownloadDir(activity);
        dir.mkdirs();
        File apk = new File(dir, "game.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("apk".getBytes("UTF-8"));
        }
        return apk;
    }

    private void waitForResult() throws InterruptedException {
        // Up to 100 rounds of a 20 ms sleep and a main looper idle, about two seconds, stopping as
        // soon as a result arrives.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
