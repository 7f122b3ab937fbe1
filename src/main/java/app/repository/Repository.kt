/*
 * Fetches the member dashboard on an IO coroutine, reorders its scheme profiles on the main thread
 * and hands the member back through LiveData, keeping it cached for later calls. Failures are
 * posted to the error LiveData the caller passes in.
 */
package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.auth.model.ApiClient
import app.auth.model.AuthResult
import app.auth.model.getAllProfilesCoroutine
import com.soldetor.data.model.Member
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.inject

class Repository : KoinComponent {

    var cachedDashboard: LiveData<Member>? = null
    private val dataSource by inject<ApiClient>()
    private val storage by inject<RepositoryHelper>()

    fun getDashboardData(
        dashboardError: MutableLiveData<Throwable>,
        refresh: Boolean = false
    ): LiveData<Member> {
        // Without refresh, a cached dashboard is returned at once and no request is made; with
        // refresh, or before any success, a new load starts.
        cachedDashboard?.let {
            if (refresh.not()) {
                return it
            }
        }
        // Returned empty right away; it gets a value only when the request succeeds, so on error
        // it stays empty.
        val liveData = MutableLiveData<Member>()

        CoroutineScope(Dispatchers.IO).launch {
            when (val result = dataSource.call { getAllProfilesCoroutine(dataSource) }) {
                is AuthResult.Success<*> -> {
                    withContext(Dispatchers.Main) {
                        val member = result.value as Member
                        // Unconfirmed profiles are listed before confirmed ones
                        val unconfirmedList = member.schemeProfiles.filter { it.confirmed.not() }
                            .sortedWith(SchemeProfileComparator(0))
                        val confirmedList = member.schemeProfiles.filter { it.confirmed }
                            .sortedWith(SchemeProfileComparator(1))
                        member.schemeProfiles = unconfirmedList + confirmedList
                        // The cache is a new LiveData separate from the returned one, and only
                        // success replaces it, so a failed refresh keeps the earlier cache.
                        cachedDashboard = MutableLiveData<Member>(member)
                        liveData.postValue(member)
                    }
                }
                is AuthResult.Error -> {
                    withContext(Dispatchers.Main) {
                        dashboardError.postValue(result.throwable)
                    }
                }
            }
        }
        return liveData
    }

    fun getHelper(): RepositoryHelper {
        return storage
    }
}
