// Stand-in for WebRTC (org.webrtc), which no registry here serves: the renderer settings the video
// views take.
package org.webrtc;

public class RendererCommon {

    private RendererCommon() {
    }

    public interface RendererEvents {
    }

    /**
     * Only SCALE_ASPECT_FILL is defined here, while WebRTC's ScalingType also has SCALE_ASPECT_FIT
     * and SCALE_ASPECT_BALANCED.
     */
    public enum ScalingType {
        SCALE_ASPECT_FILL
    }
}
