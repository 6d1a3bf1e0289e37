package ru.cyvodex.casesimulator

/**
 * Used event for pause music
 */
class PauseMusic
