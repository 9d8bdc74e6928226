/*
 * Handles a scheduled-sync broadcast by first rescheduling all alarms. When WebDAV is configured
 * and scheduled sync is on, it also queues a one-shot WorkManager sync. If the network is up, it
 * runs a sync at once on an IO coroutine, and a successful result cancels the unique work named
 * WebDavScheduledSyncWork.
 */
package com.example

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.work.WorkManager

import com.example.data.sync.SyncResult
import com.example.data.sync.WebDavScheduledSyncScheduler
import com.example.data.sync.WebDavSyncManager
import com.example.data.sync.WebDavSyncPreferences
import com.example.workers.WebDavOneShotSyncWorker

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * WebDAV 定时同步广播接收器。
 */
class WebDavSyncAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val appContext = context.applicationContext
        // Rescheduling runs before the configuration checks, so the alarms are renewed even when
        // this run returns early.
        WebDavScheduledSyncScheduler.scheduleAll(appContext)

        if (!WebDavSyncPreferences.isConfigured(appContext)) return
        if (!WebDavSyncPreferences.isScheduledSyncEnabled(appContext)) return

        // 通过 WorkManager 排队一次性同步
        WebDavOneShotSyncWorker.enqueueForScheduledSync(appContext)

        // 网络可用时立即同步，成功后取消已排队的定时同步任务
        if (!WebDavSyncManager.isNetworkAvailable(appContext)) return
        // goAsync keeps the broadcast alive after onReceive returns, so finish has to run on every
        // path, which is why it sits in the finally block.
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val syncResult = WebDavSyncManager.sync(appContext, false)
                if (syncResult is SyncResult.Success) {
                    WorkManager.getInstance(appContext).cancelUniqueWork("WebDavScheduledSyncWork")
                }
            } catch (e: Exception) {
            } finally {
                try {
                    pendingResult.finish()
                } catch (e: Exception) {
                }
            }
        }
    }

    companion object {
        const val ACTION_SCHEDULED_WEBDAV_SYNC = "com.example.sync.ACTION_SCHEDULED_WEBDAV_SYNC"
        const val EXTRA_HOUR = "extra_hour"
        const val EXTRA_MINUTE = "extra_minute"
    }
}
