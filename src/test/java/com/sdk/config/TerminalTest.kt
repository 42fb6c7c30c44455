/*
 * Checks that Gson fills a Terminal from JSON whose keys match its constructor fields, that the
 * result equals and hashes like a directly built one, and that a different kernelID breaks
 * equality.
 */
package com.sdk.config

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class TerminalTest {
    private val terminal = Terminal("A0000000031010", 7, "Visa", true, "03", listOf("9F02"))

    @Test
    fun readsJsonAndComparesAllFields() {
        val json = """{"aid":"A0000000031010","minlen":7,"product":"Visa","asi":true,"kernelID":"03","data":["9F02"]}"""
        val read = Gson().fromJson(json, Terminal::class.java)
        assertEquals(terminal, read)
        assertEquals(terminal.hashCode(), read.hashCode())
        assertNotEquals(terminal, Terminal("A0000000031010", 7, "Visa", true, "02", listOf("9F02")))
    }
}
