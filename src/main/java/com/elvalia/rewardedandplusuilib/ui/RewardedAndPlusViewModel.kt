/*
 * Keeps one RewardedAndPlusViewState in a StateFlow and exposes it read-only. Each setter copies
 * the current state with the changed field and a new random hashCode. Because hashCode is part of
 * the data class's equality, every copy differs from the last one, and StateFlow, which skips
 * equal values, emits it. notifyDataChanged changes only hashCode, to force a re-emission.
 */
package com.elvalia.rewardedandplusuilib.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.UUID

class RewardedAndPlusViewModel : ViewModel() {

    private val mutableState = MutableStateFlow(RewardedAndPlusViewState.createDefault())
    val state = mutableState.asStateFlow()

    fun canShowPremium(context: Context?): Boolean {
        // This gives false for a null context, since isPremiumAvailable checks the context first.
        return mutableState.value.isPremiumAvailable(context)
    }

    fun notifyDataChanged() {
        viewModelScope.launch {
            // The setters all run on the main thread through viewModelScope, so one change is
            // applied at a time.
            mutableState.value = mutableState.value.let {
                it.copy(
                    hashCode = UUID.randomUUID().hashCode()
                )
            }
        }
    }

    fun setModuleName(name: String) {
        viewModelScope.launch {
            mutableState.value = mutableState.value.let {
                it.copy(
                    moduleName = name,
                    hashCode = UUID.randomUUID().hashCode()
                )
            }
        }
    }

    fun setProItemCount(count: Int) {
        // The count is stored unchanged; it is formatted into text only in getProItemText.
        viewModelScope.launch {
            mutableState.value = mutableState.value.let {
                it.copy(
                    proItemCount = count
                ,
                    hashCode = UUID.randomUUID().hashCode()
                )
            }
        }
    }

    fun setSelectedItemPremium(isSelectedItemPremium: Boolean) {
        viewModelScope.launch {
            mutableState.value = mutableState.value.let {
                it.copy(
                    isSelectedItemPremium = isSelectedItemPremium,
                    hashCode = UUID.randomUUID().hashCode()
                )
            }
        }
    }
}
