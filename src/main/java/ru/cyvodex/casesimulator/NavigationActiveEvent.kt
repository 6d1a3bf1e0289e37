/*
 * Carries one NavigationButton and has no behavior of its own.
 */
package ru.cyvodex.casesimulator

import ru.cyvodex.casesimulator.navigation.NavigationButton

class NavigationActiveEvent(
    val navigationButton: NavigationButton
)
