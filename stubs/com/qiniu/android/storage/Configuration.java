// Replacement for the Qiniu storage SDK's upload settings. The backend replacement at the address
// in the system property "sing.server" takes each file whole in one request, so only the timeouts
// and the retry count apply; chunking, https, zone and resume-record settings are taken and unused.
package com.qiniu.android.storage;

import com.qiniu.android.common.AutoZone;
import com.qiniu.android.storage.persistent.FileRecorder;

public class Configuration {
    final int connectTimeout;
    final int responseTimeout;
    final int retryMax;

    private Configuration(Builder builder) {
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
        retryMax = builder.retryMax;
    }

    public static class Builder {
        private int connectTimeout = 10;
        private int responseTimeout = 60;
        private int retryMax = 3;

        public Builder chunkSize(int size) {
            return this;
        }

        public Builder putThreshhold(int size) {
            return this;
        }

        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder useHttps(boolean useHttps) {
            return this;
        }

        public Builder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        public Builder retryMax(int times) {
            retryMax = times;
            return this;
        }

        public Builder zone(AutoZone zone) {
            return this;
        }

        public Builder recorder(FileRecorder recorder, KeyGenerator keyGenerator) {
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
