/*
 * Holds one process-wide map from zero-based line number to line text, read from a gzip-compressed
 * UTF-8 asset on the first getInstance call. Later calls reuse that map and ignore their Context;
 * helpers strip digits and punctuation from a name and clamp a line index.
 */
package com.melronex.yeuhoabinh2.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class BoiKieuSingleTon {
    private static BoiKieuSingleTon instance;
    private HashMap<Integer,String> data;
    private BoiKieuSingleTon() {}
    public static BoiKieuSingleTon getInstance(Context con)
    {
        if (instance == null)
        {
            instance = new BoiKieuSingleTon();
            instance.setData(instance.ReadFromfileGzipLineByLine("tab3/mol/data",con));
        }
        return instance;
    }


    public HashMap<Integer, String> getData() {
        return data;
    }

    private void setData(HashMap<Integer, String> data) {
        this.data = data;
    }

    /**
     * Removes every comma, period and digit, then trims: "12. Hoa" becomes "Hoa".
     */
    public String removeHeadNumber(String name){
        name = name.trim();
        name = name.replace(",","").replace(".", "").replaceAll("\\d","").trim();
        return name;
    }
    public HashMap<Integer,String> ReadFromfileGzipLineByLine(String fileName, Context con){

        HashMap<Integer,String> dicData = new HashMap<>();
        java.util.zip.GZIPInputStream gZIPInputStream = null;
        java.io.BufferedReader bufferedReader = null;
        try {
            InputStream inputStream = con.getAssets().open(fileName);
            gZIPInputStream = new java.util.zip.GZIPInputStream(inputStream);
            bufferedReader =  new java.io.BufferedReader(new  java.io.InputStreamReader(gZIPInputStream, "utf8"));
            int dong = 0;
            String stringLine = bufferedReader.readLine();
            // Keys run 0, 1, 2 in file order, so the map's size equals the number of lines read.
            while(stringLine != null){
                dicData.put(dong,stringLine);
                stringLine = bufferedReader.readLine();
                dong++;
            }

        } catch (IOException e) {
            // a read error keeps the lines read so far
        } finally {
            // Closing the reader also closes the wrapped gzip and asset streams.
            if (bufferedReader != null){
                try {
                    bufferedReader.close();
                } catch (IOException ioEx){
                    // ignored
                }
            }
        }
        return dicData;
    }

    /**
     * Caps randomInt so that the result plus tab is at most totalLine - 1: with 100 lines and tab
     * 5, 97 becomes 94 while 40 is kept.
     */
    public int getLine(int randomInt,int tab,int totalLine){
        int a = randomInt;
        int maxTab = totalLine - 1;
        if(a>(maxTab-tab))
            a=maxTab-tab;
        return a;
    }
}
