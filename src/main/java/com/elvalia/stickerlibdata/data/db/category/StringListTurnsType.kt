package com.elvalia.stickerlibdata.data.db.category

import com.google.gson.reflect.TypeToken

// Keeps the generic list type for JSON conversion of string lists.
class StringListTurnsType : TypeToken<List<String>>()
