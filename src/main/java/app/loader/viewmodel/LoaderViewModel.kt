package app.loader.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import result.RequestResult
import support.Dependency

class LoaderViewModel(val apiProvider: Dependency) : ViewModel() {
    val requestCodeResult = MutableLiveData<RequestResult>()
    val signInResult = MutableLiveData<RequestResult>()
}
