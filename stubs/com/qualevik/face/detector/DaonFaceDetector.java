// Stand-in for the native face detector module (native library, not in the tree). The SDK only
// checks that the module is present; the quality stand-in does the face finding.
package com.qualevik.face.detector;

public class DaonFaceDetector {
}
