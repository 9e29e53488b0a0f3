/*
 * Wraps the write-external-storage permission flow for either an activity or a fragment host.
 * ensureWriteStorage passes PermissionUtils a rationale string and three lambdas: one requests the
 * permission, one shows a toast, and one runs the caller's action. Requests use one fixed request
 * code. The host must forward its permission result to onPermissionResult, which runs the success
 * callback only on a grant.
 */
package `in`.eltenix.wa_11_h_a.helper

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import `in`.eltenix.wa_11_h_a.R
import `in`.eltenix.wa_11_h_a.util.PermissionUtils

class PermissionHelper(private val activity: AppCompatActivity) {
    /**
     * The fragment's activity must be an AppCompatActivity when this is constructed. The cast
     * fails for a detached fragment.
     */
    constructor(fragment: Fragment) : this(fragment.activity as AppCompatActivity) {
        this.fragment = fragment
        usesFragment = true
    }

    private var usesFragment = false
    private lateinit var fragment: Fragment

    fun ensureWriteStorage(callback: () -> Unit) {
        val rationale = activity.getString(R.string.msg_permission_rationale_write_storage)
        PermissionUtils.checkPermission(activity, WRITE_EXTERNAL_STORAGE, rationale,
            { requestWriteStorage() },
            {
                Toast.makeText(
                    activity,
                    R.string.msg_permission_rationale_write_storage,
                    Toast.LENGTH_SHORT
                ).show()
            }, { callback() })
    }

    /**
     * Other request codes are ignored, so a host can pass every result through here.
     */
    fun onPermissionResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
        succeed: () -> Unit
    ) {
        when (requestCode) {
            WRITE_EXTERNAL_STORAGE_REQUEST -> {
                // Only the first entry is checked because one permission is requested. An empty
                // array counts as denied.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    succeed()
                } else {
                    Toast.makeText(
                        activity,
                        R.string.msg_permission_rationale_write_storage,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }
    }

    private fun requestWriteStorage() {
        // Requesting through the fragment sends the result to the fragment's callback rather than
        // the activity's.
        if (usesFragment) {
            fragment.requestPermissions(
                arrayOf(WRITE_EXTERNAL_STORAGE),
                WRITE_EXTERNAL_STORAGE_REQUEST
            )
        } else {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(WRITE_EXTERNAL_STORAGE),
                WRITE_EXTERNAL_STORAGE_REQUEST
            )
        }
    }

    companion object {
        private const val WRITE_EXTERNAL_STORAGE_REQUEST = 35
    }
}
