package com.elvalia.imagesketchlib.sketchdownloader

/**
 * The sketch server refused the request because the device's date is wrong (HTTP 213).
 */
class WrongDateException : Exception("Wrong device date")
