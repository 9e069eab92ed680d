// Stand-in for Fetch2 core (com.tonyodev.fetch2core), which no registry here serves: one byte range
// of a download fetched over its own connection. The stand-in Fetch downloads each file over a
// single connection, so it reports no blocks.
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
