// Stand-in for Fetch2 (com.tonyodev.fetch2), which no registry here serves: a download request,
// the URL to fetch and the file to write it to. Its id is derived from both, so the same URL and
// file always give the same id.
package com.tonyodev.fetch2;

public class Request {

    final String url;
    final String file;
    private final int id;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
        this.id = url.hashCode() * 31 + file.hashCode();
    }

    public int getId() {
        return id;
    }
}
