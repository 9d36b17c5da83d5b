package best.hh.musicplayerapp.livedata

import androidx.lifecycle.MutableLiveData

/**
 * A LiveData of a list that is never null. Each change tells the observers, except clear(false).
 */
class ListLiveData<T> : MutableLiveData<ArrayList<T>>(ArrayList()) {
    private val list get() = value!!

    fun add(item: T) = update { list.add(item) }

    fun addAll(items: List<T>) = update { list.addAll(items) }

    fun remove(item: T) = update { list.remove(item) }

    fun contains(item: T) = list.contains(item)

    fun clear(notify: Boolean) {
        list.clear()
        if (notify) value = list
    }

    private fun update(change: () -> Unit) {
        change()
        value = list
    }
}
