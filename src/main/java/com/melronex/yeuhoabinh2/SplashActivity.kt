package com.melronex.yeuhoabinh2

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * All delays here are in milliseconds.
 */
const val LOADING_DELAY_IN_WEB_VIEW: Long = 100 // milliseconds
const val LOADING_DELAY_IN_WEB_VIEW_BEFORE_AD_ONLINE: Long = 0 // milliseconds
const val LOADING_DELAY_IN_WEB_VIEW_BEFORE_AD: Long = 800 // milliseconds
const val LOADING_DELAY_SPLASH: Long = 2000 // milliseconds
const val SPF_MY_FIRST_TIME: String = "my_first_time"
const val SPF_MY_PREFS_FILE: String = "MyPrefsFile"
const val SPF_MOL_AD_CONTENT: String = "mol-ads-content"
const val SPF_MOL_AD_REGEX: String = "mol-ads-regex"
const val SPF_MOL_AD_CONTENT_LENGTH: String = "mol-ads-content-length"
/**
 * Shared across activities so one banner can move between layouts; check isAdViewInitialized
 * before use.
 */
lateinit var adView: AdView
var mInterstitialAd: InterstitialAd? = null
lateinit var urlCurrent: String
/**
 * Process-wide; set true on load or fill, reset false in onDestroy.
 */
var isLoadedBanner = false
var isResultScreen: Boolean = false
var isShowInterstitialAd: Boolean = true

fun isAdViewInitialized(): Boolean = ::adView.isInitialized
