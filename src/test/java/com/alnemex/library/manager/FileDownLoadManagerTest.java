/*
 * Downloads from a local HttpServer through FileDownLoadManager and records each observer callback
 * in events. The server answers 200 with a 20000-byte body for any path ending in ".mp3", and 404
 * with no body otherwise. The single test checks that a failed download leaves no file, and that a
 * good one reports start and finish and lands at the path FileUtils.urlToFilename gives. It also
 * checks that downloading an existing file again finishes without the server.
 */
package com.alnemex.library.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.cyvinex.sing.testutil.TestApplication;

import com.alnemex.library.utils.FileUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FileDownLoadManagerTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The tag given to the constructor comes back as object in onDownloadFinish, as the expected
     * "finish:tag:20000" shows.
     */
    private final FileDownLoadManager.DownloadObserver observer = new FileDownLoadManager.DownloadObserver("tag") {
        @Override
        public void onDownloadStart(String url, long contentLength) {
            events.add("start:" + contentLength);
        }

        @Override
        public void onDownloadFinish(String url, File file) {
            events.add("finish:" + object + ":" + file.length());
        }

        @Override
        public void onDownloadFail(String url, int errorCode, String errorMessage) {
            events.add("fail:" + errorCode);
        }
    };

    /**
     * Polls for up to 10 seconds, idling the main looper so that callbacks posted to it run, and
     * fails if the count is not reached exactly.
     */
    private void waitFor(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(events.toString(), count, events.size());
    }

    @Test
    public void downloadsOnceIntoTheUrlsFileAndReportsFailures() throws Exception {
        final byte[] song = new byte[20000];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().endsWith(".mp3");
            // A length of -1 sends no body, which the 404 case uses.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? song.length : -1);
            if (found) {
                exchange.getResponseBody().write(song);
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            FileDownLoadManager.download(base + "/none.lrc", observer);
            waitFor(1);
            assertEquals("fail:404", events.get(0));
            // A 404 must not leave a file behind at the URL's target path.
            assertFalse(new File(FileUtils.urlToFilename(base + "/none.lrc")).exists());

            String url = base + "/quku/a.mp3";
            // The same false flag goes to urlToFilename below, so that both calls name the same
            // file.
            FileDownLoadManager.download(url, false, observer);
            // Checked right after the call returns, so the download is expected to be registered
            // before the request completes.
            assertTrue(FileDownLoadManager.isDownloading(url));
            waitFor(3);
            // start reports the content length from the 200 header, and finish reports the size of
            // the file that was written.
            assertEquals("[fail:404, start:20000, finish:tag:20000]", events.toString());
            File file = new File(FileUtils.urlToFilename(url, false));
            assertTrue(file.getPath(), file.exists() && file.getName().endsWith(".mp3"));
            assertFalse(FileDownLoadManager.isDownloading(url));

            // already there: finished at once, without a request
            server.stop(0);
            // With the server stopped, this finish can only come from the file already on disk.
            FileDownLoadManager.download(url, false, observer);
            waitFor(4);
            assertEquals("finish:tag:20000", events.get(3));
        } finally {
            // Stopping again in finally also covers an assertion that fails before the first stop.
            server.stop(0);
        }
    }
}
