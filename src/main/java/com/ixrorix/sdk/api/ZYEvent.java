/*
 * Event reporting: per-user events, user property set, add, set-once, unset and delete, and public
 * data by key, which SdkJobsTest shows merged into later pushed events.
 */
package com.ixrorix.sdk.api;

import java.util.HashMap;

public interface ZYEvent {
    void pushEvent(String eventName, String userId, HashMap<String, Object> eventProperties);

    void userSet(String userId, HashMap<String, Object> userProperties);

    void userAdd(String userId, HashMap<String, Integer> userNumberProperties);

    void userOnce(String userId, HashMap<String, Object> userOnceProperties);

    void userUnset(String userId, String... properties);

    void userDel(String userId);

    void addOrUpdatePublicData(String key, Object value);

    void addOrUpdatePublicData(HashMap<String, Object> properties);

    void removePublicData(String key);
}
