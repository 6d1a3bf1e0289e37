/*
 * Enumerates four navigation destinations; declaration order fixes each ordinal, with cases as 0.
 */
package ru.cyvodex.casesimulator.navigation

enum class NavigationButton {
    cases,
    inventory,
    casino,
    settings
}
