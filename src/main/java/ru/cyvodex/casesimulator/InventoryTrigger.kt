/*
 * Declares an empty class with no fields, so instances carry no data.
 */
package ru.cyvodex.casesimulator

class  InventoryTrigger
