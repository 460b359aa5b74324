package app.notify

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.AppSettings
import cn.dalrivex.shuntongbus.model.NotifyInfo
import cn.dalrivex.shuntongbus.net.NotifyService
import io.reactivex.disposables.CompositeDisposable
import util.addTo
import util.applySchedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The notices, newest first, a page at a time: refresh loads the first page, loadMore the page
 * before the oldest shown. loadMoreState is the state of the list's footer (LoadMoreViewHolder):
 * -1 more can load, 0 loading, 1 no more, 2 failed.
 */
class NotifyViewModel(private val service: NotifyService) : ViewModel() {
    val notifyList = MutableLiveData<List<NotifyInfo>>()
    val refreshing = MutableLiveData<Boolean>()
    val loadMoreState = MutableLiveData<Int>()
    private val disposables = CompositeDisposable()

    fun refresh() {
        refreshing.value = true
        service.fetchNotifies().applySchedulers()
            .doFinally { refreshing.value = false }
            .subscribe({
                notifyList.value = it.data
                // The newest notice is now read: the bus page's notices badge clears.
                it.data.firstOrNull()?.let { newest -> AppSettings.INSTANCE.lastReadNotifyId = newest.notifyId }
                AppSettings.INSTANCE.notifyUnReadCount = 0
            }, { it.printStackTrace() })
            .addTo(disposables)
    }

    fun loadMore(createdAt: Date) {
        loadMoreState.value = 0
        service.fetchNotifies(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(createdAt)).applySchedulers()
            .subscribe({
                if (it.data.isEmpty()) {
                    loadMoreState.value = 1
                } else {
                    notifyList.value = notifyList.value.orEmpty() + it.data
                    loadMoreState.value = -1
                }
            }, { loadMoreState.value = 2 })
            .addTo(disposables)
    }

    override fun onCleared() = disposables.dispose()

    class Factory(private val service: NotifyService) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = NotifyViewModel(service) as T
    }
}
