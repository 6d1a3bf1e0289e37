package ru.cyvodex.casesimulator

/**
 * Used event for start the music again
 */
class UpdateMusicState
