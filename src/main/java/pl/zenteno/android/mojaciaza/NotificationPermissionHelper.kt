/*
 * Runs the notification permission flow for an activity. On Android 13 and later it creates the
 * channel, then logs a grant, shows an explanatory dialog, shows a snackbar or launches the
 * POST_NOTIFICATIONS request. On older versions it only checks whether notifications are enabled.
 * The dialog's confirm button and the direct request both end in
 * requestPostNotificationsPermission, and the snackbar's action opens the app's system settings
 * page. The caller owns the launcher, so the result is handled outside this object.
 */
package pl.zenteno.android.mojaciaza

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar

object NotificationPermissionHelper {
    @JvmStatic
    fun createNotificationChannel(context: Context) {
        // The result can be null; in that case the safe call at the end skips registration without
        // error.
        val notificationManager = getNotificationManager(context)

        // Notification channels exist only from Android 8.0, so on older versions nothing is
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Create the NotificationChannel
            val name = context.getString(
                R.string.notificationChannelTitle, context.getString(
                    R.string.app_name
                )
            )
            val descriptionText = context.getString(
                R.string.notificationChannelDescription, context.getString(
                    R.string.app_name
                )
            )
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // The id is fixed, so every call targets the same channel; registering an existing id
            // again does not create a second channel.
            val channel = NotificationChannel("pl.zenteno.android.mojaciaza", name, importance)
            channel.description = descriptionText
            // Register the channel with the system
            channel.enableLights(true)
            channel.enableVibration(true)
            notificationManager?.createNotificationChannel(channel)
        }
    }

    @JvmStatic
    fun getNotificationManager(context: Context): NotificationManager? {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
    }

    @JvmStatic
    fun checkNotificationPermission(
        snackbarView: View,
        activity: Activity,
        resultLauncher: ActivityResultLauncher<Array<String>>,
        showPermissionDialogFirst: Boolean
    ) {
        // Check notification permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Build notification channels (Used to configure the notification styles.)
            createNotificationChannel(activity)
            // The channel is created before this check so that it exists whichever branch follows.
            if (hasNotificationPermission(activity)) {
                Logger.log("NotificationPermissionHelper", "permissions is granted")
            } else {
                // With showPermissionDialogFirst the rationale check is skipped, and the request
                // is launched only if the user confirms the dialog.
                if (showPermissionDialogFirst) showPermissionDialog(activity, resultLauncher)
                else {
                    // Explain to the user why the permission is needed when the system suggests it.
                    if (activity.shouldShowRequestPermissionRationale(
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                    ) {
                        showNotificationSnackbar(activity, snackbarView)
                    } else { // Request permission.
                        // shouldShowRequestPermissionRationale is false both before the first
                        // request and after the user has blocked further prompts, so both cases
                        // launch the request here.
                        requestPostNotificationsPermission(resultLauncher)
                    }
                }
            }
        } else {
            // Before Android 13 only check whether notifications are enabled.
            if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                // There is no runtime permission to request here, so the only remedy offered is
                // the settings link in the snackbar.
                Logger.log("NotificationPermissionHelper", "showNotificationSnackbar")
                showNotificationSnackbar(activity, snackbarView)
            }
        }
    }

    /**
     * Uses a dialog to inform the user of the reason why the application needs to send notifications.
     */
    @JvmStatic
    fun showPermissionDialog(
        activity: Activity,
        resultLauncher: ActivityResultLauncher<Array<String>>
    ) {
        AlertDialog.Builder(activity).apply {
            this.setTitle(R.string.notification_dialog_title)
            this.setMessage(R.string.notification_dialog_content)
            // The button label names settings, but confirming launches the runtime permission
            // request rather than opening settings.
            this.setPositiveButton(R.string.notifications_settings) { dialog, id ->
                onPermissionDialogConfirmed(resultLauncher, dialog, id)
            }
            this.setNegativeButton(R.string.cancel_caps) { dialog, id ->
                onPermissionDialogCancelled(dialog, id)
            }
        }.create().show()
    }

    private fun onPermissionDialogConfirmed(
        resultLauncher: ActivityResultLauncher<Array<String>>,
        dialog: DialogInterface,
        id: Int
    ) {
        // The request is launched before the dialog is dismissed; the result arrives in the
        // callback the caller registered with the launcher.
        requestPostNotificationsPermission(resultLauncher)
        dialog.dismiss()
    }

    private fun onPermissionDialogCancelled(dialog: DialogInterface, id: Int) {
        // Cancelling only closes the dialog and makes no request, so a later call to
        // checkNotificationPermission goes through the same checks again.
        dialog.dismiss()
    }

    private fun openAppSettings(activity: Activity, view: View) {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // A package URI holding this app's package name selects the app's own details page.
            data = Uri.fromParts("package", activity.packageName, null)
        }.also { activity.startActivity(it) }
    }

    fun requestPostNotificationsPermission(resultLauncher: ActivityResultLauncher<Array<String>>) {
        resultLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
    }

    fun hasNotificationPermission(context: Context): Boolean = ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.POST_NOTIFICATIONS
    ) == PackageManager.PERMISSION_GRANTED

    fun showNotificationSnackbar(activity: Activity, view: View) {
        // The long duration leaves time to tap the settings action before the snackbar hides.
        Snackbar.make(view, R.string.error_check_notification_permissions, Snackbar.LENGTH_LONG)
            .setAction(R.string.notifications_settings) {
                openAppSettings(activity, it)
            }
            .show()
    }
}
