// Stand-in for the xylink video-conference SDK (com.ainemo.sdk.otf), which no registry here
// serves: the login callback.
package com.ainemo.sdk.otf;

public interface ConnectNemoCallback {

    void onSuccess(LoginResponseData data, boolean isDetectingNetworkTopology);

    void onFailed(int code);

    void onNetworkTopologyDetectionFinished(LoginResponseData data);
}
