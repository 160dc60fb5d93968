/* Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): no network; messages are delivered by calling onMessageReceived. */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A data message. Messages built here carry no notification part. */
public final class RemoteMessage {

    /** The notification part of a message. */
    public static final class Notification {
        private Notification() {
        }
    }

    private final Map<String, String> mData;

    private RemoteMessage(Map<String, String> data) {
        mData = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    /** The data payload (never null). */
    public Map<String, String> getData() {
        return mData;
    }

    /** Null: a message built with Builder has no notification part. */
    public Notification getNotification() {
        return null;
    }

    public static final class Builder {
        private final Map<String, String> mData = new LinkedHashMap<>();

        /** to (the recipient) is not needed locally. */
        public Builder(String to) {
        }

        public Builder addData(String key, String value) {
            mData.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(mData);
        }
    }
}
