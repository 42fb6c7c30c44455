/*
 * Redisplay settings the API exchanges: always, limited or unspecified.
 */
package mek.stripeterminal.api

enum class AllowRedisplayApi {
    ALWAYS,
    LIMITED,
    UNSPECIFIED,
}
