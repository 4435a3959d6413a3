package com.elvalia.magiclib.downloader.client

/**
 * The server refused the request because the device's date is wrong (HTTP 213).
 */
class WrongDateError : Throwable("Wrong device date")
