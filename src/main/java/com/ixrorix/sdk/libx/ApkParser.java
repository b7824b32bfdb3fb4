/*
 * Reads an APK archive's manifest without installing it. It builds an AssetManager by reflection,
 * adds the archive path and opens the binary AndroidManifest.xml. The assets are wrapped in
 * Resources so that attribute values resolve against the archive. The result is a PackageInfo
 * holding the package name, versionCode, versionName, and the application class name and theme.
 * The static parsePackage(Context, File) is the entry point and returns null on any failure.
 * Afterwards getVersionCode reads the stored result.
 */
package com.ixrorix.sdk.libx;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ApkParser {
    private static final String TAG = "ApkParser";
    /**
     * File path of the archive being read, taken from the File passed to the constructor.
     */
    private String mArchiveSourcePath;
    private Context mContext;
    private ConcurrentHashMap<String, List<IntentFilter>> mIntentFilters;
    /**
     * Filled by the private parsePackage; it stays null until that runs.
     */
    private PackageInfo mPackageInfo;
    private XmlResourceParser parser;
    private Resources res;

    public ApkParser(File file, Context context) {
        this.mArchiveSourcePath = file.getPath();
        this.mContext = context;
    }

    /**
     * Returns null for a null or missing file and when parsing fails, so a non-null result always
     * has a package name.
     */
    public static ApkParser parsePackage(Context context, File archiveFilePath) {
        if (archiveFilePath == null || !archiveFilePath.exists()) {
            return null;
        }
        ApkParser parser = new ApkParser(archiveFilePath, context);
        if (!parser.parsePackage()) {
            return null;
        }
        return parser;
    }

    public boolean parsePackage() {

        // Starts as true and is cleared only after the manifest parser has opened, so every
        // earlier exit counts as a failure.
        boolean failed = true;

        AssetManager assetManager = null;
        try {
            assetManager = newAssetManager();
            if (assetManager == null) {
                return false;
            }
            // A cookie of 0 means the archive could not be added; the reflective call returning
            // null is also mapped to 0.
            int cookie = addAssetPath(assetManager, mArchiveSourcePath);
            if (cookie != 0) {
                parser = assetManager.openXmlResourceParser(cookie, "AndroidManifest.xml");
                failed = false;
            } else {
                Log.w(TAG, "Failed adding asset path:" + mArchiveSourcePath);
            }
        } catch (Exception e) {
            Log.w(TAG, "Unable to read AndroidManifest.xml of " + mArchiveSourcePath, e);
        }

        // On failure the AssetManager is closed here, because the success path below is the only
        // other place that closes it.
        if (failed) {
            if (assetManager != null) {
                assetManager.close();
            }
            return false;
        }


        // These Resources wrap the APK's assets so obtainAttributes resolves the archive's own
        // values. The parser and the AssetManager are closed once the manifest has been read.
        res = new Resources(assetManager, mContext.getResources().getDisplayMetrics(), null);

        boolean parsed = parsePackage(res, parser);
        parser.close();
        assetManager.close();
        return parsed;

    }

    /**
     * Fills mPackageInfo. It returns false on XML or I/O errors and on a manifest with no package.
     */
    private boolean parsePackage(Resources rs, XmlResourceParser parser) {
        // A fresh PackageInfo is made on each call, so a parse that fails leaves it partly filled;
        // with no package it keeps versionCode 0.
        mPackageInfo = new PackageInfo();

        try {
            int eventType;
            // Skips ahead to the first start tag, which is the manifest root that carries the
            // package and version attributes.
            do {
                eventType = parser.next();
            } while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT);

            // 获取包名
            String packageName = parser.getAttributeValue(null, "package");
            if (packageName == null) {
                return false;
            }
            mPackageInfo.packageName = packageName.intern();

            // obtainAttributes returns the values in the order of the array passed in. So
            // AndroidManifest_versionCode (0) reads android.R.attr.versionCode, and versionCode
            // defaults to 0 when absent.
            TypedArray sa = rs.obtainAttributes(parser, R.styleable.AndroidManifest);
            mPackageInfo.versionCode = sa.getInteger(R.styleable.AndroidManifest_versionCode, 0);
            String name = sa.getString(R.styleable.AndroidManifest_versionName);
            if (name != null) {
                mPackageInfo.versionName = name.intern();
            }

            // Walks the remaining events until the first application start tag or the end of the
            // document. Other tags, such as permissions, fall through to the break below and are
            // skipped.
            outerloop:
            while (true) {
                eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.END_DOCUMENT:
                        break outerloop;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if (tag.equals("application")) {
                            // Copies the host app's ApplicationInfo and then overrides only
                            // className and theme, so every other field describes the host app
                            // rather than the archive.
                            ApplicationInfo info = mContext.getApplicationInfo();
                            ApplicationInfo applicationInfo = new ApplicationInfo(info);
                            // The manifest TypedArray is recycled before the application one is
                            // obtained, and the last one obtained is recycled after the loop, so
                            // each is recycled once.
                            sa.recycle();
                            sa = rs.obtainAttributes(parser, R.styleable.AndroidManifestApplication);
                            name = sa.getString(R.styleable.AndroidManifestApplication_name);

                            if (name != null) {
                                applicationInfo.className = name.intern();
                            } else {
                                applicationInfo.className = null;
                            }
                            // Resource id of the application theme in the archive, or 0 when the
                            // attribute is absent.
                            applicationInfo.theme = sa.getResourceId(R.styleable.AndroidManifestApplication_theme, 0);

                            mPackageInfo.applicationInfo = applicationInfo;
                            break outerloop;
                        }

                        break;
                }

            }

            sa.recycle();

            return true;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns 0 before a successful parse and when the manifest has no versionCode.
     */
    public int getVersionCode() {
        if (mPackageInfo == null) {
            return 0;
        }
        return mPackageInfo.versionCode;
    }

    /**
     * Builds an AssetManager through its no-argument constructor by reflection and returns null
     * when instantiation or access fails.
     */
    public static AssetManager newAssetManager() {
        AssetManager instance;
        try {
            instance = AssetManager.class.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
        return instance;
    }

    /**
     * Calls addAssetPath by name through Reflect and maps a null result to cookie 0, which
     * parsePackage treats as failure.
     */
    public static int addAssetPath(AssetManager assetManager, String path) {
        Integer cookie = (Integer) Reflect.invokeMethod(assetManager, "addAssetPath", new Class[]{String.class},
                                                    new Object[] {path});
        return cookie == null ? 0 : cookie;
    }


    /**
     * Local attribute tables. Each *_X constant is the position of attribute X in its matching int
     * array. For example, AndroidManifestApplication_name = 2 points at android.R.attr.name, the
     * third entry.
     */
    private final static class R {
        public final static class styleable {
            public static final int AndroidManifest_versionCode = 0;
            public static final int AndroidManifest_versionName = 1;
            public static final int[] AndroidManifest = new int[]{android.R.attr.versionCode,
                    android.R.attr.versionName};


            public static int AndroidManifestApplication_theme = 0;
            public static int AndroidManifestApplication_label = 1;
            public static int AndroidManifestApplication_name = 2;
            public static int AndroidManifestApplication_hardwareAccelerated = 3;
            public static int[] AndroidManifestApplication = new int[]{
                    android.R.attr.theme, android.R.attr.label, android.R.attr.name,
                    android.R.attr.hardwareAccelerated};

            public static int AndroidManifestActivity_theme = 0;
            public static int AndroidManifestActivity_label = 1;
            public static int AndroidManifestActivity_icon = 2;
            public static int AndroidManifestActivity_name = 3;
            public static int AndroidManifestActivity_launchMode = 4;
            public static int AndroidManifestActivity_screenOrientation = 5;
            public static int AndroidManifestActivity_windowSoftInputMode = 6;
            public static int AndroidManifestActivity_hardwareAccelerated = 7;
            public static int[] AndroidManifestActivity = new int[]{
                    android.R.attr.theme, android.R.attr.label, android.R.attr.icon,
                    android.R.attr.name, android.R.attr.launchMode,
                    android.R.attr.screenOrientation, android.R.attr.windowSoftInputMode,
                    android.R.attr.hardwareAccelerated};

            public static int AndroidManifestData_mimeType = 0;
            public static int AndroidManifestData_scheme = 1;
            public static int AndroidManifestData_host = 2;
            public static int AndroidManifestData_port = 3;
            public static int AndroidManifestData_path = 4;
            public static int AndroidManifestData_pathPrefix = 5;
            public static int AndroidManifestData_pathPattern = 6;
            public static int[] AndroidManifestData = new int[]{android.R.attr.mimeType,
                    android.R.attr.scheme, android.R.attr.host, android.R.attr.port,
                    android.R.attr.path, android.R.attr.pathPrefix, android.R.attr.pathPattern};
        }
    }
}
