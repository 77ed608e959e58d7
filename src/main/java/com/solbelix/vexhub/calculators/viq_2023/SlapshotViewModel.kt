/*
 * Keeps a running score for a disc game: discs scored in four colored zones, discs taken from
 * three dispensers, and which of two robot slots touches each zone. The processDiscs,
 * processDispenserDiscs, toggleRobotContact and clearScores entry points change the private
 * underscore counters. They then call calculateScore, which recomputes the total and a validity
 * flag from all of that state. Each public MutableLiveData mirrors one private value and is set
 * right after that value changes. The press and release methods only flip button flags for the UI
 * and never touch the score.
 */
package com.solbelix.vexhub.calculators.viq_2023

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SlapshotViewModel : ViewModel() {

    /**
     * Private counters are what the score is computed from; the matching public LiveData only
     * echoes them for observers.
     */
    private var _yellowScored = 0
    private var _purpleScored = 0
    private var _blueScored = 0
    private var _greenScored = 0
    private var _yellowDispenserDiscs = 0
    private var _blueDispenserDiscs = 0
    private var _purpleDispenserDiscs = 0

    /**
     * Each zone holds one flag per robot slot, so toggleRobotContact accepts only index 0 or 1;
     * any other index throws IndexOutOfBoundsException.
     */
    private val _robotContact = mutableMapOf(
        SlapshotZoneColors.YELLOW to mutableListOf(false, false),
        SlapshotZoneColors.BLUE to mutableListOf(false, false),
        SlapshotZoneColors.GREEN to mutableListOf(false, false),
        SlapshotZoneColors.PURPLE to mutableListOf(false, false)
    )
    /**
     * Created without an initial value, so these LiveData fields hold null until the first call
     * that sets them.
     */
    var robotContact = MutableLiveData<Map<SlapshotZoneColors, List<Boolean>>>()
    var yellowScored = MutableLiveData<Int>()
    var greenScored = MutableLiveData<Int>()
    var blueScored = MutableLiveData<Int>()
    var purpleScored = MutableLiveData<Int>()
    var score = MutableLiveData<Int>()
    private var _score = 0
    private var _validScore = true
    var validScore = MutableLiveData<Boolean>()
    private val _minusButtonPressed = mutableMapOf(
        SlapshotZoneColors.YELLOW to false,
        SlapshotZoneColors.BLUE to false,
        SlapshotZoneColors.GREEN to false,
        SlapshotZoneColors.PURPLE to false
    )
    var minusButtonsPressed = MutableLiveData<Map<SlapshotZoneColors, Boolean>>()
    private val _dispenserMinusButtonPressed = mutableMapOf(
        SlapshotDispenserColors.YELLOW to false,
        SlapshotDispenserColors.BLUE to false,
        SlapshotDispenserColors.PURPLE to false
    )
    var dispenserMinusButtonsPressed = MutableLiveData<Map<SlapshotDispenserColors, Boolean>>()
    private val _plusButtonPressed = mutableMapOf(
        SlapshotZoneColors.YELLOW to false,
        SlapshotZoneColors.BLUE to false,
        SlapshotZoneColors.GREEN to false,
        SlapshotZoneColors.PURPLE to false
    )
    var plusButtonsPressed = MutableLiveData<Map<SlapshotZoneColors, Boolean>>()
    private val _dispenserPlusButtonPressed = mutableMapOf(
        SlapshotDispenserColors.YELLOW to false,
        SlapshotDispenserColors.BLUE to false,
        SlapshotDispenserColors.PURPLE to false
    )
    var dispenserPlusButtonPressed = MutableLiveData<Map<SlapshotDispenserColors, Boolean>>()
    var yellowDispenserDiscs = MutableLiveData<Int>()
    var blueDispenserDiscs = MutableLiveData<Int>()
    var purpleDispenserDiscs = MutableLiveData<Int>()

    fun toggleRobotContact(color: SlapshotZoneColors, index: Int) {
        // Toggles the chosen zone at this index and clears the same index in every other zone
        for (zone in _robotContact) {
            // Example: with YELLOW at [true, false], toggling BLUE at index 0 gives YELLOW [false,
            // false] and BLUE [true, false], so one robot slot touches at most one zone at a time.
            zone.value[index] = zone.key == color && !zone.value[index]
            robotContact.value = _robotContact
        }
        calculateScore()
    }

    fun processMinus(color: SlapshotZoneColors, numObjects:Int) {
        // The request is clamped to the combined count of all zones, not the chosen zone, and
        // coerceAtLeast then stops the zone going below zero. Example: yellow 2 and green 5 with a
        // request of 4 on yellow gives total 7, so yellow drops to 0.
        var actualObjects = numObjects
        val total = _yellowScored + _greenScored + _blueScored + _purpleScored
        if (total - actualObjects < 0) {
            actualObjects = total
        }
        // A request of zero, including a zero routed here by processDiscs, changes nothing and
        // skips the recalculation.
        if(actualObjects > 0) {
            when (color) {
                SlapshotZoneColors.YELLOW -> {
                    _yellowScored = (_yellowScored - actualObjects).coerceAtLeast(0)
                    yellowScored.value = _yellowScored
                }
                SlapshotZoneColors.GREEN -> {
                    _greenScored = (_greenScored - actualObjects).coerceAtLeast(0)
                    greenScored.value = _greenScored
                }
                SlapshotZoneColors.BLUE -> {
                    _blueScored = (_blueScored - actualObjects).coerceAtLeast(0)
                    blueScored.value = _blueScored
                }
                SlapshotZoneColors.PURPLE -> {
                    _purpleScored = (_purpleScored - actualObjects).coerceAtLeast(0)
                    purpleScored.value = _purpleScored
                }
                else -> {}
            }
            calculateScore()
        }
    }

    /**
     * Press and release calls only publish pressed flags for the UI buttons, and the score does
     * not depend on them.
     */
    fun processMinusPressed(color: SlapshotZoneColors) {
        _minusButtonPressed[color] = true
        minusButtonsPressed.value = _minusButtonPressed
    }

    fun processMinusReleased(color: SlapshotZoneColors) {
        _minusButtonPressed[color] = false
        minusButtonsPressed.value = _minusButtonPressed
    }

    fun processDispenserMinusPressed(color: SlapshotDispenserColors) {
        _dispenserMinusButtonPressed[color] = true
        dispenserMinusButtonsPressed.value = _dispenserMinusButtonPressed
    }

    fun processDispenserMinusReleased(color: SlapshotDispenserColors) {
        _dispenserMinusButtonPressed[color] = false
        dispenserMinusButtonsPressed.value = _dispenserMinusButtonPressed
    }

    fun processPlus(color: SlapshotZoneColors, numObjects:Int) {
        val total = _yellowScored + _greenScored + _blueScored + _purpleScored
        // All four zones share a limit of 45 discs. Example: with 43 already scored, adding 5 adds
        // only 2.
        val unused = 45 - total
        when (color) {
            SlapshotZoneColors.YELLOW -> {
                _yellowScored += numObjects.coerceAtMost(unused)
                yellowScored.value = _yellowScored
            }
            SlapshotZoneColors.GREEN -> {
                _greenScored += numObjects.coerceAtMost(unused)
                greenScored.value = _greenScored
            }
            SlapshotZoneColors.BLUE -> {
                _blueScored += numObjects.coerceAtMost(unused)
                blueScored.value = _blueScored
            }
            SlapshotZoneColors.PURPLE -> {
                _purpleScored += numObjects.coerceAtMost(unused)
                purpleScored.value = _purpleScored
            }
            else -> {}
        }
        calculateScore()
    }

    fun processPlusPressed(color: SlapshotZoneColors) {
        _plusButtonPressed[color] = true
        plusButtonsPressed.value = _plusButtonPressed
    }

    fun processPlusReleased(color: SlapshotZoneColors) {
        _plusButtonPressed[color] = false
        plusButtonsPressed.value = _plusButtonPressed
    }

    fun processDispenserPlusPressed(color: SlapshotDispenserColors) {
        _dispenserPlusButtonPressed[color] = true
        dispenserPlusButtonPressed.value = _dispenserPlusButtonPressed
    }

    fun processDispenserPlusReleased(color: SlapshotDispenserColors) {
        _dispenserPlusButtonPressed[color] = false
        dispenserPlusButtonPressed.value = _dispenserPlusButtonPressed
    }

    /**
     * Positive counts go to processDispenserPlus. Zero and negative counts go to
     * processDispenserMinus with the sign flipped, where zero does nothing.
     */
    fun processDispenserDiscs(color: SlapshotDispenserColors, numObjects:Int) {
        if (numObjects > 0) {
            processDispenserPlus(color, numObjects)
        } else {
            processDispenserMinus(color, -numObjects)
        }
    }

    fun processDispenserPlus(color: SlapshotDispenserColors, numObjects:Int) {
        val total = _yellowDispenserDiscs + _blueDispenserDiscs + _purpleDispenserDiscs
        // Dispensers share the same 45-disc limit and also have per-color caps of 9, 20 and 16.
        // Example: yellow at 8 plus 3 gives 11, which is capped to 9.
        val unused = 45 - total
        when (color) {
            SlapshotDispenserColors.YELLOW -> {
                _yellowDispenserDiscs = (_yellowDispenserDiscs + numObjects.coerceAtMost(unused)).coerceAtMost(9)
                yellowDispenserDiscs.value = _yellowDispenserDiscs
            }
            SlapshotDispenserColors.BLUE -> {
                _blueDispenserDiscs = (_blueDispenserDiscs + numObjects.coerceAtMost(unused)).coerceAtMost(20)
                blueDispenserDiscs.value = _blueDispenserDiscs
            }
            SlapshotDispenserColors.PURPLE -> {
                _purpleDispenserDiscs = (_purpleDispenserDiscs + numObjects.coerceAtMost(unused)).coerceAtMost(16)
                purpleDispenserDiscs.value = _purpleDispenserDiscs
            }
            else -> {}
        }
        calculateScore()
    }

    fun processDispenserMinus(color: SlapshotDispenserColors, numObjects:Int) {
        var actualObjects = numObjects
        val total = _yellowDispenserDiscs + _blueDispenserDiscs + _purpleDispenserDiscs
        // As in processMinus, the clamp uses the total across all dispensers, and the per-color
        // floor of zero does the rest.
        if (total - actualObjects < 0) {
            actualObjects = total
        }
        if(actualObjects > 0) {
            when (color) {
                SlapshotDispenserColors.YELLOW -> {
                    _yellowDispenserDiscs = (_yellowDispenserDiscs - actualObjects).coerceAtLeast(0)
                    yellowDispenserDiscs.value = _yellowDispenserDiscs
                }
                SlapshotDispenserColors.BLUE -> {
                    _blueDispenserDiscs = (_blueDispenserDiscs - actualObjects).coerceAtLeast(0)
                    blueDispenserDiscs.value = _blueDispenserDiscs
                }
                SlapshotDispenserColors.PURPLE -> {
                    _purpleDispenserDiscs = (_purpleDispenserDiscs - actualObjects).coerceAtLeast(0)
                    purpleDispenserDiscs.value = _purpleDispenserDiscs
                }
                else -> {}
            }
            calculateScore()
        }
    }

    /**
     * The sign chooses the direction, so one handler can serve both increment and decrement
     * inputs.
     */
    fun processDiscs(color: SlapshotZoneColors, numObjects:Int) {
        if (numObjects > 0) {
            processPlus(color, numObjects)
        } else {
            processMinus(color, -numObjects)
        }
    }

    /**
     * Zone weights are yellow 1, purple 2, blue 3 and green 4, and each dispenser disc adds 1.
     * Example: 3 green discs with both robots touching green give 3*4 + 2*3 = 18.
     */
    fun calculateScore() {
        var score = _yellowScored
        score +=  _purpleScored * 2
        score +=  _blueScored * 3
        score +=  _greenScored * 4
        // Each robot in contact with a zone adds that zone's scored discs once more
        score += (_robotContact[SlapshotZoneColors.YELLOW]?.count{it} ?: 0) * _yellowScored
        score += (_robotContact[SlapshotZoneColors.PURPLE]?.count{it} ?: 0) * _purpleScored
        score += (_robotContact[SlapshotZoneColors.BLUE]?.count{it} ?: 0) * _blueScored
        score += (_robotContact[SlapshotZoneColors.GREEN]?.count{it} ?: 0) * _greenScored
        score += (_yellowDispenserDiscs * 1)
        score += (_blueDispenserDiscs * 1)
        score += (_purpleDispenserDiscs * 1)
        _score = score
        // The this qualifier is needed because the local variable score shadows the LiveData
        // field.
        this.score.value = _score
        // Valid only if no more discs are scored than were removed from the dispensers
        _validScore = _yellowScored + _blueScored + _greenScored + _purpleScored <= _yellowDispenserDiscs + _blueDispenserDiscs + _purpleDispenserDiscs
        validScore.value = _validScore
    }

    /**
     * Resets counters, dispensers and robot contact, but leaves the button-pressed maps as they
     * are.
     */
    fun clearScores() {
        _yellowScored = 0
        yellowScored.value = 0
        _purpleScored = 0
        purpleScored.value = 0
        _blueScored = 0
        blueScored.value = 0
        _greenScored = 0
        greenScored.value = 0
        _yellowDispenserDiscs = 0
        yellowDispenserDiscs.value = 0
        _blueDispenserDiscs = 0
        blueDispenserDiscs.value = 0
        _purpleDispenserDiscs = 0
        purpleDispenserDiscs.value = 0
        // The contact lists are cleared in place, so the map keeps the same list objects.
        for (zone in _robotContact) {
            for (index in zone.value.indices) {
                _robotContact[zone.key]?.set(index, false)
            }
        }
        robotContact.value = _robotContact
        // Recalculating here publishes a score of 0 and a valid flag of true, because 0 scored is
        // not more than 0 dispensed.
        calculateScore()
    }
}
