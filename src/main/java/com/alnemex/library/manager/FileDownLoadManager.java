/*
 * Runs file downloads on the download pool and merges concurrent requests for one URL into a
 * single Task held in a shared map keyed by URL. start checks for an existing file first. Under
 * the map's lock it then either adds the observer to the running task or registers and submits a
 * new one. Task.run streams the body to a temporary file and renames it, then reports through
 * finish or fail. Both remove the task from the map before notifying. Each observer list is
 * guarded by the map's lock, and every callback is posted to the main thread using a snapshot of
 * the list taken at the time of the event.
 */
package com.alnemex.library.manager;

import com.alnemex.library.utils.MainHandlerUtil;

import com.alnemex.library.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载: one download per URL at a time, into the file that FileUtils.urlToFilename names
 * (or into a given folder). A file is written under a temporary name and only takes its own
 * name once complete, so an existing file is always whole; one that exists already is reported
 * finished at once. Observers are called on the main thread.
 */
public class FileDownLoadManager {

    /**
     * URL to running task. The map is also the lock for every task's observers list. A URL stays
     * here from start until finish, fail or stopDownload removes it.
     */
    private static final Map<String, Task> tasks = new HashMap<>();

    public static void download(String url) {
        download(url, true, null);
    }

    public static void download(String url, boolean isCache) {
        download(url, isCache, null);
    }

    public static void download(String url, DownloadObserver observer) {
        download(url, true, observer);
    }

    /**
     * @param isCache true: into the cache folder, which clearing the cache may empty; false:
     *                into the app's own files
     */
    public static void download(String url, boolean isCache, DownloadObserver observer) {
        // The name comes from the URL's MD5, so the same URL always maps to the same file. That is
        // what lets the file.exists() shortcut in start skip repeat downloads.
        start(url, new File(FileUtils.urlToFilename(url, isCache)), observer);
    }

    /**
     * Downloads into a folder, under fileName, or when that is null under the URL's file name.
     */
    public static void download(String url, String fileName, String saveDir, DownloadObserver observer) {
        start(url, new File(saveDir, fileName != null ? fileName : FileUtils.getFilename(url)), observer);
    }

    public static boolean isDownloading(String url) {
        synchronized (tasks) {
            // A URL whose file already exists is never registered, so this reports false for it.
            return tasks.containsKey(url);
        }
    }

    /**
     * Stops a running download; its observers hear nothing more.
     */
    public static void stopDownload(String url) {
        Task task;
        synchronized (tasks) {
            // Removing first lets a later download of the URL register a fresh task while this one
            // winds down. The old task's remove() then finds another task or none, and reports
            // nothing.
            task = tasks.remove(url);
        }
        if (task != null) {
            // Set before cancelling. The read loop then returns, the catch skips fail, and posted
            // events not yet run are dropped.
            task.stopped = true;
            if (task.call != null) {
                // call is still null if run has not created it. In that case run sees stopped
                // right after creating it and never executes it.
                task.call.cancel();
            }
        }
    }

