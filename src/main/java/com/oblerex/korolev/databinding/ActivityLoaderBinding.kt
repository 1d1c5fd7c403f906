package com.oblerex.korolev.databinding

import android.view.LayoutInflater
import android.view.View
import com.oblerex.korolev.R

/** The loader screen's layout, activity_loader.xml, which holds only its root. */
class ActivityLoaderBinding private constructor(val root: View) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityLoaderBinding(inflater.inflate(R.layout.activity_loader, null, false))
    }
}
