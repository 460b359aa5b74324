package app.lostfound

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.dalrivex.shuntongbus.model.LostItem
import cn.dalrivex.shuntongbus.net.LostItemService
import io.reactivex.disposables.CompositeDisposable
import util.addTo
import util.applySchedulers

/**
 * The latest lost items; a failed load reports its message.
 */
class LostItemViewModel(private val service: LostItemService) : ViewModel() {
    private val loading = MutableLiveData<Boolean>()
    private val lostItems = MutableLiveData<List<LostItem>>()
    private val message = MutableLiveData<String>()
    private val disposables = CompositeDisposable()

    fun loading(): LiveData<Boolean> = loading

    fun lostItems(): LiveData<List<LostItem>> = lostItems

    fun message(): LiveData<String> = message

    fun load() {
        loading.value = true
        service.fetchLostItems().applySchedulers()
            .doFinally { loading.value = false }
            .subscribe({ lostItems.value = it.data }, { message.value = it.message })
            .addTo(disposables)
    }

    override fun onCleared() = disposables.dispose()

    class Factory(private val service: LostItemService) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = LostItemViewModel(service) as T
    }
}
