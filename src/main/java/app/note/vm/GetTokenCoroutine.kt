package app.note.vm

import com.cytaria.memo.easy.bean.base.ResultData
import com.cytaria.memo.easy.vm.SplashViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine body that fetches the token on the IO dispatcher and publishes it on success.
 */
class GetTokenCoroutine(
    private val viewModel: SplashViewModel,
    private val headers: Map<String, String>
) {
    suspend fun run() {
        // Only the repository call runs on IO; execution then returns to the caller's dispatcher
        // before the LiveData is set.
        val result = withContext(Dispatchers.IO) {
            viewModel.repository.getToken(headers)
        }

        // Failures are dropped, and tokenResult keeps its previous value.
        if (result is ResultData.Success) {
            (viewModel.tokenResult as MutableLiveData<Any?>).value = result.data
        }
    }
}
