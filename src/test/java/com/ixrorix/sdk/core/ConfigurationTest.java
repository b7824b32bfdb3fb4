/*
 * Checks Configuration's static plugin-list helpers: reading the list from saved settings or from
 * bundled assets, parsing plugin JSON, merging one PluginInfo into a list, and setting a version
 * by name. The merge and version helpers change the given ArrayList in place, which is why the
 * tests inspect that same list after each call.
 */
package com.ixrorix.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixrorix.sdk.SdkTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** The plugin list rules of Configuration. */
public class ConfigurationTest extends SdkTestBase {

    /**
     * Wraps the entries in a growable ArrayList, because combinePlugins appends to the list it is
     * given, and the fixed-size list from Arrays.asList would refuse that.
     */
    private static ArrayList<Configuration.PluginInfo> list(Configuration.PluginInfo... infos) {
        return new ArrayList<>(Arrays.asList(infos));
    }

    @Test
    public void savedListWinsOverVersionsJson() {
        // Robolectric gives each test a fresh application, so nothing has been saved yet and the
        // list comes from the bundled assets.
        ArrayList<Configuration.PluginInfo> fromAssets = Configuration.getPluginInfoFromLocal(app);
        assertEquals(1, fromAssets.size());
        assertEquals("event.apk", fromAssets.get(0).name);
        assertEquals(2, fromAssets.get(0).version);

        // Once a list is saved, it is read back in place of the assets' entry, with name, version,
        // enable and url all kept.
        Configuration.savePluginInfoToLocal(app, list(new Configuration.PluginInfo("a.apk", 5, false, "u")));
        ArrayList<Configuration.PluginInfo> saved = Configuration.getPluginInfoFromLocal(app);
        assertEquals(1, saved.size());
        assertEquals("a.apk", saved.get(0).name);
        assertEquals(5, saved.get(0).version);
        assertFalse(saved.get(0).enable);
        assertEquals("u", saved.get(0).url);
    }

    @Test
    public void parseStopsAtTheFirstBadEntry() {
        // The second entry has no url, so parsing ends there. Entry a is kept, and entry c, though
        // complete, is dropped rather than skipped over.
        String json = "{\"plugins\":[{\"name\":\"a\",\"version\":1,\"enable\":true,\"url\":\"\"},"
                + "{\"name\":\"b\",\"version\":2,\"enable\":true},"
                + "{\"name\":\"c\",\"version\":3,\"enable\":true,\"url\":\"\"}]}";
        ArrayList<Configuration.PluginInfo> parsed = Configuration.parsePluginJson(json);
        assertEquals(1, parsed.size());
        assertEquals("a", parsed.get(0).name);
        // Text that is not JSON gives an empty list instead of an exception.
        assertTrue(Configuration.parsePluginJson("not json").isEmpty());
    }

    @Test
    public void combineCopiesEnableOrVersionAndAppendsUnknownNames() {
        // Two entries share the name a, to show that a merge reaches every entry with that name.
        ArrayList<Configuration.PluginInfo> target = list(
                new Configuration.PluginInfo("a", 1, true, ""), new Configuration.PluginInfo("a", 1, true, ""));
        // With the flag true only enable is copied: both a entries become disabled, while version
        // stays 1 although the source has 7.
        Configuration.combinePlugins(target, new Configuration.PluginInfo("a", 7, false, ""), true);
        assertFalse(target.get(0).enable);
        assertFalse(target.get(1).enable);
        assertEquals(1, target.get(0).version);

        // With the flag false the version is copied instead: entry 1 becomes 7 and keeps enable
        // false, though the source has true.
        Configuration.combinePlugins(target, new Configuration.PluginInfo("a", 7, true, ""), false);
        assertEquals(7, target.get(1).version);
        assertFalse(target.get(1).enable);

        // A name not in the list is appended at its end, giving three entries.
        Configuration.combinePlugins(target, new Configuration.PluginInfo("b", 3, true, ""), false);
        assertEquals(3, target.size());
        assertEquals("b", target.get(2).name);
    }

    @Test
    public void updatePluginVersionChangesEveryEntryOfThatName() {
        ArrayList<Configuration.PluginInfo> target = list(new Configuration.PluginInfo("a", 1, true, ""),
                new Configuration.PluginInfo("b", 1, true, ""), new Configuration.PluginInfo("a", 2, true, ""));
        // Both a entries take 9 whatever they held (1 and 2), and b is left at 1. The unknown name
        // z changes none of the three entries.
        Configuration.updatePluginVersion(target, "a", 9);
        Configuration.updatePluginVersion(target, "z", 5);
        assertEquals(9, target.get(0).version);
        assertEquals(1, target.get(1).version);
        assertEquals(9, target.get(2).version);
    }
}
