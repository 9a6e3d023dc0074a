// Stand-in for Google VR SDK's video widget (com.google.vr:sdk-videowidget), which is not served
// and needs a native renderer. Callbacks of the plain VrVideoView stand-in.
package com.google.vr.sdk.widgets.video;

public class VrVideoEventListener {
    /** The video is ready to play. */
    public void onLoadSuccess() {
    }

    /** The video could not be loaded or played. */
    public void onLoadError(String errorMessage) {
    }

    /** The view was tapped. */
    public void onClick() {
    }

    /** Playback reached the end. */
    public void onCompletion() {
    }
}
