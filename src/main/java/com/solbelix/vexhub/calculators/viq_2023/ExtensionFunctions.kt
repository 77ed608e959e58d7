package com.solbelix.vexhub.calculators.viq_2023

import android.content.res.Resources
import android.content.res.TypedArray

inline fun <reified T : Enum<T>> TypedArray.getEnum(index: Int, default: T): T {
    val typeNdx: Int = this.getInt(index, -1)
    // A missing attribute reads as -1 and gives the default. Otherwise the stored integer is used
    // as an ordinal, so it must match the enum declaration order.
    return if (typeNdx < 0) default else enumValues<T>()[typeNdx]
}

// Helper used to create a list of resource IDs from a single array resource
fun Resources.getResourceIdListFromArray(arrayResId: Int): List<Int> {
    val outList = mutableListOf<Int>()
    val typedArray = obtainTypedArray(arrayResId)
    for (i in 0 until typedArray.length()) {
        // Entries that are not resources come back as -1.
        outList.add(typedArray.getResourceId(i, -1))
    }
    typedArray.recycle()
    return outList.toList()
}
