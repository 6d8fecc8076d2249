/*
 * Checks the factory's lookup in a map of classes to providers. An exact key yields its provider's
 * instance. A requested class with no key is served through a key class assignable to it. A class
 * that matches no key throws IllegalArgumentException.
 */
package com.obrorex.accurategroup.rapidsketch.viewmodel

import android.arch.lifecycle.ViewModel
import org.junit.Assert.assertSame
import org.junit.Test
import javax.inject.Provider

class AppViewModelFactoryTest {
    open class Area : ViewModel()
    class Room : Area()
    class Label : ViewModel()
    class Unknown : ViewModel()

    private val room = Room()
    private val label = Label()
    private val factory = AppViewModelFactory(mapOf(
        Room::class.java to Provider<ViewModel> { room },
        Label::class.java to Provider<ViewModel> { label }))

    @Test
    fun createsTheExactClassOrElseAnAssignableOneAndRefusesUnknownClasses() {
        assertSame(label, factory.create(Label::class.java))
        // Area has no key, but its subclass Room has one.
        assertSame(room, factory.create(Area::class.java))
        try {
            factory.create(Unknown::class.java)
            throw AssertionError("an unknown class was created")
        } catch (expected: IllegalArgumentException) {
        }
    }
}
