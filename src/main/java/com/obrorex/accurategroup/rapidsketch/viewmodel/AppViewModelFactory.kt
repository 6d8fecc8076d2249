/*
 * A ViewModelProvider.Factory that builds view models from an injected map of classes to
 * providers. create tries an exact key first, then falls back to the first key that is a subtype
 * of the requested class, and fails for classes that have no match.
 */
package com.obrorex.accurategroup.rapidsketch.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class AppViewModelFactory @Inject constructor(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator: Provider<out ViewModel>? = creators[modelClass]
        if (creator == null) {
            // If several keys are subtypes, the map's iteration order decides which one wins.
            for ((key, value) in creators) {
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        creator ?: throw IllegalArgumentException("unknown model class $modelClass")
        try {
            return creator.get() as T? ?: throw TypeCastException("null cannot be cast to non-null type T")
        } catch (e: Exception) {
            // Any exception from the provider, including the null check above, is rethrown wrapped
            // in RuntimeException, while the unknown-class error above escapes unwrapped.
            throw RuntimeException(e)
        }

    }
}
