/*
 * Stand-in for the face SDK's verification modes (the SDK is not served).
 */
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        ACT,
        REFLECTION
    }
}
