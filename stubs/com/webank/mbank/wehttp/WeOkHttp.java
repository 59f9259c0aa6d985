/*
 * Stand-in for the face SDK's HTTP client (the SDK is not served): it sends nothing and keeps the
 * timeouts and log level that it is given.
 */
package com.webank.mbank.wehttp;

public class WeOkHttp {
    private final Config config = new Config();

    public Config config() {
        return config;
    }

    public static class Config {
        public long connectTimeout;
        public long readTimeout;
        public long writeTimeout;
        public WeLog.Level level = WeLog.Level.NONE;

        public Config timeout(long connect, long read, long write) {
            connectTimeout = connect;
            readTimeout = read;
            writeTimeout = write;
            return this;
        }

        public Config log(WeLog.Level level) {
            this.level = level;
            return this;
        }
    }
}
