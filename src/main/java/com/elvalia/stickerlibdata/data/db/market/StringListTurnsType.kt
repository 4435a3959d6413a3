package com.elvalia.stickerlibdata.data.db.market

import ne.a_2

/**
 * Subclassing keeps the full generic type List<String> in the supertype signature.
 */
class StringListTurnsType : a_2<List<String>>()
