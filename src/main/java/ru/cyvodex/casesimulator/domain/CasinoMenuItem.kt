/*
 * Casino menu entry: type, name, reward text, image id, optional image string.
 */
package ru.cyvodex.casesimulator.domain

data class CasinoMenuItem(val type: CasinoMenuItemType, val name: String, val reward: String, val imageId: Int, val image: String? = null)
