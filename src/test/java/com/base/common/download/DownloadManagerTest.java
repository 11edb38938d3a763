/*
 * Runs DownloadManager against a local MockWebServer that serves a zip archive, then checks the
 * callbacks, the local broadcast and the files left on disk. Each test builds a one-entry archive
 * with zip(), and download() queues it as the server's only response. download() then registers a
 * receiver, starts the download with group "group" and flag "f1", and pumps the main looper until
 * events arrive. The shared events list keeps start, success and broadcast in arrival order, so a
 * test can check which events came and that start came first.
 */
package com.base.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One server per test instance, shut down by stop() after every test so the next instance gets
     * its own.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Filled by both the callback and the receiver; download() uses its size to know when to stop
     * waiting.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Builds an in-memory archive with a single entry holding the bytes of "filter". The entry
     * name is used exactly as given, so a test can pass a path that climbs out of the target
     * folder with "..".
     */
    private static byte[] zip(String entry) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(entry));
        zip.write("filter".getBytes());
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    private void download(byte[] body, File dir) throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        // The receiver is registered before the download starts, so a broadcast sent as soon as
        // the work finishes is not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add("broadcast " + intent.getStringExtra("urlGroupName") + " " + intent.getStringExtra("flag"));
            }
        }, new IntentFilter("all_download_successful"));
        DownloadManager.getInstance(app).download(server.url("/group.zip").toString(), dir.getAbsolutePath(),
                new DownloadManager.DownloadCallback() {
                    @Override
                    public void onStart() {
                        events.add("start");
                    }

                    @Override
                    public void onSuccess(String groupName, String flag) {
                        events.add("success " + groupName + " " + flag);
                    }
                }, "group", "f1");
        // the request runs on OkHttp's thread and reports on the main one (start, success, broadcast)
        for (int i = 0; i < 100 && events.size() < 3; i++) {
            // Up to 100 rounds of 20 ms, about two seconds in all. A test that expects fewer than
            // three events always waits the full time.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsUnzipsAndReports() throws Exception {
        File dir = new File(app.getFilesDir(), "filters");
        download(zip("vintage/lut.png"), dir);
        // start must be the very first event; the other two are checked only for presence because
        // their order is not fixed here.
        assertEquals("start", events.get(0));
        assertTrue(events.contains("success group f1"));
        assertTrue(events.contains("broadcast group f1"));
        // The entry's folder part is recreated under dir, so vintage/lut.png becomes
        // dir/vintage/lut.png.
        assertTrue(new File(dir, "vintage/lut.png").isFile());
        // The downloaded archive is named after the flag, f1.zip, and is expected to be deleted
        // once it has been unpacked.
        assertFalse(new File(dir, "f1.zip").exists());
    }

    @Test
    public void entryLeavingTheFolderIsNotUnpacked() throws Exception {
        File dir = new File(app.getFilesDir(), "filters");
        download(zip("../escaped.png"), dir);
        // Only "start" may be recorded: an entry that points outside dir must end the download
        // with no success callback and no broadcast.
        assertEquals(1, events.size());
        // ../escaped.png resolved against dir would land in the files folder itself, one level
        // above dir.
        assertFalse(new File(app.getFilesDir(), "escaped.png").exists());
        // The archive is expected to be removed on this failing path as well.
        assertFalse(new File(dir, "f1.zip").exists());
    }
}
