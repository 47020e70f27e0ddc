package util

import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo

/**
 * Whether the app holds the runtime permissions its manifest asks for: null when it asks for none,
 * false when one of them is not granted.
 */
class PermissionChecker {
    fun check(activity: Activity): Boolean? {
        val info: PackageInfo = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS)
        val runtime = info.requestedPermissions.orEmpty().filter {
            activity.packageManager.getPermissionInfo(it, 0).protection == PermissionInfo.PROTECTION_DANGEROUS
        }
        if (runtime.isEmpty()) return null
        return runtime.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
    }
}
