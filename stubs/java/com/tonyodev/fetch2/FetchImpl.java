// Stand-in for Fetch2 (com.tonyodev.fetch2), which no registry here serves: the Fetch instance
// behind Fetch.Impl. It downloads each request over one HttpURLConnection on a pool of up to the
// configured number of threads, writes the body to the request's file, and reports added, queued,
// started, progress, completed, error, cancelled and deleted events to the listeners on the main
// thread. A request with the id of an earlier one replaces it.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class FetchImpl implements Fetch {

    private static final int BUFFER_SIZE = 8192;
    /**
     * Progress is reported at most every half second, a value fixed here; real Fetch takes this
     * interval from FetchConfiguration.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final FetchConfiguration configuration;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<FetchListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Downloads are kept only in this in-memory map and are gone when the instance is dropped,
     * whereas real Fetch stores them in a database that outlives the process.
     */
    private final Map<Integer, DownloadInfo> downloads = new LinkedHashMap<>();
    private volatile boolean closed;

    FetchImpl(FetchConfiguration configuration) {
        this.configuration = configuration;
        this.executor = Executors.newFixedThreadPool(Math.max(1, configuration.concurrentLimit));
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    @Override
    public Fetch enqueue(final Request request, final Func<Request> func, final Func<Error> func2) {
        if (closed) {
            mainHandler.post(() -> {
                if (func2 != null) {
                    func2.call(Error.FETCH_INSTANCE_IS_CLOSED);
                }
            });
            return this;
        }
        final DownloadInfo info = new DownloadInfo(request);
        DownloadInfo previous;
        synchronized (downloads) {
            previous = downloads.put(request.getId(), info);
        }
        if (previous != null) {
            previous.stop();
        }
        mainHandler.post(() -> {
            if (func != null) {
                func.call(request);
            }
            for (FetchListener listener : listeners) {
                listener.onAdded(info);
                listener.onQueued(info, false);
            }
        });
        executor.execute(() -> download(info));
        return this;
    }

    @Override
    public Fetch cancel(int id) {
        final DownloadInfo info;
        synchronized (downloads) {
            info = downloads.get(id);
        }
        if (info != null && info.stop()) {
            mainHandler.post(() -> {
                for (FetchListener listener : listeners) {
                    listener.onCancelled(info);
                }
            });
        }
        return this;
    }

    @Override
    public Fetch deleteAll() {
        final List<DownloadInfo> deleted;
        synchronized (downloads) {
            deleted = new ArrayList<>(downloads.values());
            downloads.clear();
        }
        for (DownloadInfo info : deleted) {
            info.stop();
            new File(info.request.file).delete();
        }
        mainHandler.post(() -> {
            for (DownloadInfo info : deleted) {
                for (FetchListener listener : listeners) {
                    listener.onDeleted(info);
                }
            }
        });
        return this;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        synchronized (downloads) {
            for (DownloadInfo info : downloads.values()) {
                info.stop();
            }
        }
        executor.shutdownNow();
        listeners.clear();
    }

    private void download(final DownloadInfo info) {
        if (info.stopped) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = configuration.httpDownloader.open(info.request.url);
            info.connection = connection;
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                fail(info, Error.HTTP_NOT_FOUND, null);
                return;
            }
            if (code < 200 || code >= 300) {
                fail(info, Error.REQUEST_NOT_SUCCESSFUL, null);
                return;
            }
            info.total = connection.getContentLengthLong();
            post(info, listener -> listener.onStarted(info, Collections.<DownloadBlock>emptyList(), 1));

            File file = new File(info.request.file);
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            long started = System.currentTimeMillis();
            long lastReport = started;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (info.stopped) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    info.downloaded += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        long elapsed = Math.max(1, now - started);
                        final long bytesPerSecond = info.downloaded * 1000 / elapsed;
                        final long eta = info.total > 0 && bytesPerSecond > 0
                                ? (info.total - info.downloaded) * 1000 / bytesPerSecond : -1;
                        post(info, listener -> listener.onProgress(info, eta, bytesPerSecond));
                    }
                }
            }
            if (info.stopped) {
                return;
            }
            info.total = info.downloaded;
            info.finished = true;
            post(info, listener -> listener.onCompleted(info));
        } catch (final IOException e) {
            if (info.stopped) {
                return;
            }
            Error error = Error.UNKNOWN;
            if (e instanceof SocketTimeoutException) {
                error = Error.CONNECTION_TIMED_OUT;
            } else if (e instanceof UnknownHostException) {
                error = Error.UNKNOWN_HOST;
            }
            fail(info, error, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(final DownloadInfo info, final Error error, final Throwable throwable) {
        info.finished = true;
        post(info, listener -> listener.onError(info, error, throwable));
    }

    /** Delivers one event on the main thread, unless the download was cancelled meanwhile. */
    private void post(final DownloadInfo info, final Event event) {
        mainHandler.post(() -> {
            if (info.stopped) {
                return;
            }
            for (FetchListener listener : listeners) {
                event.deliver(listener);
            }
        });
    }

    private interface Event {
        void deliver(FetchListener listener);
    }

    private static class DownloadInfo implements Download {

        final Request request;
        volatile long downloaded;
        volatile long total = -1;
        volatile boolean finished;
        volatile boolean stopped;
        volatile HttpURLConnection connection;

        DownloadInfo(Request request) {
            this.request = request;
        }

        /** Stops the transfer; true when it was still running. */
        synchronized boolean stop() {
            if (stopped || finished) {
                return false;
            }
            stopped = true;
            HttpURLConnection current = connection;
            if (current != null) {
                current.disconnect();
            }
            return true;
        }

        @Override
        public int getId() {
            return request.getId();
        }

        @Override
        public int getProgress() {
            if (finished && total == downloaded && total >= 0) {
                return 100;
            }
            if (total <= 0) {
                return -1;
            }
            return (int) (downloaded * 100 / total);
        }
    }
}
