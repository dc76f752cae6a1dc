/*
 * Gives any implementing class default log methods that forward to LogHelper. LogHelper writes to
 * the Android log under the tag "Crypto" only when the shared settings level allows it. Each
 * message is prefixed with the thread name, the class's simple name and its identity hash.
 */
package app.logging

import android.util.Log

interface Logger {
    fun getTag(): String = LogHelper.tagPrefix(this)
    fun log(message: String) = LogHelper.debug(this, message)
    fun logDebug(message: String) = LogHelper.debug(this, message)
    fun logVerbose(message: String) = LogHelper.verbose(this, message)

    object LogHelper {
        fun debug(logger: Logger, message: String) {
            // Enum comparison follows declaration order NONE < DEBUG < ALL, so debug output
            // appears at DEBUG and ALL.
            if (settings.level >= LogLevel.DEBUG) {
                Log.d("Crypto", logger.getTag() + message)
            }
        }

        fun verbose(logger: Logger, message: String) {
            // Verbose output needs the highest level, ALL.
            if (settings.level >= LogLevel.ALL) {
                Log.v("Crypto", logger.getTag() + message)
            }
        }

        fun abbreviate(logger: Logger, o: Any?): String {
            return o?.toString()?.let { s->
                when {
                    // Strings over 24 characters keep their first and last 8 characters, so a
                    // 30-character string becomes 19 characters.
                    s.length > 24 -> s.substring(0..7) + "..." + s.substring(s.length - 8, s.length)
                    else -> s
                }
            } ?: "null"
        }

        fun tagPrefix(logger: Logger): String {
            val thread = Thread.currentThread()
            // The identity hash tells apart instances of the same class in the log.
            return "[${thread.name}]-${logger.javaClass.simpleName}{${System.identityHashCode(logger)}} - "
        }
    }


    enum class LogLevel {
        NONE, DEBUG, ALL
    }

    /**
     * The private constructor and val level mean the level is fixed when instance is created.
     */
    class LogSettings private constructor(
        val level:LogLevel = LogLevel.NONE) {
        companion object {
            val instance = LogSettings()
        }
    }

    companion object {
        val settings = LogSettings.instance
    }
}
