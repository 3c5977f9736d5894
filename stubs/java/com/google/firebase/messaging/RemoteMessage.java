// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging), which the package
// registry doesn't serve. It keeps what it is given and sends nothing: it only holds the sender
// and the data map a test builds it with.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    private RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * As in the library: new RemoteMessage.Builder(to).setData(map).build(). The stand-in also
     * takes the sender with setFrom.
     */
    public static class Builder {
        private final String to;
        private String from;
        private final Map<String, String> data = new HashMap<String, String>();

        public Builder(String to) {
            // Kept but never read; the library's message returns it from getTo().
            this.to = to;
        }

        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(from, new HashMap<String, String>(data));
        }
    }
}
