/*
 * Tracks events by forwarding each call, by reflection, to an EventCore object from the
 * "com.zy.event" plugin. setUp loads that class through the plugin's class loader and obtains the
 * instance from its static get method. init and every interface method then call the method of the
 * same name on that instance. The parameter type arrays must match EventCore's declared signatures
 * exactly, because reflection looks methods up by those types. setUp must run before any other
 * call.
 */
package com.ixrorix.sdk.impl;

import android.content.Context;

import com.ixrorix.core.PluginManager;
import com.ixrorix.sdk.api.ZYEvent;
import com.ixrorix.sdk.core.SDKCore;
import com.ixrorix.sdk.libx.Reflect;

import java.util.HashMap;

public class ZYEventImpl implements ZYEvent {
    /**
     * Set only by setUp and null until it succeeds.
     */
    private Object eventCore;

    public void setUp() {
        try {
            Context context = SDKCore.get().getApplication();
            PluginManager pluginManager = PluginManager.getInstance(context);
            ClassLoader classLoader = pluginManager.getLoadedPlugin("com.zy.event").getClassLoader();
            Class<?> eventCoreClass = classLoader.loadClass("com.zy.event.EventCore");
            eventCore = Reflect.invokeStaticMethod(eventCoreClass, "get", new Class[]{
                    String.class
            }, new Object[]{
                    "ZYEventImpl"
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not part of the ZYEvent interface; it must be called after setUp and before events are
     * pushed.
     */
    public void init(Context context, String baseURL, String channel) {
        Reflect.invokeMethod(eventCore, "init", new Class[]{
                Context.class, String.class, String.class
        }, new Object[]{
                context, baseURL, channel
        });
    }

    @Override
    public void pushEvent(String eventName, String userId, HashMap<String, Object> eventProperties) {
        // The types are declared as HashMap.class, so EventCore must declare HashMap parameters,
        // not Map.
        Reflect.invokeMethod(eventCore, "pushEvent", new Class[]{
                String.class, String.class, HashMap.class
        }, new Object[]{
                eventName, userId, eventProperties
        });
    }

    @Override
    public void userSet(String userId, HashMap<String, Object> userProperties) {
        Reflect.invokeMethod(eventCore, "userSet", new Class[]{
                String.class, HashMap.class
        }, new Object[]{
                userId, userProperties
        });
    }

    @Override
    public void userAdd(String userId, HashMap<String, Integer> userNumberProperties) {
        Reflect.invokeMethod(eventCore, "userAdd", new Class[]{
                String.class, HashMap.class
        }, new Object[]{
                userId, userNumberProperties
        });
    }

    @Override
    public void userOnce(String userId, HashMap<String, Object> userOnceProperties) {
        Reflect.invokeMethod(eventCore, "userOnce", new Class[]{
                String.class, HashMap.class
        }, new Object[]{
                userId, userOnceProperties
        });
    }

    @Override
    public void userUnset(String userId, String... properties) {
        // The varargs arrive as one String[] and are passed as a single argument, matching a
        // String[] parameter.
        Reflect.invokeMethod(eventCore, "userUnset", new Class[]{
                String.class, String[].class
        }, new Object[]{
                userId, properties
        });
    }

    @Override
    public void userDel(String userId) {
        Reflect.invokeMethod(eventCore, "userDel", new Class[]{
                String.class
        }, new Object[]{
                userId
        });
    }

    @Override
    public void addOrUpdatePublicData(String key, Object value) {
        // The two addOrUpdatePublicData overloads are told apart only by their parameter type
        // arrays: (String, Object) here and (HashMap) below.
        Reflect.invokeMethod(eventCore, "addOrUpdatePublicData", new Class[]{
                String.class, Object.class
        }, new Object[]{
                key, value
        });
    }

    @Override
    public void addOrUpdatePublicData(HashMap<String, Object> properties) {
        Reflect.invokeMethod(eventCore, "addOrUpdatePublicData", new Class[]{
                HashMap.class
        }, new Object[]{
                properties
        });
    }

    @Override
    public void removePublicData(String key) {
        Reflect.invokeMethod(eventCore, "removePublicData", new Class[]{
                String.class
        }, new Object[]{
                key
        });
    }
}
