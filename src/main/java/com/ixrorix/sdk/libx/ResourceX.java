/*
 * Looks up resource IDs by name in the app's own package; Resources.getIdentifier returns 0 when
 * nothing of that type matches.
 */
package com.ixrorix.sdk.libx;

import android.content.Context;
import android.content.res.Resources;

public class ResourceX {

  /**
   * defType is the resource type name, such as layout, id or style.
   */
  private static int getResourceId(Context context, String name, String defType) {
    Resources resources = context.getResources();
    return resources.getIdentifier(name, defType, context.getPackageName());
  }

  public static int getLayoutId(Context context, String name) {
    return getResourceId(context, name, "layout");
  }

  public static int getId(Context context, String name) {
    return getResourceId(context, name, "id");
  }

  public static int getStyle(Context context, String name) {
    return getResourceId(context, name, "style");
  }
}
