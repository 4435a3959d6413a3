/*
 * Source of a server-driven layout, where a null result means loading failed.
 */
package com.telriro.premiumhelper.serverdriven.loading

import com.evritec.composeremote.component.LayoutWithVariables

interface UiLoader {
    suspend fun loadJson(): LayoutWithVariables?
}
