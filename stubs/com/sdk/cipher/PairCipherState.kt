// Stand-in for the string-protection runtime's pair-decoder state used by com.sdk.config.Terminal:
// the fields the decoder reads and writes, nothing more.
package com.sdk.cipher

class PairCipherState {
    var index = 0
    var first = '\u0000'
    var second = '\u0000'
    var firstRow = 0
    var secondRow = 0
    var firstColumn = 0
    var secondColumn = 0
}
