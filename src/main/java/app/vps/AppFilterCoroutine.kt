package app.vps

import app.data.GlobalRequestRepository
import app.util.AppFilter
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Refreshes the app filter once a day for as long as the scope stays active
suspend fun appFilterCoroutine() {
    // The filter is fetched once before AppFilter.isActive is first checked. A failed fetch does
    // not end the loop.
    do {
        try {
            GlobalRequestRepository.getInstance().fetchAppFilter()
        } catch (e : Exception) {
            e.printStackTrace()
        }
        // 24*60*60*1000 = 86,400,000 ms, one day.
        delay(24*60*60*1000)
    } while (AppFilter.isActive)
}
