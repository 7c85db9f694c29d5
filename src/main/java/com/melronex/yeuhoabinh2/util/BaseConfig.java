/*
 * Injects advertising snippets into an HTML string before it is shown, unless ads are turned off
 * in resources or blocked by a Firebase Remote Config blacklist. insertAds reads a slot count and
 * a splitting regex from shared preferences, picks one random snippet per slot and splits the page
 * on the regex. It then hands each tagged snippet to calcInsert, which prepends or appends it to
 * one piece chosen by a keyword, a digit or an arithmetic expression on the piece count.
 * Package-tagged snippets are used only when isPackageExisted finds the named app installed, and
 * only the first one that qualifies is inserted; the pieces are then joined back into the result.
 */
package com.melronex.yeuhoabinh2.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melronex.yeuhoabinh2.SplashActivityKt;
import com.valvivik.thuoclobandohungcat.R;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class BaseConfig {
    public static final String URL_HOME_HEAD = "file:///android_asset/index_head.jsp";
    public static final String URL_HOME_END = "file:///android_asset/index_end.jsp";
    private static final String TAG = "BaseConfig";
public BaseConfig() {
}
public static final String SEND_MESSAGE = "sender.example";


/**
 * Returns contentStr unchanged on each early exit: the ad resource flag is off, the blacklist
 * matches, or the stored slot count is zero or below (it defaults to -1 when missing).
 */
public String insertAds(String contentStr, Context con)
{
    String result = contentStr;
    if(!con.getResources().getBoolean(R.bool.enable_ad))
        return contentStr;
    String molAdsBlacklist  = FirebaseRemoteConfig.getInstance().getString(Constants.BLACKLIST_PACKET_MOLADS);
    boolean molAdsBlock = false;
    // The blacklist is lowercased and trimmed, so matching ignores case; "all" must be the whole
    // value, while "all_apps" or this app's package id may appear anywhere in it.
    molAdsBlacklist = molAdsBlacklist.toLowerCase(Locale.ROOT).trim();
    System.out.println("blacklist = " + molAdsBlacklist);
    molAdsBlock |= molAdsBlacklist.equals("all");
    molAdsBlock |= molAdsBlacklist.contains("all_apps");
    molAdsBlock |= molAdsBlacklist.contains("com.valvivik.thuoclobandohungcat");
    if(molAdsBlock){
        Log.d("molads","ads block by config");
        return contentStr;
    }
    SharedPreferences prefs = con.getSharedPreferences(SplashActivityKt.SPF_MY_PREFS_FILE, Context.MODE_PRIVATE);
    int contentSize = prefs.getInt(SplashActivityKt.SPF_MOL_AD_CONTENT_LENGTH,-1);
    String[] pieces = null;
    if(contentSize<=0)
        return contentStr;
    String adRegex = prefs.getString(SplashActivityKt.SPF_MOL_AD_REGEX,"");
    Log.d(TAG,"adRegex = "+adRegex);
    // Each slot i has its own stored array under the content key with i appended; one entry is
    // picked at random on every call, and an empty array leaves an empty snippet that the later
    // '#' check skips.
    String[] ads = new String[contentSize];
    for(int i = 0;i<contentSize;i++){
        String[] content = Utils.loadArray(SplashActivityKt.SPF_MOL_AD_CONTENT+i,con);
        int j = content.length;
        if(j>0)
            ads[i] = content[new Random().nextInt(j)];
        else
            ads[i] = "";
    }
        // With an empty regex, result is still contentStr, so the page is returned unchanged.
        if (adRegex.length() > 0) {
            //Normal cách gắn quảng cáo =================================================
            pieces = contentStr.split(adRegex);
            // split consumes the text matched by adRegex, so those separators are absent from the
            // rejoined result, and trailing empty pieces are dropped; with no match there is one
            // piece and every position lands on it.
            Log.d(TAG, "pieces = " + pieces.length);
            // Cleared after the first package-tagged snippet whose package qualifies, so later
            // package-tagged snippets are skipped.
            boolean smartBefore = true;
            for (String ad : ads) {
                Log.d(TAG, "ad = " + ad);
                // Snippets have the form "type#data"; split with limit 2 keeps any further '#'
                // inside data.
                if (ad.contains("#")) {
                    String typeAndData[] = ad.split("#", 2);
                    String adType = typeAndData[0];
                    // run ads
                    if (adType.equals("head") | adType.equals("end") |
                            adType.equals("center") | adType.matches("\\d") | adType.contains("length")) {
                        // A two-digit type such as "12" fails matches("\\d") and, because it
                        // starts with a digit, also fails the package pattern below, so it is
                        // ignored.
                        pieces = calcInsert(pieces, typeAndData[0], typeAndData[1]);
                    }
                    // smart ads (fullfill 1 packet)
                    else if (adType.matches("^([A-Za-z]{1}[A-Za-z\\d_]*\\.)*[A-Za-z][A-Za-z\\d_]*$")) {
                        // Package-shaped types carry data of the form "pos#snippet", which is
                        // split again to get the insertion position.
                        Log.d(TAG, "#ad with packet: " + adType);
                        if ((isPackageExisted(adType, con) | adType.equals("all.all.all")) & smartBefore) {
                            String s = typeAndData[1];
                            String pos = s.split("#",2)[0];
                            String dat = s.split("#",2)[1];
                            pieces = calcInsert(pieces,pos,dat);
                            smartBefore = false;
                        }
                    }
                }
            }
            result = "";
            for (String piece : pieces) {
                result += piece;
            }
            Log.d(TAG, "result = " + result);
        }
    return result;
}

    /**
     * Modifies pieces in place and returns the same array: "head" prepends to the first piece,
     * "end" appends to the last, "center" prepends to piece length/2 (piece 2 of 5, piece 2 of 4),
     * and a digit prepends to that piece or appends to the last when it is past the end.
     */
    private String[] calcInsert(String[] pieces, String pos, String data){
        if(pos.equals("head"))
            pieces[0] = data+pieces[0];
        else if(pos.equals("end"))
            pieces[pieces.length-1] += data;
        else if (pos.equals("center"))
            pieces[pieces.length/2] = data + pieces[pieces.length/2];
        else if (pos.matches("\\d")){
            int aPosition = Integer.parseInt(pos);
            if(aPosition >= pieces.length)
                pieces[pieces.length-1] += data;
            else
                pieces[aPosition] = data + pieces[aPosition];
        }
        else if(pos.contains("length")){
            //Calc POsition
            int maxLength = pieces.length;
            // The expression is evaluated left to right with integer division and no precedence:
            // with 5 pieces "length/2+1" becomes "5/2+1", op is ["", "/", "+"], pa is ["5", "2",
            // "1"], giving 5/2=2, then 2+1=3.
            String posF = pos.replace("length",String.valueOf(maxLength));
            String op[] = posF.split("[0-9]+");
            // [+-/] is a character range from '+' to '/', covering '+', ',', '-', '.' and '/'.
            String pa[] = posF.split("[+-/]");
            int agregate = Integer.parseInt(pa[0]);
            for(int k=1;k<pa.length;k++){
                switch (op[k]){
                    case "+":
                        agregate+=Integer.parseInt(pa[k]);
                        break;
                    case "-":
                        agregate-=Integer.parseInt(pa[k]);
                        break;
                    case "/":
                        agregate/=Integer.parseInt(pa[k]);
                        break;
                }
            }
            Log.d(TAG,"agregate = "+ agregate);
            //end Calc Position
            if(agregate>=pieces.length)
                pieces[pieces.length-1] += data;
            else
                pieces[agregate] = data + pieces[agregate];
        }
        return pieces;
    }
    /**
     * Scans every installed application that PackageManager returns for an exact package-name
     * match; it runs once for each package-tagged snippet.
     */
    public boolean isPackageExisted(String targetPackage, Context con) {
        PackageManager pm = con.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

    protected void logFirebase(Context con,String urlX)
    {
    }

}
