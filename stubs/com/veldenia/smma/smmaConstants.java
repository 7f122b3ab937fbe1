/*
 * Stand-in for the SWIG constants interface of the face/voice SDK's native library; the SDK
 * reads none of its constants.
 */
package com.veldenia.smma;

public interface smmaConstants {
}
