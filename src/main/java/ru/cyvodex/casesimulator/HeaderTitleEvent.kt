/*
 * Carries a header title and a plus-button visibility flag, which is visible by default.
 */
package ru.cyvodex.casesimulator

class HeaderTitleEvent(val title: String, val plusButtonVisibility: Boolean = true)
