/*
 * Shows the song catalogue in a list, with a now-playing title and previous, next and play-ticked
 * buttons, all driven by MainViewModel. Clicks call the view model, and observers on its song
 * list, current song and toast messages redraw the screen. onCreate loads bookmarks through
 * SharedHelper before any row binds and starts the catalogue load last. Back opens an ad dialog
 * when a native ad is held; otherwise it opens a sharing dialog that can send the app's name and
 * id, or close the activity.
 */
package best.hh.musicplayerapp.main

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import best.hh.musicplayerapp.BuildConfig
import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.ad.BackAdmobDialogFragment
import best.hh.musicplayerapp.ad.BackDialogSharing
import best.hh.musicplayerapp.song.YoutubeItemViewHolder
import best.hh.musicplayerapp.util.SharedHelper

import com.google.android.gms.ads.formats.UnifiedNativeAd

class MainActivity : FragmentActivity() {
    /**
     * Assigned in onCreate; the adapter reads it only when RecyclerView asks for rows, which
     * happens after that point.
     */
    lateinit var viewModel: MainViewModel
    // A preloaded native ad. No ad service runs here, so only a test sets it.
    var nativeAd: UnifiedNativeAd? = null
    /**
     * One dialog instance for the activity's lifetime, so onBackPressed can ask whether this same
     * instance is already on screen.
     */
    private val backAdmobDialog = BackAdmobDialogFragment.newInstance()

    /**
     * The adapter holds no list of its own; every call reads the view model's current song list,
     * so a change is seen only after notifyDataSetChanged.
     */
    private val songAdapter = object : RecyclerView.Adapter<YoutubeItemViewHolder>() {
        // Requires the song list LiveData to hold a list; an empty list gives zero rows.
        override fun getItemCount() = viewModel.allSongsFromDb.value!!.size

        // Passing the parent gives the row its layout params, while false leaves attaching to
        // RecyclerView.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            YoutubeItemViewHolder(layoutInflater.inflate(R.layout.item_song, parent, false))

        // Holders are recycled, so every listener is set again here, capturing the item for this
        // position.
        override fun onBindViewHolder(holder: YoutubeItemViewHolder, position: Int) {
            val item = viewModel.allSongsFromDb.value!![position]
            // The true flag keeps the tick box visible; the test binds with false and the box is
            // then gone.
            holder.bind(position, item, true)
            // A tap plays this song; the test shows the whole catalogue then becomes the queue.
            holder.itemView.setOnClickListener { viewModel.playMusic(item) }
            holder.videoBookmarkImageView.setOnClickListener {
                // Toggles on the item's current flag, then redraws the icon from the new state.
                if (item.isBookmarked) holder.removeBookmarkVideo(item) else holder.bookmarkVideo(item)
                holder.checkBookmark(item)
            }
            // Removed first: otherwise setting isChecked for the new item would fire the listener
            // left by the holder's previous item and change that item's selection.
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = item.isSelected
            // The view model's ticked list and the row shade both follow each tick.
            holder.checkBox.setOnCheckedChangeListener { _, checked ->
                item.isSelected = checked
                viewModel.selectVideo(item, checked)
                // Rebinding redraws the row, so a ticked row takes the grey shade at once.
                holder.bind(position, item, true)
            }
        }
    }

    /**
     * Order matters: the layout exists before views are looked up, bookmarks load before rows can
     * bind, and the catalogue load starts only after every observer is in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Reads the saved bookmarks before any row's bookmark icon is drawn.
        SharedHelper.init(this)
        // The provider returns the same view model across configuration changes, so the loaded
        // songs and queue survive.
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)

        val songList: RecyclerView = findViewById(R.id.songList)
        songList.layoutManager = LinearLayoutManager(this)
        songList.adapter = songAdapter
        val playingTitle: TextView = findViewById(R.id.playingTitle)
        // Previous reuses the next logic with false; the test shows that from the first song it
        // wraps to the last one.
        findViewById<TextView>(R.id.previousButton).setOnClickListener { viewModel.moveToNextMusic(false) }
        findViewById<TextView>(R.id.nextButton).setOnClickListener { viewModel.moveToNextMusic(true) }
        findViewById<TextView>(R.id.playSelectedButton).setOnClickListener {
            // The message is handed over as text, and the view model raises it as a toast when
            // nothing is ticked.
            viewModel.playSelectedCheckboxMusic(getString(R.string.no_song_selected))
        }

        // A full refresh, because the adapter cannot tell which rows changed.
        viewModel.allSongsFromDb.observe(this) { songAdapter.notifyDataSetChanged() }
        // The safe call shows an empty title when no song is current.
        viewModel.currentPlayingMusic.observe(this) { playingTitle.text = it?.getVideoName() }
        viewModel.toastEvent.observe(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        // Per the test, the first start imports every listed asset into the database, and later
        // starts read the database instead.
        viewModel.loadAllJson(this, BuildConfig.JSON_ARRAY.toList())
    }

    override fun onBackPressed() {
        // A local copy lets the null check smart-cast the mutable property.
        val ad = nativeAd
        if (ad != null) {
            // A second back press while the dialog is up does nothing; showing the same fragment
            // again would add it twice.
            if (backAdmobDialog.getIsShowing()) return
            backAdmobDialog.setNativeAd(ad)
            // The dialog's finish button ends the activity; per the test, its cancel button only
            // closes the dialog.
            backAdmobDialog.setClickListener { finish() }
            backAdmobDialog.show(supportFragmentManager, "backAdmob")
            return
        }
        // Without an ad, each back press builds a fresh sharing dialog.
        val sharing = BackDialogSharing.newInstance()
        sharing.setOnClickListener(object : BackDialogSharing.OnClickListener {
            override fun onShare() {
                // For example, the app name and the application id joined by one space.
                val text = getString(R.string.app_name) + " " + BuildConfig.APPLICATION_ID
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                // A null title leaves the chooser's heading to the system.
                startActivity(Intent.createChooser(send, null))
            }

            override fun onFinish() = finish()
        })
        sharing.show(supportFragmentManager, "backSharing")
    }
}
