// Stand-in for Fetch2 core (com.tonyodev.fetch2core), which no registry here serves: the kind of
// HTTP downloader a FetchConfiguration uses.
package com.tonyodev.fetch2core;

public interface Downloader {

    enum FileDownloaderType {
        SEQUENTIAL,
        PARALLEL
    }
}
