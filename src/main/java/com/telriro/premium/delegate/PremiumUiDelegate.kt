/*
 * Connects an activity's lifecycle to a state owner's flows. The delegate registers itself as a
 * lifecycle observer at construction and starts collecting on onCreate. It passes each UiState to
 * the renderer and turns each UiEvent into navigation or finishing the activity.
 */
package com.telriro.premium.delegate

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.telriro.premium.base.UiEvent
import com.telriro.premium.base.UiState
import kotlinx.coroutines.launch

/**
 * Премиум
 *
 * @property activity - экран платежный
 * @property stateOwner - бизнес-логика
 * @property renderer - обработчик событий
 */
class PremiumUiDelegate<SS>(

    private val activity: ComponentActivity,

    private val stateOwner: StateOwner<SS>,

    private val renderer: Renderer<SS>
) : DefaultLifecycleObserver {

    /**
     * Both collectors run in the activity's lifecycleScope, on the main thread. repeatOnLifecycle
     * cancels them when the activity drops below STARTED and relaunches them on the next start, so
     * nothing is delivered while the activity is stopped.
     */
    private fun observeFlows() {
        activity.lifecycleScope.launch {
            activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // States and events are collected in sibling coroutines, so a suspended collector
                // of one flow does not hold up the other.
                launch {
                    stateOwner.uiState.collect { value: UiState<SS> ->
                        when (value) {
                            is UiState.Loading -> {
                                renderer.onLoading()
                            }

                            is UiState.Success -> {
                                renderer.onSuccess(value.data)
                            }

                            is UiState.Error -> {
                                renderer.onError(value.exception)
                            }
                        }
                    }
                }

                launch {
                    stateOwner.events.collect { value: UiEvent ->
                        when (value) {
                            is UiEvent.Navigate -> {
                                // The target activity is started first and this one finished
                                // afterwards, which leaves the premium screen off the back stack.
                                val intent = Intent(activity, value.target)
                                activity.startActivity(intent)
                                activity.finish()
                            }

                            UiEvent.Finish -> {
                                activity.finish()
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * If the delegate is built after the activity has already been created, the lifecycle still
     * delivers onCreate to the newly added observer.
     */
    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onCreate(
        owner: LifecycleOwner
    ) {
        // Launching once here avoids piling up duplicate collectors; the repeated stop and start
        // cycles are handled inside observeFlows.
        observeFlows()
    }


    /**
     * Receives exactly one callback per emitted UiState, always on the main thread.
     */
    interface Renderer<SS> {
        fun onSuccess(
            data: SS
        )

        fun onError(
            e: Exception
        )

        fun onLoading()

        companion object {

            fun <SS> create(

            ): Renderer<SS> {
                // Each call returns a new instance.
                return RendererImpl()
            }
        }
    }

}
