/*
 * Provides a base Fragment that inflates one layout holding a WebView, sets the WebView up, and
 * loads HTML into it with JavaScript helpers appended that call a bridge named Android. Every
 * WebView helper dereferences root with !!, so onCreateView must have run before any of them. Back
 * presses step back through the WebView history before the activity handles them. It also opens
 * links in the Play Store app, in Chrome or in any viewer, checks connectivity, and zero-pads day
 * numbers. An instance number travels in the arguments under ARGS_INSTANCE and is read back in
 * onCreate.
 */
package com.melronex.yeuhoabinh2.base

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.google.firebase.analytics.FirebaseAnalytics
import com.valvivik.thuoclobandohungcat.R
import com.melronex.yeuhoabinh2.setResultScreen

open class BaseFragmentCore : Fragment(), IOnBackPressed {


    /**
     * Set in onCreateView and null before that, so any method using root!! throws if it is called
     * before the view exists.
     */
    protected var root: View? = null
    /**
     * Holds the number that the newInstance factories put into the arguments.
     */
    internal var mInstance: Int = 0
    /**
     * Posts to the UI thread because WebView methods must run there. If the history has an entry,
     * the WebView goes back one page; otherwise setResultScreen(false) runs and the activity's own
     * back handling takes over.
     */
    override fun callBackPress() {

        requireActivity().runOnUiThread {
            if (root!!.findViewById<WebView>(R.id.webView).canGoBack()) {
                root!!.findViewById<WebView>(R.id.webView).goBack()
            } else {
                setResultScreen(false)
                requireActivity().onBackPressed()
            }


        }
    }


    interface FragmentNavigation {
        fun pushFragment(fragment: Fragment)
    }

    /**
     * Assigned only in onAttach, and only when the host context implements FragmentNavigation;
     * reading it otherwise throws UninitializedPropertyAccessException.
     */
    lateinit var mFragmentNavigation: FragmentNavigation
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // When there are no arguments, or the key is absent, mInstance stays 0.
            mInstance = arguments!!.getInt(ARGS_INSTANCE)
        }

    }

    protected fun loadDataWebView(tag: String, res: String?) {
        // Injects the JS helpers that forward to the "Android" bridge before </body>
        root!!.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
            "file:///android_asset/" + tag + "/",
            res?.replace("</body>"," <script language=\"javascript\" type=\"text/javascript\">\n" +
                    "function reload() {\n" +
                    "    window.location.reload(false);\n" +
                    "    Android.reload();\n" +
                    "}\n" +
                    "function alert(mess) {\n" +
                    "    Android.alert(mess);\n" +
                    "}\n" +
                    "function openMolUrl(url) {\n" +
                    "    Android.openMolUrl(url);\n" +
                    "}\n" +
                    "</script>"
                    +"</body>").toString(), "text/html", "utf-8", null)
        setResultScreen(true)


    }
    /**
     * Call this after onCreateView and before the first load so the client also sees the first
     * page start. JavaScript is enabled for the injected helpers and the Android bridge.
     */
    protected fun initWebview() {
        root!!.findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        root!!.findViewById<WebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_DEFAULT
        root!!.findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            // Hides the WebView and shows loadingPanel while a page loads, and onPageFinished
            // reverses both; the ?. skips the panel when the layout has none.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                view.visibility = View.INVISIBLE
                val loadingPanel = root!!.findViewById<RelativeLayout>(R.id.loadingPanel)
                loadingPanel?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                view.visibility = View.VISIBLE
                val loadingPanel = root!!.findViewById<RelativeLayout>(R.id.loadingPanel)
                loadingPanel?.visibility = View.INVISIBLE

            }
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // This is the only place root is assigned; attachToRoot is false because the
        // FragmentManager adds the returned view itself.
        root = inflater.inflate(R.layout.fragment_main, container, false)
        return root
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentNavigation) {
            mFragmentNavigation = context
        }
    }

    /**
     * Tries three targets in order: the Play Store app for a Play link with an id parameter, then
     * Chrome through its googlechrome scheme, then any app that handles the plain URL. Only the
     * last startActivity is uncaught, so an ActivityNotFoundException there escapes and the
     * analytics event is skipped.
     */
    @Throws(Exception::class)
    internal fun openUrlInChrome(url: String) {

        var failed = false
        val appId = if (url.contains("play.google.com") and url.contains("=")) {
            Uri.parse(url).getQueryParameter("id") ?: ""
        } else {
            ""
        }
        if (appId.isNotEmpty()) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appId"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                failed = true
            }
        } else {
            failed = true
        }
        if (failed) {
            try {

                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("googlechrome://navigate?url=$url"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent)
            }

        }
        val bundle = Bundle()
        bundle.putString("link_click", url)
        // Logs the clicked URL as a share event, whichever target opened it.
        FirebaseAnalytics.getInstance(requireContext()).logEvent("share", bundle)

    }

    /**
     * On API 23 and above, this returns true only when the active network has a cellular, Wi-Fi or
     * Ethernet transport; no active network, or any other transport, gives false. Older versions
     * use the connected flag of the active NetworkInfo. Both branches throw if the fragment is
     * detached.
     */
    fun isConnected(): Boolean {
        val connectivityManager: ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            if (networkCapabilities != null) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_CELLULAR")
                    return true
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_WIFI")
                    return true
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_ETHERNET")
                    return true
                }
            }
        } else {
            connectivityManager = requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetworkInfo
            return activeNetwork != null && activeNetwork.isConnected
        }
        return false
    }

    companion object {
        /**
         * Bundle key shared by the newInstance factories and onCreate.
         */
        const val ARGS_INSTANCE = "com.valvivik.thuoclobandohungcat"
    }
    /**
     * Pads to two digits: 7 gives 07, 12 gives 12 and 05 gives 05. Text that is not an integer
     * throws NumberFormatException.
     */
    fun dayToString(dayStr:String):String{
        val day = dayStr.toInt()
        return if(day<10){
            "0$day"
        }else{
            "$day"
        }
    }

}
