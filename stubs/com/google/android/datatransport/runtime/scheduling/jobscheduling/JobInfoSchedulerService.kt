// Stands in for Firebase data transport's JobInfoSchedulerService, which uploads the events of a
// backend when its job runs. No backend uploads here, so each job finishes as soon as it can.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Handler
import android.os.Looper
import tasks.DispatchRunnable

class JobInfoSchedulerService : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean =
        Handler(Looper.getMainLooper()).post(DispatchRunnable(7, this, params))

    override fun onStopJob(params: JobParameters?) = false
}
