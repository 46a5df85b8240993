/*
 * Schedules the RTT sync job with the platform JobScheduler. scheduleBackgroundSync holds lock
 * while it checks the registered SDK instances through _Logs. Only when both checks pass does it
 * take an interval from _Logs and pass it to scheduleFetchJob, which builds a JobInfo for
 * RttSyncJob. Exceptions along that path are logged, not rethrown.
 */
package com.moengage.rtt.internal

import android.Manifest
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import coil.util._Logs
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.utils.CoreUtils

/**
 * Contains helper functions for app background handling.
 *
 * @suppress
 */
internal object BackgroundSyncManager {
    /**
     * Serializes scheduleBackgroundSync, so concurrent callers cannot interleave their checks and
     * scheduling.
     */
    val lock = Any()

    /**
     * Schedules the background sync job if the feature is enabled for any instance and background
     * data sync is enabled.
     */
    fun scheduleBackgroundSync(context: Context) {
        synchronized(lock) {
            try {
                val instanceList = SdkInstanceManager.instances

                if (!_Logs.isFeatureEnabledForAnyInstance(context, instanceList) ||
                    !_Logs.isBackgroundDataSyncEnabled(instanceList)
                ) {
                    Logger.print { "scheduleBackgroundSync() : Background sync not required, not scheduling." }
                    return
                }
                val backgroundSyncInterval = _Logs.getBackgroundSyncInterval(instanceList)
                scheduleFetchJob(backgroundSyncInterval, context)
            } catch (e: Exception) {
                Logger.print(1, e) { "scheduleBackgroundSync() : error." }
            }
        }
    }

    fun scheduleFetchJob(interval: Long, context: Context) {
        val serviceComponent = ComponentName(context, RttSyncJob::class.java)
        // JOB_ID is fixed, so scheduling again replaces any pending job with the same id rather
        // than adding a second one.
        val builder = JobInfo.Builder(JOB_ID, serviceComponent)
        // scheduled execution time will never be later than.
        builder.setOverrideDeadline(interval + ONE_HOUR_DELAY)
        // scheduled execution time will never be earlier than.
        builder.setMinimumLatency(interval)
        CoreUtils.addRequiredNetworkTypeToJob(context, builder)

        // setPersisted requires RECEIVE_BOOT_COMPLETED, so it is set only when that permission is
        // granted; otherwise the job does not survive a reboot.
        if (CoreUtils.hasPermission(context, Manifest.permission.RECEIVE_BOOT_COMPLETED)) {
            builder.setPersisted(true)
        }
        val jobScheduler =
            context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val resultCode = jobScheduler.schedule(builder.build())
        // Logs true only when schedule returns RESULT_SUCCESS.
        Logger.print { BUILDER + (resultCode == JobScheduler.RESULT_SUCCESS) }
    }

    private const val BUILDER = "RTT_BackgroundSync_BackgroundSyncManager if builder success:"
    /**
     * In milliseconds, matching the interval; for example, an interval of 3,600,000 gives a
     * deadline of 7,200,000.
     */
    private const val ONE_HOUR_DELAY = 60 * 60 * 1000L // 1 Hour
    private const val JOB_ID = 91001
}
