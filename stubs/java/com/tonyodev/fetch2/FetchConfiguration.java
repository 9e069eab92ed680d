// Stand-in for Fetch2 (com.tonyodev.fetch2), which no registry here serves: the settings a Fetch
// instance is made with. The retry-on-network-gain flag is kept, but the stand-in does not watch
// the network: a failed download is reported through onError and not retried.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;

public class FetchConfiguration {

    final Context appContext;
    final boolean retryOnNetworkGain;
    final int concurrentLimit;
    final HttpUrlConnectionDownloader httpDownloader;

    private FetchConfiguration(Builder builder) {
        this.appContext = builder.appContext;
        this.retryOnNetworkGain = builder.retryOnNetworkGain;
        this.concurrentLimit = builder.concurrentLimit;
        this.httpDownloader = builder.httpDownloader;
    }

    public static class Builder {

        private final Context appContext;
        private boolean retryOnNetworkGain;
        private int concurrentLimit = 1;
        private HttpUrlConnectionDownloader httpDownloader =
                new HttpUrlConnectionDownloader(Downloader.FileDownloaderType.SEQUENTIAL);

        public Builder(Context context) {
            this.appContext = context.getApplicationContext();
        }

        public Builder enableRetryOnNetworkGain(boolean enabled) {
            this.retryOnNetworkGain = enabled;
            return this;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            this.concurrentLimit = limit;
            return this;
        }

        public Builder setHttpDownloader(HttpUrlConnectionDownloader downloader) {
            this.httpDownloader = downloader;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
