// Stand-in for the MoEngage SDK's task executor (com.moengage.core.internal.executor), which no
// registry serves: only the members the app calls. Jobs run one after another on one thread.
package com.moengage.core.internal.executor

import java.util.concurrent.Executors

class Job(val jobTag: String, val isSynchronous: Boolean, val task: Runnable)

class TaskHandler {
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "moengage-tasks").apply { isDaemon = true } }

    fun execute(job: Job): Boolean {
        executor.execute(job.task)
        return true
    }

    fun submit(job: Job): Boolean = execute(job)
}
