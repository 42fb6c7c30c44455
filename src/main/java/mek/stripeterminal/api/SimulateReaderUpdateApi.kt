/*
 * Which update a simulated reader offers, carried as SimulatedReaderConfig's update.
 */
package mek.stripeterminal.api

enum class SimulateReaderUpdateApi {
    AVAILABLE,
    NONE,
    REQUIRED,
    RANDOM,
}
