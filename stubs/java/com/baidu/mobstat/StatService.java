// Stand-in for Baidu Mobile Statistics' com.baidu.mobstat.StatService (the served jar fails the JVM's
// verifier), written from the app's callers: it records the events in memory and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatService {

    /** Whether start was called. */
    public static volatile boolean started;

    /** Every event logged, oldest first; a test may read or clear it. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static void start(Context context) {
        started = true;
    }

    public static void onEvent(Context context, String eventId, String label) {
        events.add(new Event(eventId, label, 1, null));
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
        events.add(new Event(eventId, label, acc, attributes));
    }

    /**
     * One logged event.
     */
    public static class Event {

        public final String id;
        public final String label;
        public final int acc;
        /** A copy of the attributes handed in; null when there were none. */
        public final Map<String, String> attributes;

        Event(String id, String label, int acc, Map<String, String> attributes) {
            this.id = id;
            this.label = label;
            this.acc = acc;
            this.attributes = attributes == null ? null : new HashMap<>(attributes);
        }
    }
}
