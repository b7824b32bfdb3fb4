/*
 * Keeps the plugin list, holding each plugin's name, version, enable flag and URL. The list is
 * stored as JSON in SharedPreferences, with assets/versions.json as the fallback when nothing is
 * saved. The class also provides the two on-disk directories that PluginLoader copies plugin files
 * into and reads them from. Saving and parsing use the same shape,
 * {"plugins":[{"name","version","enable","url"}]}, so a saved list reads back through
 * parsePluginJson.
 */
package com.ixrorix.sdk.core;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Configuration {
    private static final String PREF_KEY_PLUGIN = "pref_key_plugin";
    private static final String PREF_NAME = "com.zenvono.pay_0";
    private static final String PLUGIN_DIR = "plugins";

    /**
     * Resolves files/cache/plugins in app-private storage and creates it on first use.
     */
    public static File getCachePluginDir(Context context) {
        File file = new File(context.getFilesDir(), "cache/" + PLUGIN_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Resolves files/plugins, the update location PluginLoader prefers over the cache when its
     * version is not lower.
     */
    public static File getUpdatePluginDir(Context context) {
        File file = new File(context.getFilesDir(), PLUGIN_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * isUpdated is not written, so it reads back as false. A JSONException drops the whole save
     * and leaves the previous stored value in place.
     */
    public static void savePluginInfoToLocal(Context context, ArrayList<PluginInfo> pluginInfo) {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            for (PluginInfo info : pluginInfo) {
                JSONObject value = new JSONObject();
                value.put("name", info.name);
                value.put("version", info.version);
                value.put("enable", info.enable);
                value.put("url", info.url);
                jsonArray.put(value);
            }
            json.put("plugins", jsonArray);
        } catch (JSONException e) {
            return;
        }

        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putString(PREF_KEY_PLUGIN, json.toString()).apply();
    }

    /**
     * A saved value always wins; versions.json only supplies the default when the preference key
     * is absent, and an unreadable asset leaves an empty or partial default.
     */
    public static ArrayList<PluginInfo> getPluginInfoFromLocal(Context context) {
        StringBuilder versionsJson = new StringBuilder();

        try (InputStream is = context.getAssets().open("versions.json")) {

            byte[] tmp = new byte[1024 * 4];
            int len;
            while ((len = is.read(tmp)) != -1) {
                versionsJson.append(new String(tmp, 0, len));
            }
        } catch (IOException e) {
            // 读取失败时使用已读到的内容作为默认值
        }

        String defValues = versionsJson.toString();
        return parsePluginJson(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString(PREF_KEY_PLUGIN, defValues));
    }

    public static ArrayList<PluginInfo> parsePluginJson(String json) {
        ArrayList<PluginInfo> list = new ArrayList<>();
        try {
            // An empty or invalid string throws here and yields an empty list; a bad entry stops
            // the loop, and only the entries before it are kept.
            JSONArray jsonArray = new JSONObject(json).getJSONArray("plugins");
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                JSONObject value = jsonArray.getJSONObject(i);
                list.add(new PluginInfo(
                        value.getString("name"),
                        value.getInt("version"),
                        value.getBoolean("enable"),
                        value.getString("url")));
            }
        } catch (JSONException e) {
            // 解析失败时返回已解析的部分
        }
        return list;
    }

    /**
     * Merges info into targetList by name. For each match, isEnable true copies only the enable
     * flag and false copies only the version; with no match, info itself is appended. Example: a
     * target holding {a, v2, enabled} merged with {a, v5, disabled} and isEnable false becomes {a,
     * v5, enabled}.
     */
    public static void combinePlugins(ArrayList<PluginInfo> targetList, PluginInfo info, boolean isEnable) {
        boolean isNew = true;
        for (PluginInfo pluginInfo : targetList) {
            if (pluginInfo.name.equals(info.name)) {
                isNew = false;

                if (isEnable) {
                    pluginInfo.enable = info.enable;
                } else {
                    pluginInfo.version = info.version;
                }
            }
        }

        if (isNew) {
            targetList.add(info);
        }
    }

    /**
     * Every entry with a matching name gets the new version; a name not in the list changes
     * nothing.
     */
    public static void updatePluginVersion(ArrayList<PluginInfo> jsonList, String name, int version) {
        for (PluginInfo info : jsonList) {
            if (info.name.equals(name)) {
                info.version = version;
            }
        }
    }

    /**
     * The same folder name serves as the assets subfolder of bundled plugins, which are read as
     * plugins/<name>.
     */
    public static String getAssetsDir() {
        return PLUGIN_DIR;
    }

    public static class PluginInfo {
        String name;
        int version;
        boolean enable;
        String url;
        boolean isUpdated;

        public PluginInfo(String name, int version, boolean enable, String url) {
            this.name = name;
            this.version = version;
            this.enable = enable;
            this.url = url;
        }
    }
}
