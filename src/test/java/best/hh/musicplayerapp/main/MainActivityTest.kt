/*
 * Drives MainActivity under Robolectric, from the first catalogue import through row binding, the
 * play queue, ticked songs, bookmarks, singer collections and both back-press dialogs. start
 * builds the activity and waits until the song list fills. row picks a laid-out row holder, and
 * dialogView finds a shown dialog's view by its tag. settle is what lets work from the background
 * thread reach the main looper between steps. Bookmarks live in SharedHelper's static map and in
 * preferences, so a test reloads them with init to check what was saved.
 */
package best.hh.musicplayerapp.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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

/**
 * Robolectric supplies the Android classes and a paused main looper, so queued main-thread work
 * runs only when the tests idle it.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    // Lets the io thread and the main looper run: until done, or for the given rounds.
    private fun settle(rounds: Int = 20, done: () -> Boolean = { false }) {
        // Each round costs 20 ms of looper time plus 10 ms of real sleep; start's 500 rounds
        // therefore wait at most about five seconds of real time.
        for (i in 0 until rounds) {
            // Runs main-thread tasks due within the next 20 ms, such as LiveData values posted
            // from the background thread.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20))
            // Checked after idling, so a value delivered in this round ends the wait at once.
            if (done()) return
            // The background thread runs on real time, not on the looper clock, so it needs real
            // sleep to make progress.
            Thread.sleep(10)
        }
    }

    private fun start(): MainActivity {
        // setup takes the activity through create, start and resume, so onCreate has begun the
        // catalogue load.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the song list is not empty, that is, until the import or the database read
        // has delivered.
        settle(500) { activity.viewModel.allSongsFromDb.value!!.isNotEmpty() }
        return activity
    }

    /**
     * Only rows that are laid out have a holder, so the tests use low positions.
     */
    private fun row(activity: MainActivity, position: Int) =
        activity.findViewById<RecyclerView>(R.id.songList).findViewHolderForAdapterPosition(position) as YoutubeItemViewHolder

    /**
     * Robolectric records which resource a drawable came from, so icons are compared by resource
     * id.
     */
    private fun drawableId(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /**
     * requireView fails until the dialog has created its view, so callers settle first.
     */
    private fun dialogView(activity: MainActivity, tag: String) =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    @Test
    fun firstStartImportsEveryAssetFileAndALaterStartReadsTheDatabase() {
        val first = start()
        // 73 songs in the view model, and the same count in the adapter.
        assertEquals(73, first.viewModel.allSongsFromDb.value!!.size)
        assertEquals(73, first.findViewById<RecyclerView>(R.id.songList).adapter!!.itemCount)
        // Only the end of the row title is checked.
        assertTrue(row(first, 0).title.text.endsWith("akinanakamori - Song 1"))
        val preview = first.viewModel.collectionGridListPreview.value!!
        // The singer preview has 71 entries for 73 songs, and this singer's entry reports 2.
        assertEquals(71, preview.size)
        assertEquals(2L, preview.single { it.singer == "saburokitajima" }.sameSingerSize)

        // A second start over the same database still gives 73, so the import does not add the
        // songs again.
        assertEquals(73, start().viewModel.allSongsFromDb.value!!.size)
        // Opens the database file directly, with main-thread queries allowed, to count the stored
        // rows apart from the view model.
        val db = Room.databaseBuilder(first, AppDatabase::class.java, "mydb").allowMainThreadQueries().build()
        assertEquals(73, db.getContentDataDAO().getItems().size)
        db.close()
    }

    @Test
    fun rowShowsTitleThumbnailViewsCheckboxShadeAndBookmarkIcon() {
        val activity = start()
        val holder = row(activity, 0)
        // A row loaded from the database shows the fixed count 1212, unlike lists parsed through
        // setRandomViews.
        assertEquals("Views 1212", holder.viewCountTextView.text.toString())
        assertEquals(View.VISIBLE, holder.checkBox.visibility)
        // The thumbnail ends on the error drawable.
        assertEquals(R.drawable.error, drawableId(holder.thumnailsImageView))
        assertEquals(R.drawable.icon_bookmark, drawableId(holder.videoBookmarkImageView))

        // A selected item whose title carries an HTML tag.
        val item = ContentData.Item().apply { title = "Plain <b>title</b>"; isSelected = true }
        holder.bind(0, item, false)
        // The tag is stripped, because the title is rendered as HTML.
        assertEquals("Plain title", holder.title.text.toString())
        // Binding with false hides the tick box.
        assertEquals(View.GONE, holder.checkBox.visibility)
        // A selected item gets the grey shade; after it is cleared, the next bind turns the row
        // white.
        assertEquals(activity.getColor(R.color.eeeeee), (holder.item_layout.background as ColorDrawable).color)
        item.isSelected = false
        holder.bind(0, item, false)
        assertEquals(Color.WHITE, (holder.item_layout.background as ColorDrawable).color)
    }

    @Test
    fun tappingASongPlaysItAndNextAndPreviousWrapRoundTheQueue() {
        val activity = start()
        val viewModel = activity.viewModel
        val songs = viewModel.allSongsFromDb.value!!
        val playing = activity.findViewById<TextView>(R.id.playingTitle)
        // Tapping row 0 plays it, with the whole catalogue as the queue.
        row(activity, 0).itemView.performClick()
        settle()
        assertEquals(FROM.SELECTED_SONG, viewModel.playMusicEvent.value)
        assertEquals(songs, viewModel.currentPlayingMusicList.value)
        assertEquals("akinanakamori - Song 1", playing.text.toString())

        activity.findViewById<View>(R.id.previousButton).performClick()
        settle()
        // Previous from the first song wraps to the last song in the queue.
        assertEquals("yousuiinoue - Song 1", playing.text.toString())
        activity.findViewById<View>(R.id.nextButton).performClick()
        // Next from the last song wraps back to song 0; no settle is needed, so the change is seen
        // at once.
        assertEquals(songs[0], viewModel.currentPlayingMusic.value)

        // An explicit two-song queue, songs 1 and 2, playing song 2.
        viewModel.playMusic(songs[2], songs.subList(1, 3))
        viewModel.moveToNextMusic(true)
        // Next from the queue's end wraps to its first entry, song 1.
        assertEquals(songs[1], viewModel.currentPlayingMusic.value)
        viewModel.cueMusic(songs[5])
        // Cueing changes the current song but leaves the queue at two entries.
        assertEquals(songs[5], viewModel.currentPlayingMusic.value)
        assertEquals(2, viewModel.currentPlayingMusicList.value!!.size)
    }

    @Test
    fun tickedSongsPlayFromTheFirstOrShowTheMessageWhenNoneIsTicked() {
        val activity = start()
        val viewModel = activity.viewModel
        val playSelected = activity.findViewById<View>(R.id.playSelectedButton)
        playSelected.performClick()
        settle()
        // With nothing ticked, the button only raises the message toast.
        assertEquals("No song is ticked", ShadowToast.getTextOfLatestToast())

        // Row 3 is ticked before row 1, and the ticked list keeps that order.
        row(activity, 3).checkBox.performClick()
        row(activity, 1).checkBox.performClick()
        val third = viewModel.allSongsFromDb.value!![3]
        val first = viewModel.allSongsFromDb.value!![1]
        // Selecting an already ticked song again does not add it twice.
        viewModel.selectVideo(third, true)
        assertEquals(listOf(third, first), viewModel.videoSelectedList.value)
        assertTrue(viewModel.isSelectedVideo(first))
        // Ticking redraws the row in the grey shade.
        assertEquals(activity.getColor(R.color.eeeeee), (row(activity, 1).item_layout.background as ColorDrawable).color)

        playSelected.performClick()
        assertEquals(FROM.SELECTED_CHECKBOX, viewModel.playMusicEvent.value)
        // Playing ticked songs starts with the first one ticked, with all ticked songs in tick
        // order as the queue.
        assertEquals(third, viewModel.currentPlayingMusic.value)
        assertEquals(listOf(third, first), viewModel.currentPlayingMusicList.value)

        row(activity, 3).checkBox.performClick()
        assertFalse(viewModel.isSelectedVideo(third))
        // A new item that only shares the videoId still unticks the song, so matching goes by
        // videoId, not by object.
        viewModel.selectVideo(ContentData.Item().apply { videoId = first.videoId }, false)
        assertFalse(viewModel.isSelectedVideo(first))
        viewModel.selectVideo(first, true)
        viewModel.cancelAllCheckedMusic()
        // cancelAllCheckedMusic empties the ticked list.
        assertTrue(viewModel.videoSelectedList.value!!.isEmpty())
    }

    @Test
    fun bookmarkIconAddsAndRemovesSongsKeptAcrossStarts() {
        val activity = start()
        val viewModel = activity.viewModel
        val songs = viewModel.allSongsFromDb.value!!
        // Row 2 is bookmarked before row 0, which sets the saved order.
        row(activity, 2).videoBookmarkImageView.performClick()
        row(activity, 0).videoBookmarkImageView.performClick()
        assertEquals(R.drawable.icon_bookmarked, drawableId(row(activity, 2).videoBookmarkImageView))

        // Empties the static map and reloads it from preferences, so the next checks see only what
        // was saved.
        SharedHelper.bookmarkDTO = LinkedHashMap()
        SharedHelper.init(activity)
        viewModel.loadBookmark()
        // Bookmarks come back in the order they were made, not in list order.
        assertEquals(listOf(songs[2].videoId, songs[0].videoId), viewModel.bookmarkData.value!!.map { it.songvideo.videoId })
        viewModel.playBookmarkMusic(songs[0])
        assertEquals(FROM.BOOKMARK, viewModel.playMusicEvent.value)
        // The queue is the bookmarks in bookmark order, compared by title because the reloaded
        // entries are new objects built from JSON.
        assertEquals(listOf(songs[2].title, songs[0].title), viewModel.currentPlayingMusicList.value!!.map { it.title })

        row(activity, 2).videoBookmarkImageView.performClick()
        // Tapping again removes the bookmark and restores the empty icon.
        assertEquals(R.drawable.icon_bookmark, drawableId(row(activity, 2).videoBookmarkImageView))
        SharedHelper.init(activity)
        // A fresh reload shows that the removal was saved too.
        assertEquals(listOf(songs[0].videoId), SharedHelper.getBookmarkDTO().keys.toList())
    }

    @Test
    fun singerCollectionsKeepThatSingersSongsAndParsedOnesGetViews() {
        val activity = start()
        val viewModel = activity.viewModel
        viewModel.showMusicCollectionDetail("saburokitajima")
        val collection = viewModel.selectedMusicCollection.value!!
        // Three songs belong to this singer.
        assertEquals(3, collection.size)
        assertEquals("saburokitajima", viewModel.musicCollectionTitle.value)
        viewModel.playCollectionMusic(collection[1])
        // Playing from a collection makes the whole collection the queue.
        assertEquals(collection, viewModel.currentPlayingMusicList.value)

        val json = FileUtils.getJsonFromAsset(activity.assets.open("saburokitajima.json"))
        // With JSON given, the collection is parsed from it, under the given title.
        viewModel.showMusicCollectionDetail("Kitajima", json)
        assertEquals(listOf("Song 1", "Song 2", "Song 3"), viewModel.selectedMusicCollection.value!!.map { it.title })
        viewModel.loadAllSongs(json)
        assertEquals(3, viewModel.allSongsData.value!!.size)
        // Parsed songs get random counts from 1000 to 999999, so three counts all equal to 1212
        // have a chance of about one in 10^18.
        assertNotEquals(List(3) { "1212" }, viewModel.allSongsData.value!!.map { it.view })
    }

    @Test
    fun backWithAnAdShowsItOnceCancelOnlyClosesAndFinishFinishes() {
        val activity = start()
        // Hands the activity an ad so back takes the ad path.
        activity.nativeAd = UnifiedNativeAd("Ad headline")
        activity.onBackPressed()
        settle()
        val view = dialogView(activity, "backAdmob")
        val dialog = activity.supportFragmentManager.findFragmentByTag("backAdmob") as BackAdmobDialogFragment
        assertEquals("Ad headline", view.findViewById<TextView>(R.id.nativeView).text.toString())
        // With an ad present, the empty message stays hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.emptyTextView).visibility)
        assertTrue(dialog.getIsShowing())
        activity.onBackPressed()
        settle()
        // The second back press returned early, so only the one dialog fragment exists.
        assertEquals(1, activity.supportFragmentManager.fragments.size)

        view.findViewById<View>(R.id.tv_cancel).performClick()
        settle()
        assertFalse(dialog.getIsShowing())
        // Cancel closes the dialog but leaves the activity running.
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        settle()
        // A later back press shows the same instance again, and its finish button ends the
        // activity.
        dialogView(activity, "backAdmob").findViewById<View>(R.id.tv_finish).performClick()
        assertTrue(activity.isFinishing)

        // A dialog shown without an ad shows the empty message instead.
        BackAdmobDialogFragment.newInstance().show(activity.supportFragmentManager, "empty")
        settle()
        assertEquals(View.VISIBLE, dialogView(activity, "empty").findViewById<View>(R.id.emptyTextView).visibility)
    }

    private fun sharingPictureColour(activity: MainActivity): Int {
        val picture = dialogView(activity, "backSharing").findViewById<ImageView>(R.id.sharingImageView)
        // Waits up to 300 rounds for the picture to load, since it may arrive after the dialog
        // shows.
        settle(300) { picture.drawable != null }
        // The view's laid-out size sets the bitmap's size, and its centre pixel is read back.
        val bitmap = Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.ARGB_8888)
        picture.draw(Canvas(bitmap))
        return bitmap.getPixel(picture.width / 2, picture.height / 2)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun backWithoutAnAdShowsTheSharingPictureThatShares() {
        val activity = start()
        activity.onBackPressed()
        settle()
        // The centre colour expected under the default locale.
        assertEquals(Color.rgb(0x15, 0x65, 0xC0), sharingPictureColour(activity))
        dialogView(activity, "backSharing").findViewById<View>(R.id.sharingImageView).performClick()
        settle()
        val chooser = shadowOf(activity).nextStartedActivity
        // The chooser wraps the send intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(BuildConfig.APPLICATION_ID))
        // Sharing also closes the dialog.
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())

        // A Japanese default locale changes the picture, which the test sees through a different
        // centre colour.
        Locale.setDefault(Locale.JAPANESE)
        activity.onBackPressed()
        settle()
        assertEquals(Color.rgb(0x2E, 0x7D, 0x32), sharingPictureColour(activity))
        dialogView(activity, "backSharing").findViewById<View>(R.id.tv_continue).performClick()
        settle()
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
        // Continue closes the dialog without finishing the activity.
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        settle()
        dialogView(activity, "backSharing").findViewById<View>(R.id.tv_finish).performClick()
        // The finish button ends the activity.
        assertTrue(activity.isFinishing)
    }
}
