// Stand-in for WebRTC (org.webrtc), which no registry here serves. The real track carries frames
// from the native video engine to its sinks; that engine is not part of this build, so the track
// only keeps its sinks and no frames reach them.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack {

    private final List<VideoSink> sinks = new ArrayList<>();

    public void addSink(VideoSink sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }
}
