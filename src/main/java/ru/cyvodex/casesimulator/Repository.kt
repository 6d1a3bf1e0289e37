/*
 * A process-wide singleton of public mutable fields: the selected case and item, the dropped item
 * and case, and a SoundPool with its SparseIntArray. Each starts null or empty.
 */
package ru.cyvodex.casesimulator

import android.media.SoundPool
import android.util.SparseIntArray

import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.Item

object Repository {
    var selectedCase: Case? = null
    var selectedItem: Item? = null
    var soundPool: SoundPool? = null
    var soundMap: SparseIntArray = SparseIntArray()

    var dropItem: Item? = null
    var dropCase: Case? = null

}
