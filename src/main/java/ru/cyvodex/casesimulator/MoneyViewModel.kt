package ru.cyvodex.casesimulator

import android.app.Application
import android.preference.PreferenceManager

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The player's balance. It starts at Config.startMoney and is kept in the preferences after each
 * change, so it survives a restart.
 */
class MoneyViewModel(application: Application) : AndroidViewModel(application)
{
    private val preferences = PreferenceManager.getDefaultSharedPreferences(application)
    /**
     * The balance is stored as a string. A missing or unparsable value starts from
     * Config.startMoney.
     */
    private val balance = MutableLiveData(preferences.getString(MONEY_KEY, null)?.toDoubleOrNull() ?: Config.startMoney)
    val money: LiveData<Double> = balance

    /**
     * Adds delta to the balance; a negative delta spends.
     */
    fun changeMoney(delta: Double)
    {
        val newBalance = (balance.value ?: Config.startMoney) + delta
        balance.value = newBalance
        // Nothing bounds the result, so callers check the balance before spending.
        preferences.edit().putString(MONEY_KEY, newBalance.toString()).apply()
    }

    companion object {
        private const val MONEY_KEY = "money"
    }
}
