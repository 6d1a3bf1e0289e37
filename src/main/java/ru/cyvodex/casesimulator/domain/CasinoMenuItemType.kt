/*
 * The four kinds of entry a CasinoMenuItem can hold.
 */
package ru.cyvodex.casesimulator.domain

enum class CasinoMenuItemType {

    rewardedVideo,
    clicker,
    rateApp,
    dailyReward

}
