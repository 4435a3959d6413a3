/*
 * Exception whose message carries the path of a file that is not JSON.
 */
package com.elvalia.japperlib.data.exceptions

class InvalidJsonFileException(path: String) : Exception("Not a json file: $path")
