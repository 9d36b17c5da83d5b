package best.hh.musicplayerapp.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Hands each new value to its observer once: a configuration change or a later observer does not
 * get it again.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { if (pending.compareAndSet(true, false)) observer.onChanged(it) }
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    // An event that carries no value.
    fun call() {
        value = null
    }
}
