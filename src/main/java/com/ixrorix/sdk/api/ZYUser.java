/*
 * Account actions for the host game: login, user switch, real-name and phone flows, exit and role
 * reports, plus two status checks on the logged-in user.
 */
package com.ixrorix.sdk.api;

import android.app.Activity;

import com.ixrorix.sdk.model.RoleInfo;

public interface ZYUser {
    void login(Activity activity);

    void changeUser(Activity activity);

    void realName(Activity activity);

    void phoneBind(Activity activity);

    void exit(Activity activity);

    void reportRole(Activity activity, RoleType roleType, RoleInfo roleInfo);

    boolean isRealName();

    boolean isMobileBind();
}
