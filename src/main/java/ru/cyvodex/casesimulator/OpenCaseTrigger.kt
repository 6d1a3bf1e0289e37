/*
 * Carries one flag, fromClicker, which is false unless given at construction.
 */
package ru.cyvodex.casesimulator

class OpenCaseTrigger(
    val fromClicker: Boolean = false
)
