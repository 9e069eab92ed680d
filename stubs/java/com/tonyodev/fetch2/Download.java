// Stand-in for Fetch2 (com.tonyodev.fetch2), which no registry here serves: the state of one
// download as reported to FetchListener.
package com.tonyodev.fetch2;

public interface Download {

    int getId();

    /** Percent done (0-100), or -1 while the total size is unknown. */
    int getProgress();
}
