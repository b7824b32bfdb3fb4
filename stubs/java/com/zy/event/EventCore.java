/*
 * In this stub nothing leaves the process: init only logs the base URL and channel and ignores the
 * context. pushEvent only logs the event, with its properties merged over the shared public data,
 * and sends it nowhere. User properties are kept in memory per user ID, for each named instance
 * returned by get.
 */
package com.zy.event;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the event plugin: the client-side work only. Public data is merged into each pushed
 * event, per-user properties are kept, and every call logs what it did under the tag EventCore.
 */
public class EventCore {
    private static final String TAG = "EventCore";
    private static final Map<String, EventCore> CORES = new HashMap<>();
    private final Map<String, Object> publicData = new TreeMap<>();
    private final Map<String, Map<String, Object>> users = new HashMap<>();

    public static synchronized EventCore get(String name) {
        EventCore core = CORES.get(name);
        if (core == null) {
            CORES.put(name, core = new EventCore());
        }
        return core;
    }

    private Map<String, Object> user(String userId) {
        Map<String, Object> properties = users.get(userId);
        if (properties == null) {
            users.put(userId, properties = new TreeMap<>());
        }
        return properties;
    }

    public void init(Context context, String baseURL, String channel) {
        Log.i(TAG, "init " + baseURL + " " + channel);
    }

    public void pushEvent(String eventName, String userId, HashMap<String, Object> eventProperties) {
        Map<String, Object> event = new TreeMap<>(publicData);
        event.putAll(eventProperties);
        Log.i(TAG, "pushEvent " + eventName + " " + userId + " " + event);
    }

    public void userSet(String userId, HashMap<String, Object> userProperties) {
        user(userId).putAll(userProperties);
        Log.i(TAG, "userSet " + userId + " " + user(userId));
    }

    /**
     * Numbers are added to what the user has; a property it lacks starts at 0.
     */
    public void userAdd(String userId, HashMap<String, Integer> userNumberProperties) {
        Map<String, Object> properties = user(userId);
        for (Map.Entry<String, Integer> entry : userNumberProperties.entrySet()) {
            Object old = properties.get(entry.getKey());
            int base = old instanceof Number ? ((Number) old).intValue() : 0;
            properties.put(entry.getKey(), base + entry.getValue());
        }
        Log.i(TAG, "userAdd " + userId + " " + properties);
    }

    /**
     * Only properties the user does not have yet are set.
     */
    public void userOnce(String userId, HashMap<String, Object> userOnceProperties) {
        Map<String, Object> properties = user(userId);
        for (Map.Entry<String, Object> entry : userOnceProperties.entrySet()) {
            if (!properties.containsKey(entry.getKey())) {
                properties.put(entry.getKey(), entry.getValue());
            }
        }
        Log.i(TAG, "userOnce " + userId + " " + properties);
    }

    public void userUnset(String userId, String... properties) {
        for (String property : properties) {
            user(userId).remove(property);
        }
        Log.i(TAG, "userUnset " + userId + " " + user(userId));
    }

    public void userDel(String userId) {
        users.remove(userId);
        Log.i(TAG, "userDel " + userId);
    }

    public void addOrUpdatePublicData(String key, Object value) {
        publicData.put(key, value);
        Log.i(TAG, "publicData " + publicData);
    }

    public void addOrUpdatePublicData(HashMap<String, Object> properties) {
        publicData.putAll(properties);
        Log.i(TAG, "publicData " + publicData);
    }

    public void removePublicData(String key) {
        publicData.remove(key);
        Log.i(TAG, "publicData " + publicData);
    }
}
