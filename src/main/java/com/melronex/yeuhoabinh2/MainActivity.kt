/*
 * Hosts the app's ten content tabs behind a navigation drawer and manages a shared banner ad. A
 * FragNavController keeps one fragment stack per tab. The drawer switches tabs, fragments push
 * onto the current stack through pushFragment, and onBackPressed pops that stack before it falls
 * back to a result-screen callback or a double-press exit. The banner AdView and the
 * isLoadedBanner and isResultScreen flags are process-wide globals declared beside the splash
 * screen. onResume, fillAd and onDestroy therefore attach, reload and detach that single view as
 * this activity comes and goes.
 */
package com.melronex.yeuhoabinh2

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.navigation.NavigationView
import com.valvivik.thuoclobandohungcat.R
import com.melronex.yeuhoabinh2.base.BaseFragment
import com.melronex.yeuhoabinh2.base.BaseFragmentCore
import com.melronex.yeuhoabinh2.base.IOnBackPressed
import com.melronex.yeuhoabinh2.fragments.Tab10Fragment
import com.melronex.yeuhoabinh2.fragments.Tab1Fragment
import com.melronex.yeuhoabinh2.fragments.Tab2Fragment
import com.melronex.yeuhoabinh2.fragments.Tab3Fragment
import com.melronex.yeuhoabinh2.fragments.Tab4Fragment
import com.melronex.yeuhoabinh2.fragments.Tab5Fragment
import com.melronex.yeuhoabinh2.fragments.Tab6Fragment
import com.melronex.yeuhoabinh2.fragments.Tab7Fragment
import com.melronex.yeuhoabinh2.fragments.Tab8Fragment
import com.melronex.yeuhoabinh2.fragments.Tab9Fragment
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import org.codechimp.apprater.AppRater

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
        BaseFragmentCore.FragmentNavigation {

    /**
     * Created at construction, before onCreate, so it uses supportFragmentManager as is.
     */
    private val fragNavController: FragNavController = FragNavController(supportFragmentManager, R.id.container)
    /**
     * Set by the first back press at a tab root and cleared 2000 ms later; a second press while it
     * is true leaves the app.
     */
    private var doubleBackToExitPressedOnce = false

    /**
     * Called by fragments through BaseFragmentCore.FragmentNavigation; the fragment goes onto the
     * stack of the current tab, so later back presses pop it before anything else happens.
     */
    override fun pushFragment(fragment: Fragment) {
        fragNavController.pushFragment(fragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)


        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The toggle draws the drawer icon in the toolbar; syncState runs after the toggle is
        // added as a drawer listener so the icon matches the drawer's current state.
        val toggle = ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        // List position becomes the tab index, so the first entry is TAB1 and the tenth is TAB10,
        // matching the nav_tab cases in onNavigationItemSelected.
        val fragments = listOf<BaseFragment>(
                Tab1Fragment.newInstance(0),
                Tab2Fragment.newInstance(0),
                Tab3Fragment.newInstance(0),
                Tab4Fragment.newInstance(0),
                Tab5Fragment.newInstance(0),
                Tab6Fragment.newInstance(0),
                Tab7Fragment.newInstance(0),
                Tab8Fragment.newInstance(0),
                Tab9Fragment.newInstance(0),
                Tab10Fragment.newInstance(0))
        fragNavController.rootFragments = fragments
        fragNavController.defaultTransactionOptions = FragNavTransactionOptions.newBuilder()
                .customAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .build()
        // rootFragments and the default animations are set before initialize; passing
        // savedInstanceState lets the controller restore its saved state after the activity is
        // recreated.
        fragNavController.initialize(FragNavController.TAB1, savedInstanceState)
        // The toolbar title is not tied to the controller, so every tab switch sets it explicitly.
        supportActionBar?.title = getString(R.string.tab1)

        // [Rate this app]
        AppRater.setNumLaunchesForRemindLater(3)
        // Records this launch with AppRater, which decides from its stored counts whether to show
        // its rating dialog; a remind-later choice waits the 3 launches set above.
        AppRater.app_launched(this, 1, 2)
        // [/Rate this app]
    }

    val TAG: String = "MainActivity"
    override fun onBackPressed() {
        Log.d(TAG, "urlCurrent: $urlCurrent")
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Back handling runs in priority order: close an open drawer, else pop the current tab's
        // stack, else defer to a result page, else apply the double-press exit.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else if (!fragNavController.isRootFragment) {
            fragNavController.popFragment()
        } else {
            // isResultScreen is a global that fragments set through setResultScreen; while it is
            // true at a tab root, back goes to the container's fragment if it implements
            // IOnBackPressed, and does nothing otherwise.
            if (isResultScreen) {
                val fragment: IOnBackPressed? = supportFragmentManager.findFragmentById(R.id.container) as? IOnBackPressed
                if (fragment != null) {
                    fragment.callBackPress()
                }
            } else {
                // Example: a first press at time 0 sets the flag and shows a toast. A second press
                // at 1500 ms reaches this branch, finishes through super.onBackPressed and opens
                // the home screen. A second press at 2500 ms only starts the cycle again.
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed()
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.addCategory(Intent.CATEGORY_HOME)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    return
                }
                this.doubleBackToExitPressedOnce = true
                Toast.makeText(mContext, getString(R.string.double_click_to_exit_multi_language), Toast.LENGTH_SHORT).show()

                // The reset is posted to the main looper, so it runs on the UI thread that also
                // reads the flag.
                Handler(Looper.getMainLooper()).postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every ad step is skipped when the enable_ad boolean resource is false.
        if (resources.getBoolean(R.bool.enable_ad)) {
            // A banner that has already loaded, possibly while another activity was shown, is only
            // re-parented into this layout and is not requested again.
            if (isLoadedBanner) {
                fillAd()
            } else {
                if (isAdViewInitialized()) {
                    // This listener replaces the one set in initAds, so the banner is attached
                    // here as soon as its request completes.
                    val adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            fillAd()
                            // Code to be executed when an ad finishes loading.
                            isLoadedBanner = true
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                        }

                        override fun onAdOpened() {
                        }

                        override fun onAdClicked() {
                        }

                        override fun onAdClosed() {
                        }
                    }
                    val adRequest = AdRequest.Builder().build()
                    adView.adListener = adListener
                    adView.loadAd(adRequest)
                } else {
                    applicationContext?.let { SplashActivity().initAds(it) }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resetting isLoadedBanner makes the next onResume request a fresh banner instead of
        // re-attaching the old one.
        isLoadedBanner = false
        if (isAdViewInitialized()) {
            findViewById<LinearLayout>(R.id.adLayout).removeView(adView)
            // After the swap to an empty listener, the listener created in onResume, whose
            // onAdLoaded calls fillAd on this activity, is no longer invoked.
            adView.adListener = object : AdListener() {}
        }
    }

    /**
     * Sets isLoadedBanner itself, so the banner counts as loaded even when this runs straight from
     * onResume.
     */
    private fun fillAd() {
        isLoadedBanner = true
        // A View can have only one parent, and addView throws when the child already has one, so
        // the banner is detached from any earlier layout first.
        removeAllAdview()
        try {
            // Any exception while adding is logged and swallowed, which leaves the ad area empty
            // without crashing the activity.
            findViewById<LinearLayout>(R.id.adLayout).addView(adView)
        } catch (ex: Exception) {
            Log.i(TAG, "Not OK. Cannot load ad in MainActivity")
            ex.printStackTrace()
        }
    }

    private fun removeAllAdview() {
        // The parent may be the adLayout of another activity instance, because adView is a global
        // shared across activities.
        if (adView.parent != null) {
            val parent = adView.parent as ViewGroup
            parent.removeView(adView)
        }
        try {
            // Clears whatever adLayout still holds; failures here are ignored.
            findViewById<LinearLayout>(R.id.adLayout).removeAllViews()
            findViewById<LinearLayout>(R.id.adLayout).removeAllViewsInLayout()
        } catch (ex: Exception) {
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Each tab case switches the controller to the tab at the same index as in
            // rootFragments and sets the matching title string.
            R.id.nav_tab1 -> {
                fragNavController.switchTab(FragNavController.TAB1)
                supportActionBar?.title = getString(R.string.tab1)
            }
            R.id.nav_tab2 -> {
                fragNavController.switchTab(FragNavController.TAB2)
                supportActionBar?.title = getString(R.string.tab2)
            }
            R.id.nav_tab3 -> {
                fragNavController.switchTab(FragNavController.TAB3)
                supportActionBar?.title = getString(R.string.tab3)
            }
            R.id.nav_tab4 -> {
                fragNavController.switchTab(FragNavController.TAB4)
                supportActionBar?.title = getString(R.string.tab4)
            }
            R.id.nav_tab5 -> {
                fragNavController.switchTab(FragNavController.TAB5)
                supportActionBar?.title = getString(R.string.tab5)
            }
            R.id.nav_tab6 -> {
                fragNavController.switchTab(FragNavController.TAB6)
                supportActionBar?.title = getString(R.string.tab6)
            }
            R.id.nav_tab7 -> {
                fragNavController.switchTab(FragNavController.TAB7)
                supportActionBar?.title = getString(R.string.tab7)
            }
            R.id.nav_tab8 -> {
                fragNavController.switchTab(FragNavController.TAB8)
                supportActionBar?.title = getString(R.string.tab8)
            }
            R.id.nav_tab9 -> {
                fragNavController.switchTab(FragNavController.TAB9)
                supportActionBar?.title = getString(R.string.tab9)
            }
            R.id.nav_tab10 -> {
                fragNavController.switchTab(FragNavController.TAB10)
                supportActionBar?.title = getString(R.string.tab10)
            }
            R.id.nav_rate -> {
                AppRater.showRateDialog(this)
            }
            R.id.nav_share -> {
                // Sends a plain-text message, built around the app_name string, to whichever app
                // handles ACTION_SEND.
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT, "T\u1ea3i ngay \u1ee9ng d\u1ee5ng " + getString(R.string.app_name) +
                            " t\u1ea1i: https://play.google.com/store/apps/details?id=com.valvivik.thuoclobandohungcat"
                )
                shareIntent.type = "text/plain"
                startActivity(shareIntent)
            }
            R.id.nav_policy -> {
                val privacy = getString(R.string.policy_url)
                val privacyUrl = privacy.trim()
                var webPage: Uri
                try {
                    // Tries a Chrome-specific URI first. When no installed app handles it,
                    // startActivity throws ActivityNotFoundException and the catch opens the
                    // plain, trimmed policy URL in any app that can view it.
                    webPage = Uri.parse("googlechrome://navigate?url=$privacyUrl")
                    val intent = Intent(Intent.ACTION_VIEW, webPage)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    webPage = Uri.parse(privacyUrl)
                    val intent = Intent(Intent.ACTION_VIEW, webPage)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }
            R.id.nav_contact -> {
                val emailIntent = Intent(Intent.ACTION_SEND)
                // The selector limits resolution to apps that handle mailto: links, while the
                // outer ACTION_SEND still carries the recipient, subject and body extras.
                emailIntent.selector = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                // EXTRA_EMAIL expects an array of addresses; the single recipient comes from the
                // nav_header_subtitle string.
                emailIntent.putExtra(
                    Intent.EXTRA_EMAIL, arrayOf(
                        getString(R.string.nav_header_subtitle)
                    )
                )
                emailIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.email_subject) + " " + getString(R.string.app_name) + " " +
                            getString(R.string.about_version) + " 2.4"
                )
                emailIntent.putExtra(
                    Intent.EXTRA_TEXT, (getString(R.string.email_text) + " " +
                            getString(R.string.app_name) + "(com.valvivik.thuoclobandohungcat):\n")
                )
                emailIntent.type = "text/plain"
                startActivity(emailIntent)
            }
        }

        // The drawer closes for every item, including ids no case matches, and returning true
        // marks the item as handled.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without inflating a menu, so this activity adds no items to the options
        // menu.
        return true
    }
}
