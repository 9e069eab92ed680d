// Stand-in for WebRTC (org.webrtc), which no registry here serves: anything that takes video frames.
package org.webrtc;

public interface VideoSink {

    void onFrame(VideoFrame frame);
}
