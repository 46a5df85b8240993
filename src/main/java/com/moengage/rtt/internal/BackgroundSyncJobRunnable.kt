package com.moengage.rtt.internal

import android.app.job.JobParameters
import android.content.Context
import com.facebook.internal.FragmentWrapper
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.listeners.OnJobCompleteListener
import com.moengage.core.internal.model.JobMeta
import java.util.concurrent.CountDownLatch
import okio.Okio__OkioKt

/**
 * This runnable implements a background sync mechanism. It submits sync tasks for all registered
 * instances, waits for them to complete, and then reschedules the background sync job before
 * notifying the OnJobCompleteListener that the job has finished.
 */
internal class BackgroundSyncJobRunnable(
    private val context: Context,
    private val jobParameters: FragmentWrapper,
) : Runnable {
    override fun run() {
        val instanceList = SdkInstanceManager.instances
        // One count per instance; with no instances the count is zero and await returns at once.
        val countDownLatch = CountDownLatch(instanceList.size)
        instanceList.forEach { (_, instance) ->
            Job("RTT_BACKGROUND_DATA_SYNC", true) {
                if (!Okio__OkioKt.isForeground) {
                    val controller = RttInstanceProvider.getControllerForInstance(instance)
                    val job = Job("RTT_CAMPAIGN_SYNC", true) {
                        RttSyncAdapter.syncCampaigns(context, controller)
                    }
                    controller.sdkInstance.taskHandler.execute(job)
                }
                // Counts down whether or not a campaign sync was queued, so the latch also opens
                // while in the foreground.
                countDownLatch.countDown()
            }.also(instance.taskHandler::submit)
        }
        // Blocks this thread with no timeout until every instance's job has counted down.
        countDownLatch.await()
        // The next sync is scheduled before completion is reported to the listener.
        BackgroundSyncManager.scheduleBackgroundSync(context)
        (jobParameters.nativeFragment as OnJobCompleteListener).jobComplete(
            JobMeta(
                jobParameters.supportFragment as JobParameters
            )
        )
    }
}
