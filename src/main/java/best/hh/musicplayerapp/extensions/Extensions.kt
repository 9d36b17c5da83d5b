/*
 * Helpers that render HTML into a TextView and parse JSON arrays with Gson into database rows or
 * song items, and one that fills in random view counts.
 */
package best.hh.musicplayerapp.extensions

import android.text.Html
import android.widget.TextView

import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.db.ContentDataEntity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlin.random.Random

/**
 * Tags in the text are rendered, not shown, so "Plain <b>title</b>" displays as "Plain title".
 */
fun TextView.html(text: String) {
    // Legacy mode keeps the older paragraph spacing of Html.fromHtml.
    this.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
}

/**
 * The anonymous TypeToken keeps the element type at runtime, so Gson builds ContentDataEntity
 * objects rather than maps.
 */
fun parseContentDataList(json: String): List<ContentDataEntity> =
    Gson().fromJson(json, object : TypeToken<List<ContentDataEntity>>() {}.type)

/**
 * Same parse as the entity list, but into ContentData.Item objects.
 */
fun parseSongList(json: String): List<ContentData.Item> =
    Gson().fromJson(json, object : TypeToken<List<ContentData.Item>>() {}.type)

// Gives each song a random view count, as the catalogue has none.
fun setRandomViews(list: List<ContentData.Item>): List<ContentData.Item> =
    list.onEach { it.view = Random.nextInt(1000, 1000000).toString() }
