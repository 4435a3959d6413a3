/*
 * Gson TypeToken for List<String>, keeping the element type for JSON parsing.
 */
package com.elvalia.stickerlibdata.data.db.market

import com.google.gson.reflect.TypeToken

class StringListTurnsType : TypeToken<List<String>>()
