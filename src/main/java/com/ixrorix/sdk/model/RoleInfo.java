/*
 * Role details passed with reportRole. toString lists all five fields, printing unset ones as
 * null, and SdkJobsTest expects that exact text as the report toast.
 */
package com.ixrorix.sdk.model;

/**
 * 上报的角色信息。
 */
public class RoleInfo {
    public String zoneId;
    public String zoneName;
    public String roleId;
    public String roleName;
    public String roleLevel;

    @Override
    public String toString() {
        return "RoleInfo{" +
                "zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                '}';
    }
}
