/*
 * Carries a single placement string and has no behavior of its own.
 */
package ru.cyvodex.casesimulator

class ShowFullscreenEvent(
    val placement: String
)