    private static void start(final String url, final File file, final DownloadObserver observer) {
        // A null or empty URL returns with no callback at all.
        if (url == null || url.isEmpty()) {
            return;
        }
        // An existing file counts as complete because a download only reaches its final name by
        // rename. The observer is still called through a post, not inline.
        if (file.exists()) {
            if (observer != null) {
                MainHandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onDownloadFinish(url, file);
                    }
                });
            }
            return;
        }
        final Task task;
        synchronized (tasks) {
            Task running = tasks.get(url);
            // The URL is already running, so this joins it instead of starting a second transfer.
            // A null observer adds nothing.
            if (running != null) {
                if (observer != null) {
                    running.observers.add(observer);
                }
                return;
            }
            task = new Task(url, file);
            if (observer != null) {
                task.observers.add(observer);
            }
            tasks.put(url, task);
        }
        // Submitted outside the lock. The pool runs at most three downloads at once and queues the
        // rest.
        ThreadPoolManager.downloadExecute(task);
    }

    private static final class Task implements Runnable {
        final String url;
        final File file;
        final List<DownloadObserver> observers = new ArrayList<>();
        /**
         * Written by stopDownload on the caller's thread and read on the pool and main threads,
         * hence volatile.
         */
        volatile boolean stopped;
        volatile Call call;

        Task(String url, File file) {
            this.url = url;
            this.file = file;
        }

        @Override
        public void run() {
            // The nanoTime suffix keeps this temporary name apart from other runs for the same
            // target.
            File temp = new File(file.getPath() + "." + System.nanoTime() + ".tmp");
            Response response = null;
            try {
                call = OkHttpManager.newDownloadCall(url);
                // Checked after call is published, so a stop that found call null still prevents
                // execution.
                if (stopped) {
                    return;
                }
                response = call.execute();
                if (!response.isSuccessful()) {
                    // For a non-2xx status the code goes to observers, and onDownloadStart is
                    // never sent.
                    fail(response.code(), "下载失败:" + response.code());
                    return;
                }
                ResponseBody body = response.body();
                // contentLength is -1 when the server sends no length. Progress is then skipped
                // below, but the download still completes.
                final long total = body.contentLength();
                notifyObservers(new Event() {
                    public void send(DownloadObserver observer) {
                        observer.onDownloadStart(url, total);
                    }
                });
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        if (stopped) {
                            // Returning here still closes the output, then the response, and
                            // deletes the partial temporary file. No fail is reported.
                            return;
                        }
                        out.write(buffer, 0, len);
                        done += len;
                        if (total > 0) {
                            // For example, done 4096 of total 8192 gives 50. An event is posted
                            // only when the whole-number percent changes, not once per buffer.
                            // Because lastPercent starts at 0, 0% is never sent.
                            final int percent = (int) (done * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                notifyObservers(new Event() {
                                    public void send(DownloadObserver observer) {
                                        observer.onDownloadInProgress(url, percent);
                                    }
                                });
                            }
                        }
                    }
                } finally {
                    out.close();
                }
                // A failed rename becomes an IOException, so observers hear of it through fail
                // like a network error.
                if (!temp.renameTo(file)) {
                    throw new IOException("cannot write " + file);
                }
                finish();
            } catch (IOException | RuntimeException e) {
                // After a stop, the cancelled call surfaces here as an IOException. It is
                // swallowed so observers hear nothing.
                if (!stopped) {
                    fail(-1, "下载失败,请检查网络");
                }
            } finally {
                if (response != null) {
                    response.close();
                }
                // After a successful rename this path no longer exists, so the delete only removes
                // leftovers.
                temp.delete();
            }
        }

        private void finish() {
            if (remove()) {
                notifyObservers(new Event() {
                    public void send(DownloadObserver observer) {
                        observer.onDownloadFinish(url, file);
                    }
                });
            }
        }

        private void fail(final int code, final String message) {
            if (remove()) {
                notifyObservers(new Event() {
                    public void send(DownloadObserver observer) {
                        observer.onDownloadFail(url, code, message);
                    }
                });
            }
        }

        /**
         * Ends this task's turn, so that a later download of the URL starts anew.
         *
         * @return false when it was stopped
         */
        private boolean remove() {
            synchronized (tasks) {
                // Only the task still mapped to its URL may report. After stopDownload, a new task
                // for the same URL may hold the entry, and this one must not remove it.
                if (tasks.get(url) == this) {
                    tasks.remove(url);
                    return !stopped;
                }
                return false;
            }
        }

        private void notifyObservers(final Event event) {
            final List<DownloadObserver> list;
            synchronized (tasks) {
                // Copied under the lock because start may add observers from other threads. An
                // observer added after this copy misses this event but gets later ones.
                list = new ArrayList<>(observers);
            }
            MainHandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, so events queued before a stop are
                    // dropped.
                    if (stopped) {
                        return;
                    }
                    for (DownloadObserver observer : list) {
                        event.send(observer);
                    }
                }
            });
        }
    }

    private interface Event {
        void send(DownloadObserver observer);
    }

    /**
     * 下载观察者; object carries whatever the caller gave the constructor.
     */
    public static abstract class DownloadObserver {
        /**
         * For subclasses to keep caller data in; nothing in this class reads it.
         */
        protected Object object;

        public DownloadObserver() {
        }

        public DownloadObserver(Object object) {
            this.object = object;
        }

        public void onDownloadStart(String url, long contentLength) {
        }

        public void onDownloadInProgress(String url, int percent) {
        }

        public abstract void onDownloadFinish(String url, File file);

        public void onDownloadFail(String url, int errorCode, String errorMessage) {
        }
    }
}
