// Stand-in for Google VR SDK's panorama widget (com.google.vr:sdk-panowidget), which is not served
// and needs a native renderer. Callbacks of the plain VrPanoramaView stand-in.
package com.google.vr.sdk.widgets.pano;

public class VrPanoramaEventListener {
    /** The panorama was tapped. */
    public void onClick() {
    }
}
