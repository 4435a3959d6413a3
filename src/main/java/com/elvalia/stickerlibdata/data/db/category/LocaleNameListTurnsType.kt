package com.elvalia.stickerlibdata.data.db.category

import com.google.gson.reflect.TypeToken
import com.elvalia.stickerlibdata.data.remote.model.LocaleName

// Keeps the generic list type for JSON conversion of locale names.
class LocaleNameListTurnsType : TypeToken<List<LocaleName>>()
