package com.melronex.yeuhoabinh2

import android.app.Application
import android.content.Context

/**
 * Accessing this before it is assigned throws UninitializedPropertyAccessException; onBackPressed
 * reads it for the exit toast.
 */
lateinit var mContext: Context

/**
 * Marks whether a tab shows a result page; MainActivity.onBackPressed reads it.
 */
fun setResultScreen(value: Boolean) {
    isResultScreen = value
}

/**
 * The application: sets mContext when the process starts.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        mContext = this
    }
}
