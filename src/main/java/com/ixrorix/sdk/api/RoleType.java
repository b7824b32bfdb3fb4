/*
 * The three moments at which ZYUser.reportRole can be called.
 */
package com.ixrorix.sdk.api;

/**
 * 上报角色的时机。
 */
public enum RoleType {
    CREATE_ROLE,
    ENTER_GAME,
    LEVEL_UP
}
