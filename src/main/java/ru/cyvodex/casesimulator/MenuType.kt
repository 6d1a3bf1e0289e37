package ru.cyvodex.casesimulator

/**
 * How the screens are reached, named as settings.json's menuType gives it: a main menu screen,
 * or a tab bar under the content.
 */
enum class MenuType {
    mainMenu,
    /**
     * This adds the tab bar and opens at the case list, with no menu screen.
     */
    sideMenu
}
