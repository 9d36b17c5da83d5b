/*
 * Holds the main screen's observable state and builds the queue the player follows. Songs come
 * from a Room database: loadAllJson fills it from asset JSON when it is empty, then publishes
 * allSongsFromDb and derives one preview entry per singer with loadMusicians. Each play method
 * sets currentPlayingMusic, fires playMusicEvent with its source, and replaces
 * currentPlayingMusicList with a copy of its source list. The checkbox method instead stops early
 * when the selection is empty. moveToNextMusic walks that queue with wraparound, and
 * videoSelectedList tracks checked items keyed by videoId.
 */
package best.hh.musicplayerapp.main

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.room.Room

import best.hh.musicplayerapp.data.BookmarkDTO
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.db.AppDatabase
import best.hh.musicplayerapp.db.ContentDataDAO
import best.hh.musicplayerapp.extensions.parseContentDataList
import best.hh.musicplayerapp.extensions.parseSongList
import best.hh.musicplayerapp.extensions.setRandomViews
import best.hh.musicplayerapp.livedata.ListLiveData
import best.hh.musicplayerapp.livedata.SingleLiveEvent
import best.hh.musicplayerapp.musicplayer.MusicPlayerActivity
import best.hh.musicplayerapp.util.FileUtils
import best.hh.musicplayerapp.util.SharedHelper

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainViewModel : ViewModel() {

    var allSongsData: ListLiveData<ContentData.Item> = ListLiveData()
    var allSongsFromDb: ListLiveData<ContentData.Item> = ListLiveData()
    var collectionGridList: ListLiveData<ContentData.Item> = ListLiveData()
    var collectionGridListPreview: ListLiveData<ContentData.Item> = ListLiveData()
    var playMusicEvent: SingleLiveEvent<MusicPlayerActivity.Companion.FROM> = SingleLiveEvent()
    var currentPlayingMusic: SingleLiveEvent<ContentData.Item> = SingleLiveEvent()
    var currentPlayingMusicList: ListLiveData<ContentData.Item> = ListLiveData()
    var visibilityForMainActivityFabAndPlayerlayout: MutableLiveData<Boolean> = MutableLiveData()
    var videoSelectedList: ListLiveData<ContentData.Item> = ListLiveData()
    var bookmarkData: ListLiveData<BookmarkDTO> = ListLiveData()
    var isRepeatMusic: MutableLiveData<Boolean> = MutableLiveData(false)
    var selectedMusicCollection: ListLiveData<ContentData.Item> = ListLiveData()
    var showMusicCollectionList: SingleLiveEvent<ContentData.Item> = SingleLiveEvent()
    var musicCollectionTitle: MutableLiveData<String> = MutableLiveData()
    var notifyAllEvent:MutableLiveData<Boolean> = MutableLiveData()
    var toastEvent:SingleLiveEvent<String> = SingleLiveEvent()
    var isFromDeeplink:MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Only sets the current song: no playMusicEvent is fired and the queue is left as it is.
     */
    fun cueMusic(item: ContentData.Item) {
        currentPlayingMusic.value = item
    }

    /**
     * Queues every song loaded from the database; when none are loaded the queue ends up empty.
     */
    fun playMusic(item: ContentData.Item) {
        currentPlayingMusic.value = item
        playMusicEvent.value = MusicPlayerActivity.Companion.FROM.SELECTED_SONG
        currentPlayingMusicList.clear(notify = false)
        currentPlayingMusicList.addAll(allSongsFromDb.value?.toList() ?: arrayListOf())
    }
    /**
     * The queue becomes a copy of the caller's list, so later changes to that list do not reach
     * the player.
     */
    fun playMusic(item: ContentData.Item, list:List<ContentData.Item>) {
        currentPlayingMusic.value = item
        playMusicEvent.value = MusicPlayerActivity.Companion.FROM.SELECTED_SONG
        currentPlayingMusicList.clear(notify = false)
        currentPlayingMusicList.addAll(list.toList())
    }

    /**
     * Plays with the BOOKMARK source, queueing each bookmark's songvideo in bookmarkData order;
     * with no bookmark data the queue is empty.
     */
    fun playBookmarkMusic(item: ContentData.Item) {
        currentPlayingMusic.value = item
        playMusicEvent.value = MusicPlayerActivity.Companion.FROM.BOOKMARK
        val bookmarkList = ArrayList<ContentData.Item>()
        val list =  bookmarkData.value
        list?.forEach {
            bookmarkList.add(it.songvideo)
        }
        currentPlayingMusicList.clear(notify = false)
        currentPlayingMusicList.addAll(bookmarkList)
    }

    fun playCollectionMusic(item: ContentData.Item) {
        currentPlayingMusic.value = item
        playMusicEvent.value = MusicPlayerActivity.Companion.FROM.SELECTED_SONG
        currentPlayingMusicList.clear(notify = false)
        currentPlayingMusicList.addAll(selectedMusicCollection.value?.toList() ?: arrayListOf())
    }

    /**
     * The list is cleared with notify = true, refilled from the parsed JSON after setRandomViews,
     * and the title is set only after showMusicCollectionList fires.
     */
    fun showMusicCollectionDetail(title: String, jsonData: String) {
        selectedMusicCollection.clear(notify = true)
        val list = setRandomViews(parseSongList(jsonData))
        selectedMusicCollection.addAll(list)
        showMusicCollectionList.call()
        musicCollectionTitle.value = title
    }
    fun showMusicCollectionDetail(singerName: String) {
        selectedMusicCollection.clear(notify = true)
        // Exact singer-name match against the database songs; an empty result still opens the
        // collection view.
        val list = (allSongsFromDb.value ?: arrayListOf()).filter { it.singer == singerName }
        selectedMusicCollection.addAll(list)
        showMusicCollectionList.call()
        musicCollectionTitle.value = singerName
    }

    fun playSelectedCheckboxMusic(msg: String) {
        // Only an existing but empty selection shows the toast; a null selection falls through to
        // the code below.
        if (videoSelectedList.value?.isEmpty() == true) {
            toastEvent.value = msg
            return
        }
        currentPlayingMusicList.clear(notify = false)
        currentPlayingMusicList.addAll(videoSelectedList.value?.toList() ?: arrayListOf())
        // The first checked item starts playback, and the whole selection in check order becomes
        // the queue.
        currentPlayingMusic.value = videoSelectedList.value?.get(0)
        playMusicEvent.value = MusicPlayerActivity.Companion.FROM.SELECTED_CHECKBOX
    }

    fun cancelAllCheckedMusic() {
        // Returning early when the selection is already empty avoids a needless clear with notify
        // = true.
        if (videoSelectedList.value?.isEmpty() == true) {
            return
        }
        videoSelectedList.clear(notify = true)
    }

    /**
     * Replaces allSongsData with the parsed JSON; the clear notifies observers before the new
     * items arrive.
     */
    fun loadAllSongs(jsonData: String) {
        allSongsData.clear(notify = true)
        val list = setRandomViews(parseSongList(jsonData))
        allSongsData.addAll(list)
    }

    fun selectVideo(item: ContentData.Item, isSelected: Boolean) {
        if (isSelected) {
            // The videoId check keeps an item from being added twice.
            if (isSelectedVideo(item).not()) {
                videoSelectedList.add(item)
            }
        } else {
            // Removal uses the stored instance with the same videoId, so a different object for
            // the same song still unchecks it.
            val selected = videoSelectedList.value?.find { it.videoId == item.videoId }
            if (selected != null) {
                videoSelectedList.remove(selected)
            }
        }

    }

    fun isSelectedVideo(item: ContentData.Item): Boolean {
        return videoSelectedList.value?.any { it.videoId == item.videoId } ?: false
    }

    fun showSelectedPlayerLayout(isShow: Boolean) {
        visibilityForMainActivityFabAndPlayerlayout.value = isShow
    }

    fun loadBookmark() {
        bookmarkData.clear(notify = false)
        // Copies the bookmark map's values, so the list order follows that map's iteration order.
        bookmarkData.addAll(SharedHelper.bookmarkDTO.values.toMutableList())
    }

    fun moveToNextMusic(toFoward: Boolean) {
        val playinMusicList = currentPlayingMusicList.value ?: arrayListOf()
        // Position of the current song in the playing list, 0 if not found
        val index = playinMusicList.foldIndexed(0) { index, acc, _ ->

            if (currentPlayingMusic.value?.videoId == playinMusicList[index].videoId) {
                // The fold keeps the last matching index. Example: a queue with ids x, y, z and
                // current y gives 1. With no match, the result stays 0.
                index
            } else {
                acc
            }

        }
        // Wraparound example with 3 songs: forward from index 2 gives 0, and backward from index 0
        // gives 2.
        var nextIndex = if (toFoward) {
            if (index + 1 < playinMusicList.size) index + 1
            else 0
        } else {
            if (index - 1 >= 0) {
                index - 1
            } else {
                playinMusicList.size - 1
            }
        }

        // Guards the empty queue, where backward stepping would have produced index -1.
        if (playinMusicList.size > 0)
            currentPlayingMusic.value = playinMusicList[nextIndex]
    }
    fun notifyAllList(){
        notifyAllEvent.value = true
    }

    // Reads songs from the database when it has any, otherwise imports the asset JSON files into it first
    @SuppressLint("CheckResult")
    fun loadAllJson(context: Context, jsonArray: List<String>) {
        // Builds a fresh database instance on each call; main-thread queries are allowed because
        // getAnyItem runs on the calling thread.
        val db = Room.databaseBuilder(context, AppDatabase::class.java, "mydb").allowMainThreadQueries().build()
        val itemDAO = db.getContentDataDAO()
        val item = itemDAO.getAnyItem()
        if (item != null) {
            loadAllSongsFromDb(itemDAO)
            return
        }
        // Each asset file name is opened, parsed and inserted in turn. takeLast(1) makes the full
        // read-back happen once, after the last insert.
        Flowable.fromIterable(jsonArray)
            .map {
                return@map parseContentDataList(FileUtils.getJsonFromAsset(context.assets.open(it)))
            }
            .map {
                return@map db.getContentDataDAO().insert(
                    it
                )
            }
            .takeLast(1)
            .map {
                // Reads back every stored row on the io scheduler, not only the rows from the last
                // file.
                return@map itemDAO.getItems()
            }
            .map {
                // Each row is wrapped as a ContentData.Item before being published.
                val contentData = ContentData()
                it.forEach {
                    contentData.contentList.add(ContentData.Item(it))
                }
                return@map contentData
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                allSongsFromDb.value = it.contentList
                loadMusicians()
            }, {
                // Parse, asset or insert failures end the stream and are only logged;
                // allSongsFromDb stays unset.
                Log.e("test", "it : $it")

            })
    }

    @SuppressLint("CheckResult")
    private fun loadAllSongsFromDb(itemDAO: ContentDataDAO) {
        Flowable.just(itemDAO)
            .map { return@map itemDAO.getItems() }
            .map {
                val contentData = ContentData()
                it.forEach {
                    contentData.contentList.add(ContentData.Item(it))
                }
                return@map contentData
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                allSongsFromDb.value = it.contentList
                loadMusicians()

            }, {

            })
    }

    /**
     * Groups songs by singer, taking the first song of each singer as the representative. Every
     * later song by that singer bumps sameSingerSize on that same item object. Example: singers A,
     * B, A make A's first item count up by 1. Each call counts again on those items.
     */
    fun loadMusicians() {
        val hashmap = hashMapOf<String, ContentData.Item>()
        val list = allSongsFromDb.value
        list?.forEachIndexed { index, item ->
            if (hashmap[item.singer] == null) {
                hashmap[item.singer] = item
            } else {
                hashmap.get(item.singer)?.let {
                    it.sameSingerSize++
                }
            }
        }
        val listFromHashmap = arrayListOf<ContentData.Item>()
        // The preview order follows HashMap iteration, not the order of the songs.
        hashmap.map {
            listFromHashmap.add(it.value)
        }
        collectionGridListPreview.clear(notify = false)
        collectionGridListPreview.addAll(listFromHashmap)
    }
}
