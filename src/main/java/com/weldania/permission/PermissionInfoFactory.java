/*
 * Builds the ordered map of request codes to permissions that PermissionRequester asks for: fine
 * location under 229 and then coarse location under 230, both with the same title and rationale.
 * The LinkedHashMap sets the asking order, and setPermissions casts to that type.
 */
package com.weldania.permission;

import android.content.Context;

import com.weldania.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionInfoFactory {
    public static Map<Integer, PermissionRequester.PermissionInfo> createPermissionInfos(Context context) {
        Map<Integer, PermissionRequester.PermissionInfo> permissionInfos = new LinkedHashMap<>();
        permissionInfos.put(229, new PermissionRequester.PermissionInfo("android.permission.ACCESS_FINE_LOCATION", context.getString(R.string.title_permission_req), context.getString(R.string.msg_access_fine_location_permission_rationale)));
        permissionInfos.put(230, new PermissionRequester.PermissionInfo("android.permission.ACCESS_COARSE_LOCATION", context.getString(R.string.title_permission_req), context.getString(R.string.msg_access_fine_location_permission_rationale)));

        return permissionInfos;
    }
}
