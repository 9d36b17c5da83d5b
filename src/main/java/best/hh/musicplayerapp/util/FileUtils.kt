/*
 * Turns a stream, such as an asset file, into one string.
 */
package best.hh.musicplayerapp.util

import java.io.InputStream

object FileUtils {
    /**
     * Reads everything as UTF-8 text; use closes the stream even when reading fails.
     */
    fun getJsonFromAsset(input: InputStream): String = input.bufferedReader().use { it.readText() }
}
