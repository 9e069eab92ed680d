// Stand-in for Fetch2 (com.tonyodev.fetch2), which no registry here serves: the download manager.
// Fetch.Impl keeps one default instance made from the configuration last set; the work is done by
// FetchImpl, which really downloads over HTTP and reports to the listeners on the main thread.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Func;

public interface Fetch {

    boolean isClosed();

    Fetch addListener(FetchListener listener);

    Fetch removeListener(FetchListener listener);

    Fetch enqueue(Request request, Func<Request> func, Func<Error> func2);

    Fetch cancel(int id);

    Fetch deleteAll();

    void close();

    class Impl {

        private static final Object lock = new Object();
        private static FetchConfiguration defaultConfiguration;
        private static Fetch defaultInstance;

        private Impl() {
        }

        public static void setDefaultInstanceConfiguration(FetchConfiguration configuration) {
            synchronized (lock) {
                defaultConfiguration = configuration;
            }
        }

        /** The default instance; a new one is made from the default configuration once the old one is closed. */
        public static Fetch getDefaultInstance() {
            synchronized (lock) {
                if (defaultConfiguration == null) {
                    // Fetch2 throws its own FetchException here, while this stub throws
                    // IllegalStateException, so a catch of FetchException misses it.
                    throw new IllegalStateException("Fetch default configuration not set");
                }
                if (defaultInstance == null || defaultInstance.isClosed()) {
                    defaultInstance = new FetchImpl(defaultConfiguration);
                }
                return defaultInstance;
            }
        }
    }
}
