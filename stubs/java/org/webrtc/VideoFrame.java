// Stand-in for WebRTC (org.webrtc), which no registry here serves: one decoded video frame. With no
// native video engine in this build, no frames are ever made.
package org.webrtc;

public class VideoFrame {

    private VideoFrame() {
    }
}
