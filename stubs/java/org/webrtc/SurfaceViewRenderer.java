// Stand-in for WebRTC (org.webrtc), which no registry here serves. The real renderer draws video
// frames with OpenGL into its surface; with no native video engine in this build no frames arrive,
// so this is a plain SurfaceView that inflates from XML, keeps its settings and draws nothing.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {

    private EglBase.Context sharedContext;
    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingType;
    private boolean mirror;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.sharedContext = sharedContext;
        this.rendererEvents = rendererEvents;
    }

    /**
     * This stub only stores the scaling type, while WebRTC's renderer uses it to measure the view
     * and requests a new layout.
     */
    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void release() {
        sharedContext = null;
        rendererEvents = null;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        // Nothing to draw with: the OpenGL renderer is not part of this stand-in.
    }
}
