/*
 * Carries a single flag saying whether the header should be visible.
 */
package ru.cyvodex.casesimulator

class HeaderVisibilityEvent(val visible: Boolean)
