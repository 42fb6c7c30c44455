// Stand-in for the string-protection runtime's shift-decoder state used by com.sdk.config.Terminal:
// the fields the decoder reads and writes, nothing more.
package com.sdk.cipher

class ShiftCipherState {
    var position = 0
    var current = '\u0000'
    var previous = '\u0000'
    var count = 0
}
