package com.melronex.yeuhoabinh2

import android.content.Context

/**
 * Accessing this before it is assigned throws UninitializedPropertyAccessException; onBackPressed
 * reads it for the exit toast.
 */
lateinit var mContext: Context
