// Stand-in for WebRTC (org.webrtc), which no registry here serves. The real EglBase owns a native
// EGL context that the video renderers share; the GPU renderer is not part of this build, so this
// stand-in hands out a plain context object and has nothing to free on release.
package org.webrtc;

public interface EglBase {

    static EglBase create() {
        return new EglBase() {
            private final Context context = new Context() {
            };

            @Override
            public Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {
            }
        };
    }

    Context getEglBaseContext();

    void release();

    /**
     * Declares no methods, while WebRTC's Context has getNativeEglContext.
     */
    interface Context {
    }
}
