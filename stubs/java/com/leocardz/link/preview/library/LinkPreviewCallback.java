// Stand-in for the link-preview library (com.leocardz.link.preview.library), which no registry
// here serves: TextCrawler reports here before it starts and when it is done, on the main thread.
package com.leocardz.link.preview.library;

public interface LinkPreviewCallback {

    void onPre();

    /** isNull is true when the text had no link or the page could not be read. */
    void onPos(SourceContent sourceContent, boolean isNull);
}
