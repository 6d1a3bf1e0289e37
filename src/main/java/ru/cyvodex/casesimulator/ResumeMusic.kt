package ru.cyvodex.casesimulator

/**
 * Used event for resume music
 */
class ResumeMusic
