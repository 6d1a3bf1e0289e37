/*
 * Exposes a click counter as LiveData that is posted from Config.clickerCounter at creation; each
 * click posts the current value minus one.
 */
package ru.cyvodex.casesimulator

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class ClickerViewModel(application: Application) : AndroidViewModel(application)
{
    val clickCounter: MutableLiveData<Int> = MutableLiveData()

    init {
        clickCounter.postValue(Config.clickerCounter)
    }

    fun click()
    {
        clickCounter.postValue(clickCounter.value!! - 1)
    }
}
