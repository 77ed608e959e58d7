/*
 * Declares three dispenser colors; getEnum maps stored indices onto this order.
 */
package com.solbelix.vexhub.calculators.viq_2023

enum class SlapshotDispenserColors {
    YELLOW,
    BLUE,
    PURPLE
}
