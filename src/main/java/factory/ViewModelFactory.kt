package factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.loader.viewmodel.LoaderViewModel
import support.Dependency

/** Makes the LoaderViewModel with the given API provider. */
class ViewModelFactory(private val dependency: Dependency) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = LoaderViewModel(dependency) as T
}
