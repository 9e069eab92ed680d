// Stand-in for the Fabric SDK (io.fabric.sdk.android): the base of the kits Fabric.with starts.
// The real kits report to the Fabric cloud, which is not part of this build.
package io.fabric.sdk.android;

/**
 * Empty here; the real Kit declares abstract methods that each kit must implement.
 */
public abstract class Kit {
}
