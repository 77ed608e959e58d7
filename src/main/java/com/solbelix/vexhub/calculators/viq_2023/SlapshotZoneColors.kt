/*
 * Lists the four zone colors that SlapshotViewModel counts and weights separately.
 */
package com.solbelix.vexhub.calculators.viq_2023

enum class SlapshotZoneColors {
    YELLOW,
    GREEN,
    BLUE,
    PURPLE
}
