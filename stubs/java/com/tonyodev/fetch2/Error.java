// Stand-in for Fetch2 (com.tonyodev.fetch2), which no registry here serves: why a download failed.
package com.tonyodev.fetch2;

public enum Error {
    UNKNOWN,
    HTTP_NOT_FOUND,
    REQUEST_NOT_SUCCESSFUL,
    CONNECTION_TIMED_OUT,
    UNKNOWN_HOST,
    FETCH_INSTANCE_IS_CLOSED
}
