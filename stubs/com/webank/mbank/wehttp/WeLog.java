/*
 * Stand-in for the face SDK's HTTP log levels (the SDK is not served).
 */
package com.webank.mbank.wehttp;

public class WeLog {
    public enum Level {
        NONE,
        BODY
    }
}
