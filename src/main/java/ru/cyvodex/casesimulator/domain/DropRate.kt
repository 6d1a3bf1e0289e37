/*
 * Rarity tiers, each with an integer rate; the five rates add up to 10000.
 */
package ru.cyvodex.casesimulator.domain

enum class DropRate(val rate: Int) {

    common(7022),
    uncommon(2258),
    rare(520),
    legendary(136),
    exceedingly(64)

}
