/*
 * Sends a key to every connected Wear OS node from a background thread. doInBackground first
 * collects the connected node ids, waiting at most 500 ms for them. It then sends the key as a
 * "/trip" message to each node in turn, blocking until each send completes. Caught failures are
 * logged and do not reach the caller.
 */
package com.dalrotia.merci.app.service

import android.content.Context
import android.os.AsyncTask
import timber.log.Timber
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.Wearable
import java.util.HashSet
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class WearSyncTask(
        private val key: String,
        private var context: Context)
    : AsyncTask<Void, Void, Void?>() {

    private fun getNearbyNodeIds(): Collection<String> {
        // The HashSet drops duplicate ids. If the node lookup fails or times out, the set comes
        // back empty and no message is sent.
        val results = HashSet<String>()
        val task = Wearable.getNodeClient(context).connectedNodes

        try {
            val nodes = Tasks.await(task, 500, TimeUnit.MILLISECONDS)

            for (node in nodes) {
                results.add(node.id)
            }
        } catch (exception: ExecutionException) {
            Timber.e("Task failed: " + exception)
        } catch (exception: InterruptedException) {
            Timber.e("Interrupt occurred: " + exception)
        } catch (exception: TimeoutException) {
            Timber.e("Failed after timeout " + exception)
        }

        return results
    }

    override fun doInBackground(vararg args: Void?): Void? {
        val nearbyNodes = getNearbyNodeIds()

        for (nodeId in nearbyNodes) {
            sendMessage(nodeId, "/trip", key)
        }

        return null
    }

    private fun sendMessage(nodeId: String, path: String, message: String) {
        // The payload is the key encoded as UTF-8 bytes.
        val task = Wearable.getMessageClient(context).sendMessage(nodeId, path, message.toByteArray())

        try {
            // Waits with no timeout, so a stalled send holds this background thread and delays the
            // nodes after it.
            val result = Tasks.await(task)
            Timber.e("Task result: ${result!!}")
        } catch (exception: ExecutionException) {
            Timber.e("Task failed: " + exception)
        } catch (exception: InterruptedException) {
            Timber.e("Interrupt occurred: " + exception)
        }
    }

}
