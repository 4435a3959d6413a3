/*
 * Exception whose message carries the path of a JSON file without content.
 */
package com.elvalia.japperlib.data.exceptions

class EmptyJsonException(path: String) : Exception("Empty json file: $path")
