/*
 * Shows an animated splash screen, then starts MainActivity, and prepares ads and remote
 * configuration while the splash runs. After a fixed delay, onCreate sets remote config defaults,
 * creates the global banner and interstitial through initAds, and starts updateMolAds.
 * updateMolAds walks a chain of Realtime Database reads to decide which ad content this app gets
 * and stores that content in SharedPreferences. The top-level vars declared here, such as adView,
 * mInterstitialAd and isLoadedBanner, are process-wide state that MainActivity also reads and
 * writes. The spring rotation runs first, its end starts a slide-out, and the slide-out's end
 * opens MainActivity.
 */
package com.melronex.yeuhoabinh2

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.valvivik.thuoclobandohungcat.R
import com.melronex.yeuhoabinh2.util.Constants
import com.melronex.yeuhoabinh2.util.Utils
import java.util.Locale
import java.util.Stack

const val LOADING_DELAY_IN_WEB_VIEW: Long = 100 // milliseconds
const val LOADING_DELAY_IN_WEB_VIEW_BEFORE_AD_ONLINE: Long = 0 // milliseconds
const val LOADING_DELAY_IN_WEB_VIEW_BEFORE_AD: Long = 800 // milliseconds
/**
 * Delay before the splash work in onCreate starts; the animation, the ad setup and the database
 * reads all wait for it.
 */
const val LOADING_DELAY_SPLASH: Long = 2000 // milliseconds
/**
 * Preference key whose value reads as true by default until initAds runs once and stores false.
 */
const val SPF_MY_FIRST_TIME: String = "my_first_time"
const val SPF_MY_PREFS_FILE: String = "MyPrefsFile"
/**
 * Prefix for the keys that hold fetched ad content; the entry index is appended, giving
 * mol-ads-content0, mol-ads-content1 and so on.
 */
const val SPF_MOL_AD_CONTENT: String = "mol-ads-content"
/**
 * Key for the global node's regex value, stored as text; a missing value is stored as the string
 * null.
 */
const val SPF_MOL_AD_REGEX: String = "mol-ads-regex"
/**
 * Key for the number of indexed content entries that runAdsWithScreen started.
 */
const val SPF_MOL_AD_CONTENT_LENGTH: String = "mol-ads-content-length"
/**
 * Single banner view shared by both activities and assigned only in initAds; code that may run
 * before initAds checks isAdViewInitialized first.
 */
lateinit var adView: AdView
/**
 * Most recently loaded interstitial; null before any load completes and after a load fails.
 */
var mInterstitialAd: InterstitialAd? = null
lateinit var urlCurrent: String
/**
 * Set true once the banner finishes loading; MainActivity uses it to re-attach the banner instead
 * of reloading it, and clears it in onDestroy.
 */
var isLoadedBanner = false
var isResultScreen: Boolean = false
var isShowInterstitialAd: Boolean = true

/**
 * Reads the lateinit state through the property reference, so it answers without throwing
 * UninitializedPropertyAccessException.
 */
fun isAdViewInitialized(): Boolean = ::adView.isInitialized

