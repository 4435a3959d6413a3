/*
 * Exception whose message carries the path of a JSON file that could not be read.
 */
package com.elvalia.japperlib.data.exceptions

class JsonReadException(path: String) : Exception("Json file could not be read: $path")
