package com.melronex.yeuhoabinh2.util;

import android.content.Context;

import java.util.Map;

/**
 * Builds the tabs' result pages from the gzip assets under tabN/mol/.
 */
public class Config extends BaseConfig {

    /**
     * Reads the gzip asset, replaces each key of mapReplace by its value, inserts the stored
     * mol-ads when withAds is set, then applies mapReplaceAfterAds. A missing asset gives "".
     */
    public String loadFullHtml(Context con, String assetPath, boolean withAds,
                               Map<String, String> mapReplace, Map<String, String> mapReplaceAfterAds,
                               String tag) {
        // mapReplace runs before ads are inserted, so its keys never touch ad snippets.
        // mapReplaceAfterAds sees both.
        String html = replaceAll(new Utils().ReadFromfileGzip(assetPath, con), mapReplace);
        if (withAds)
            html = insertAds(html, con);
        logFirebase(con, assetPath);
        return replaceAll(html, mapReplaceAfterAds);
    }

    private String replaceAll(String html, Map<String, String> map) {
        // A null map leaves the html as it is.
        if (map != null)
            for (Map.Entry<String, String> e : map.entrySet())
                html = html.replace(e.getKey(), e.getValue());
        return html;
    }
}
