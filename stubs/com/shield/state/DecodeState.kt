// Stand-in for the string-protection runtime's decoder state used by ca.dalrerix.agnos.impl.Dev: the
// fields the decoder reads and writes, nothing more.
package com.shield.state

class DecodeState {
    var index = 0
    var current = '\u0000'
    var shift = 0
}
