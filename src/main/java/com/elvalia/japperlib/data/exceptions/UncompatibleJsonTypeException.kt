/*
 * Exception without a path, for JSON that does not fit the requested model class.
 */
package com.elvalia.japperlib.data.exceptions

class UncompatibleJsonTypeException : Exception("Json does not fit the requested model class")
