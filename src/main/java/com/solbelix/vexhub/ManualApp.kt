package com.solbelix.vexhub

import android.app.Application
import android.content.Context
import android.util.Log

import com.solbelix.vexhub.data.Document
import com.solbelix.vexhub.data.DocumentsDb
import com.solbelix.vexhub.data.Game
import com.solbelix.vexhub.data.PatchTracker
import com.solbelix.vexhub.manual.data.ManualDb

class ManualApp : Application() {
    companion object {
        private const val TAG = "ManualApp"
    }
    override fun onCreate() {
        super.onCreate()
        val context: Context = this
        val patchTracker = PatchTracker(context)

        // This resets the ManualDbs of every game that has a manual.
        if (!patchTracker.hasPatchBeenApplied(Constants.PATCH_FIX_SEARCH_TABLES)) {
            Log.v(TAG, "applying patch 1")
            var cleared = true
            DocumentsDb.getInstance(context).games.forEach {
                // Only subscribed games and their manual documents are cleared.
                if (it.state != Game.STATE_NOT_SUBSCRIBED) {
                    it.documents.forEach { doc ->
                        if (doc.type == Document.TYPE_MANUAL) {
                            Log.d(TAG, "clearing manual contents for ${it.gameId}")
                            if (!ManualDb.getInstance(context, it.gameId).clearAllTables()) cleared = false
                        }
                    }
                }
            }

            // Marked applied only after every clear succeeds, so a failed clear or a crash partway
            // makes the reset run again on the next launch.
            if (cleared) patchTracker.setPatchApplied(Constants.PATCH_FIX_SEARCH_TABLES)
        }

    }
}