class SplashActivity : AppCompatActivity() {
    val TAG = "SplashActivity"
    lateinit var springForce: SpringForce
    @SuppressLint("RestrictedApi", "ShowToast", "CommitPrefEdits")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts the Mobile Ads SDK; the completion callback only logs each adapter's description
        // and latency.
        MobileAds.initialize(this
        ) {
            val statusMap = it.adapterStatusMap
            for (adapterClass in statusMap.keys) {
                val status = statusMap[adapterClass]
                Log.d(
                    "MyApp", String.format(
                        "Adapter name: %s, Description: %s, Latency: %d",
                        adapterClass, status!!.description, status.latency
                    )
                )
            }
        }
        // supportActionBar is asserted non-null, so the activity theme must supply an action bar
        // or this line throws.
        this.supportActionBar!!.hide()
        this.setContentView(R.layout.activity_splash)
        // Audience Network starts at once, not after the splash delay.
        AudienceNetworkInitializeHelper.initialize(this)
        // Everything in this block runs once on the main thread, LOADING_DELAY_SPLASH (2000 ms)
        // after onCreate.
        Handler(Looper.getMainLooper()).postDelayed({
            // Registers in-app defaults, so config reads in initAds and updateMolAds have values
            // for keys that were never fetched.
            initRemoteConfig()
            initAds(applicationContext)
            updateMolAds()
            // The target rotation is 0 degrees. The layout starts tilted at 80 degrees around its
            // top-left pivot and springs back, and a damping ratio of 0.2 lets it overshoot and
            // swing several times before it settles.
            springForce = SpringForce(0f)
//        Use a rotation property as the target of the spring animation.
//        Set the pivot point to the top left corner of the target.
            findViewById<RelativeLayout>(R.id.relative_layout).pivotX = 0f
            findViewById<RelativeLayout>(R.id.relative_layout).pivotY = 0f
            val rotation = SpringAnimation(findViewById(R.id.relative_layout), DynamicAnimation.ROTATION)
            // Configure the spring force to be applied to the spring animation.
            springForce.dampingRatio = 0.2f
            // Use a low stiffness (a larger number makes the object reach the target faster).
            springForce.stiffness = 50f
            rotation.spring = springForce
            rotation.setStartValue(80f)
            // canceled is not checked, so the slide-out starts whether the spring settles or is
            // cancelled.
            rotation.addEndListener(object : DynamicAnimation.OnAnimationEndListener {
                override fun onAnimationEnd(
                    animation: DynamicAnimation<out DynamicAnimation<*>>?,
                    canceled: Boolean,
                    value: Float,
                    velocity: Float
                ) {
                    val displayMetrics = DisplayMetrics()
                    // On API 30 and above the activity's display is used; if display is null, the
                    // metrics stay zero and the slide below moves nothing but still ends and opens
                    // MainActivity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        display?.getRealMetrics(displayMetrics)
                    } else {
                        @Suppress("DEPRECATION")
                        windowManager.defaultDisplay.getMetrics(displayMetrics)
                    }
                    val height = displayMetrics.heightPixels.toFloat()
                    val width = displayMetrics.widthPixels
                    // Slides the layout right by half the screen width and down by the full
                    // height. For a 1080 by 2340 pixel screen that is 540 and 2340 pixels, which
                    // carries it past the bottom edge.
                    findViewById<RelativeLayout>(R.id.relative_layout).animate()
                        .setStartDelay(1)
                        .translationXBy(width.toFloat() / 2)
                        .translationYBy(height)
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                // The splash is finished so that it is not kept behind
                                // MainActivity; overridePendingTransition(0, 0) turns off the
                                // default window animation.
                                val intent = Intent(applicationContext, MainActivity::class.java)
                                finish()
                                startActivity(intent)
                                overridePendingTransition(0, 0)
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }
                        }).setInterpolator(DecelerateInterpolator(1.0f)).start()
                }
            })
            rotation.start()
        }, LOADING_DELAY_SPLASH)
    }
    @SuppressLint("CommitPrefEdits")
    fun initAds(context: Context) {
        adView = AdView(context)
        adView.setAdSize(AdSize.BANNER)
        adView.adUnitId = context.getString(R.string.BANNER_AD_UNIT_ID)
        val adRequest = AdRequest.Builder().build()
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                isLoadedBanner = true
            }
            override fun onAdFailedToLoad(adError: LoadAdError) {}
            override fun onAdOpened() {}
            override fun onAdClicked() {}
            override fun onAdClosed() {}
        }
        adView.loadAd(adRequest)
        val settings = context.getSharedPreferences(SPF_MY_PREFS_FILE, Context.MODE_PRIVATE)
        // On the very first launch the flag is flipped to false at once. The interstitial then
        // loads only if the fetch succeeds and SHOW_ADS_FIRST_TIME_OPEN is true, so a failed fetch
        // means no interstitial on that launch. Every later launch loads it without asking remote
        // config.
        val isFirstTime = settings.getBoolean(SPF_MY_FIRST_TIME, true)
        if (isFirstTime) {
            settings.edit()
                .putBoolean(SPF_MY_FIRST_TIME, false)
                .apply()
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnCompleteListener(this) { task: Task<Boolean?> ->
                    if (task.isSuccessful) {
                        //update from Firebase
                        val fto = FirebaseRemoteConfig.getInstance()
                            .getBoolean(Constants.SHOW_ADS_FIRST_TIME_OPEN)
                        Log.d(TAG, "fto111111111111: $fto")
                        if (fto) {
                            Log.d(TAG, "load ads at first time open")
                            loadInterstitialAds(context, adRequest)
                        }
                    }
                }
        } else {
            loadInterstitialAds(context, adRequest)
        }
    }

    /**
     * Loads asynchronously; the callback stores the ad in mInterstitialAd or clears it, and
     * nothing here shows the ad.
     */
    private fun loadInterstitialAds(context: Context, adRequest: AdRequest) {
        InterstitialAd.load(context, context.getString(R.string.INTERSTITIAL_AD_UNIT_ID), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.message)
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d(TAG, "ad was loaded.")
                mInterstitialAd = interstitialAd
            }
        })
    }

    private fun initRemoteConfig() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Constants.INIT_FIREBASE_CONFIG_MAP)
    }
    @SuppressLint("CommitPrefEdits")
    private fun updateMolAds() {
        Log.d(TAG, "turn on firebase")
        val settings = getSharedPreferences(SPF_MY_PREFS_FILE, Context.MODE_PRIVATE)
        // The database connection is opened here and closed after a delay taken from remote
        // config.
        FirebaseDatabase.getInstance().goOnline()
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
            .addOnCompleteListener(this) { task: Task<Boolean?> ->
                if (task.isSuccessful) {
                    // TIME_TURN_OFF_FIREBASE is in seconds, so a value of 30 gives 30000 ms before
                    // goOffline. If the fetch fails, goOffline is not scheduled.
                    val delayTime =
                        FirebaseRemoteConfig.getInstance().getLong(Constants.TIME_TURN_OFF_FIREBASE) * 1000
                    Log.d(TAG, "delayTime: $delayTime")
                    Handler(Looper.getMainLooper()).postDelayed({
                        Log.d(TAG, "turn off firebase now")
                        FirebaseDatabase.getInstance().goOffline()
                    }, delayTime)
                }
            }
        val refGlobal =
            FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-global-categories")
                .orderByPriority()
        refGlobal.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Default path, used when no enabled category lists this app's package id in its
                // packet field.
                var globalPath = "mol-ads/mol-ads-global"
                for (postSnapshot in dataSnapshot.children) {
                    val item = postSnapshot.value as Map<String, Any>
                    // toString on a missing value gives the text null, which toBoolean reads as
                    // false, so entries without enable count as disabled; toBoolean accepts true
                    // in any letter case.
                    val isEnable = item["enable"].toString().toBoolean()
                    val packets = item["packet"].toString().lowercase(Locale.ROOT)
                    // The match is a substring test on the lowercased packet text, and the first
                    // matching child in priority order wins.
                    if (isEnable and packets.contains("com.valvivik.thuoclobandohungcat")) {
                        globalPath = "mol-ads/mol-ads-global-categories/" + postSnapshot.key!!
                        break
                    }
                }
                FirebaseDatabase.getInstance()
                    .getReference("mol-ads/mol-ads-global-categories")
                    .removeEventListener(this)
                Log.d(TAG, "onDataChange: globalPath: $globalPath")
                val refMolAdsGlobal = FirebaseDatabase.getInstance()
                    .getReference(globalPath)
                    .orderByPriority()
                refMolAdsGlobal.addValueEventListener(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        Log.d(TAG, "some one call me.................")
                        val screenStack = Stack<String>()
                        val item = dataSnapshot.value as Map<String, Any>
                        val isEnable = item["enable"].toString().toBoolean()
                        Log.d(TAG, "global isEnable = $isEnable")
                        val blackList = item["black-list"].toString()
                        Log.d(TAG, "onDataChange: blackList: $blackList")
                        val whiteList = item["white-list"].toString()
                        // A missing or non-numeric random-ads-size falls back to 5 screens per
                        // list.
                        val randomAdSize = try {
                            item["random-ads-size"].toString().toInt()
                        } catch (e: NumberFormatException) {
                            5
                        }
                        settings.edit().putString(SPF_MOL_AD_REGEX, item["regex"].toString()).apply()
                        // The infix and binds tighter than ||. The test is therefore: globally
                        // disabled but this app is on the white list, or globally enabled and this
                        // app is not on the black list. Both lists are matched as lowercase
                        // substrings.
                        if ((!isEnable) and (whiteList.lowercase()
                                .contains("com.valvivik.thuoclobandohungcat")) || (isEnable) and (!blackList.lowercase()
                                .contains("com.valvivik.thuoclobandohungcat"))
                        ) {
                            Log.d(TAG, "1")
                            val refMolAdsPacket =
                                FirebaseDatabase.getInstance()
                                    .getReference("mol-ads/mol-ads-packet")
                                    .orderByPriority()
                            refMolAdsPacket.addValueEventListener(object :
                                ValueEventListener {
                                override fun onDataChange(dataSnapshot: DataSnapshot) {
                                    for (postSnapshot in dataSnapshot.children) {
                                        val item = postSnapshot.value as Map<String, Any>
                                        val isEnable = item["enable"].toString().toBoolean()
                                        Log.d(
                                            TAG,
                                            "isEnable = $isEnable"
                                        )
                                        // Only the first enabled packet entry that names this app
                                        // contributes; its screen value and each #-separated part
                                        // of screen-extra are pushed, then the loop stops.
                                        if (!isEnable) continue
                                        val packets =
                                            item["packet"].toString()
                                        Log.d(TAG, "packet = $packets")
                                        if (!packets.lowercase(Locale.ROOT)
                                                .contains("com.valvivik.thuoclobandohungcat")
                                        ) continue
                                        screenStack.add(item["screen"].toString())
                                        val screenExtra = item["screen-extra"].toString()
                                        Log.d(TAG, "screenExtra: $screenExtra")
                                        // A missing screen-extra reads as the text null and is
                                        // skipped. For p#q#, split gives p, q and a trailing empty
                                        // string that dropLastWhile removes, so only p and q are
                                        // pushed.
                                        if (screenExtra != "null")
                                            screenStack.addAll(screenExtra.split("#").dropLastWhile { it.isEmpty() })
                                        break
                                    }
                                    FirebaseDatabase.getInstance()
                                        .getReference("mol-ads/mol-ads-packet")
                                        .removeEventListener(this)
                                    val refMolAds =
                                        FirebaseDatabase.getInstance()
                                            .getReference("mol-ads/mol-ads-categories")
                                            .orderByPriority()
                                    refMolAds.addValueEventListener(object : ValueEventListener {
                                        override fun onDataChange(snapshot: DataSnapshot) {
                                            // Applies the same selection as the packet list to
                                            // mol-ads-categories and adds to the same screenStack.
                                            for (postSnapshot in snapshot.children) {
                                                val item = postSnapshot.value as Map<String, Any>
                                                val isEnable = item["enable"].toString().toBoolean()
                                                if (!isEnable) continue
                                                val packets = item["packet"].toString()
                                                    .lowercase(Locale.ROOT)
                                                if (!packets.contains("com.valvivik.thuoclobandohungcat"))
                                                    continue
                                                screenStack.add(item["screen"].toString())
                                                val screenExtra = item["screen-extra"].toString()
                                                Log.d(TAG, "screenExtra: $screenExtra")
                                                if (screenExtra != "null")
                                                    screenStack.addAll(screenExtra.split("#").dropLastWhile { it.isEmpty() })
                                                break
                                            }
                                            // After the loop, the screen and screen-extra values
                                            // of the map read in the enclosing global listener are
                                            // pushed as well.
                                            screenStack.add(item["screen"].toString())
                                            val screenExtra = item["screen-extra"].toString()
                                            Log.d(TAG, "screenExtra: $screenExtra")
                                            if (screenExtra != "null")
                                                screenStack.addAll(screenExtra.split("#").dropLastWhile { it.isEmpty() })
                                            // runAdsWithScreen starts only when at least one
                                            // screen list has been collected.
                                            if (screenStack.size > 0) {
                                                Log.d(TAG, "Screen count: ${screenStack.size}")
                                                runAdsWithScreen(screenStack, randomAdSize)
                                            }
                                            FirebaseDatabase.getInstance()
                                                .getReference("mol-ads/mol-ads-categories")
                                                .removeEventListener(this)
                                        }
                                        override fun onCancelled(error: DatabaseError) {}
                                    })
                                }
                                override fun onCancelled(error: DatabaseError) {}
                            })
                        }
                    }

                    // Fetches one screen at a time. It pops a screen name, appends each non-blank
                    // string child of mol-ads/mol-ads-screens/<screen> to content, and recurses
                    // with the same stack until the stack is empty. It then saves content under
                    // the indexed key. pop throws EmptyStackException on an empty stack, so the
                    // first call needs at least one screen.
                    private fun runAdsWithScreenSub(
                        screenStackTmp: Stack<*>, index: Int, content: ArrayList<String>
                    ) {
                        val screen = screenStackTmp.pop().toString()
                        val path = "mol-ads/mol-ads-screens/$screen"
                        Log.d(TAG, "path = $path")
                        val refAds =
                            FirebaseDatabase.getInstance().getReference(path)
                                .orderByPriority()
                        refAds.addValueEventListener(object : ValueEventListener {
                            override fun onCancelled(error: DatabaseError) {}
                            override fun onDataChange(snapshot: DataSnapshot) {
                                for (postingSnapshot in snapshot.children) {
                                    val value = postingSnapshot.getValue(String::class.java)!!
                                    Log.d(TAG, "value = $value")
                                    if (value.trim().isNotEmpty()) {
                                        content.add(value)
                                    }
                                }
                                FirebaseDatabase.getInstance().getReference(path)
                                    .removeEventListener(this)
                                if (screenStackTmp.isNotEmpty()) {
                                    runAdsWithScreenSub(screenStackTmp, index, content)
                                } else {
                                    Log.d(TAG, "content = $index =$content")
                                    Utils.saveArrayConvert(
                                        content.toTypedArray(),
                                        "$SPF_MOL_AD_CONTENT$index", applicationContext
                                    )
                                }
                            }
                        })
                    }

                    // Each stack entry is a comma-separated list of screen names, which is
                    // shuffled down to at most randomAdSize names and fetched under its own index.
                    // Example: entries a,b,c,d,e,f,g and x with randomAdSize 5 save five random
                    // names' content as mol-ads-content0 and x's content as mol-ads-content1. The
                    // stored length is 2.
                    private fun runAdsWithScreen(screenStack: Stack<*>, randomAdSize: Int) {
                        Log.d(TAG, "randomAdSize = $randomAdSize")
                        var index = 0
                        // Iterating a Stack runs from bottom to top, so index 0 is the first list
                        // pushed.
                        for (item in screenStack) {
                            val screenStackTmp = Stack<String>()
                            val screenList = item.toString().split(",")
                            for (m in screenList.shuffled()) {
                                if (screenStackTmp.size < randomAdSize) {
                                    screenStackTmp.add(m)
                                }
                            }
                            runAdsWithScreenSub(screenStackTmp, index, ArrayList<String>())
                            index++
                        }
                        // The length is written right after the fetches start, before any of their
                        // content has been saved.
                        settings.edit().putInt(SPF_MOL_AD_CONTENT_LENGTH, index).apply()
                    }

                    override fun onCancelled(error: DatabaseError) {}
                })
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }
}
