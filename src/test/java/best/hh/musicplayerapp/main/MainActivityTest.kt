package best.hh.musicplayerapp.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room

import best.hh.musicplayerapp.BuildConfig
import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.ad.BackAdmobDialogFragment
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.db.AppDatabase
import best.hh.musicplayerapp.musicplayer.MusicPlayerActivity.Companion.FROM
import best.hh.musicplayerapp.song.YoutubeItemViewHolder
import best.hh.musicplayerapp.util.FileUtils
import best.hh.musicplayerapp.util.SharedHelper

import com.google.android.gms.ads.formats.UnifiedNativeAd

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    // Lets the io thread and the main looper run: until done, or for the given rounds.
    private fun settle(rounds: Int = 20, done: () -> Boolean = { false }) {
        for (i in 0 until rounds) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
    }

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(500) { activity.viewModel.allSongsFromDb.value!!.isNotEmpty() }
        return activity
    }

    private fun row(activity: MainActivity, position: Int) =
        activity.findViewById<RecyclerView>(R.id.songList).findViewHolderForAdapterPosition(position) as YoutubeItemViewHolder

    private fun drawableId(view: ImageView) = shadowOf(view.drawable).createdFromResId

    private fun dialogView(activity: MainActivity, tag: String) =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    @Test
    fun firstStartImportsEveryAssetFileAndALaterStartReadsTheDatabase() {
        val first = start()
        assertEquals(73, first.viewModel.allSongsFromDb.value!!.size)
        assertEquals(73, first.findViewById<RecyclerView>(R.id.songList).adapter!!.itemCount)
        assertTrue(row(first, 0).title.text.endsWith("akinanakamori - Song 1"))
        val preview = first.viewModel.collectionGridListPreview.value!!
        assertEquals(71, preview.size)
        assertEquals(2L, preview.single { it.singer == "saburokitajima" }.sameSingerSize)

        assertEquals(73, start().viewModel.allSongsFromDb.value!!.size)
        val db = Room.databaseBuilder(first, AppDatabase::class.java, "mydb").allowMainThreadQueries().build()
        assertEquals(73, db.getContentDataDAO().getItems().size)
        db.close()
    }
}
