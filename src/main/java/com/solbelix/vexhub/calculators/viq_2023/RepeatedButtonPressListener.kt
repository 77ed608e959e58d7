/*
 * Turns a touch on a plus or minus button into one immediate step, then repeated steps while it is
 * held. ACTION_DOWN calls the press callback, calls processObjects once with 1 or -1, sets the
 * matching volatile flag and starts a loop on an IO coroutine. ACTION_UP or ACTION_CANCEL calls
 * the release callback and clears that flag, which ends the loop on its next check. While the
 * button is held, the loop calls processObjects on the main thread with a step that grows from 1
 * to 3.
 */
package com.solbelix.vexhub.calculators.viq_2023

import android.view.MotionEvent
import android.view.View

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RepeatedButtonPressListener(
    val isPlus: Boolean,
    val onPlusPressed: () -> Unit,
    val onPlusReleased: () -> Unit,
    val processObjects: (Int) -> Unit,
    val onMinusPressed: () -> Unit,
    val onMinusReleased: () -> Unit
): View.OnTouchListener {
    val TAG = "RepeatedButtonPressListener"

    @Volatile var isPlusDown: Boolean = false
    @Volatile var isMinusDown: Boolean = false

    val bgScope = CoroutineScope(Dispatchers.IO)

    private suspend fun processRepeatedTouch(multiplier: Int, processObjects: (Int) -> Unit) {

        val touchTimeout: Long = 500
        val cycleDelay: Long = 10

        var touchTime: Long = 0

        var rate = 1

        // Only ACTION_UP or ACTION_CANCEL clears these flags and ends the loop. The multiplier
        // picks which flag to watch.
        while ((isPlusDown == true) && (multiplier == 1) || (isMinusDown == true) && (multiplier == -1)) {
            // Change speed based on how long the button is held
            if (touchTime < 1000) {
                rate = 1
            } else if (touchTime < 3000) {
                rate = 2
            } else rate = 3

            // touchTime grows by 10 each cycle, so this fires at 500, 600, 700 and so on. At 1200
            // it passes 2 times the multiplier. touchTime counts cycles, not wall time, since
            // delay waits at least cycleDelay.
            if ((touchTime >= touchTimeout) && (touchTime % 100 == 0L)) {
                withContext(Dispatchers.Main) {
                    processObjects(rate * multiplier)
                }
            }

            delay(cycleDelay)
            touchTime += cycleDelay
        }
    }



    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                if (isPlus == true) {
                    onPlusPressed()
                    processObjects(1)
                    isPlusDown = true
                    bgScope.launch {
                        processRepeatedTouch(1, processObjects)
                    }
                } else {
                    onMinusPressed()
                    processObjects(-1)
                    isMinusDown = true
                    bgScope.launch {
                        processRepeatedTouch(-1, processObjects)
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {

                if (isPlus == true) {
                    onPlusReleased()
                    isPlusDown = false
                } else {
                    onMinusReleased()
                    isMinusDown = false
                }
            }
        }
        // Returning true on ACTION_DOWN consumes the touch, so the later UP or CANCEL comes here
        // and clears the flag.
        return true
    }
}
