/*
 * A class with no fields or behavior, so only its type carries meaning.
 */
package ru.cyvodex.casesimulator

class PreviewCaseTrigger
