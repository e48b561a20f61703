/*
 * Supplies one app-wide Greeter and a view model that receives it through its constructor, for the
 * Hilt component test.
 */
package com.jalmetra.lifepoints.di

import androidx.lifecycle.ViewModel
import javax.inject.Inject
import javax.inject.Singleton

/** Kotlin, like the app's view models: javac's Dagger sees these only on the class path. */
@Singleton
class Greeter @Inject constructor() {
    fun greet(name: String) = "Hello, $name"
}

class GreetingViewModel @Inject constructor(val greeter: Greeter) : ViewModel()
