// Stand-in for Fetch2 core (com.tonyodev.fetch2core), which no registry here serves: a callback
// with one result.
package com.tonyodev.fetch2core;

public interface Func<R> {

    void call(R result);
}
