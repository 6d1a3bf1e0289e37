/*
 * Carries a single image string and has no behavior of its own.
 */
package ru.cyvodex.casesimulator

class SetBackgroundEvent(
    val image: String,
)
