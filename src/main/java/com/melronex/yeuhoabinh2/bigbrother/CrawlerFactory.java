/*
 * Downloads one page with jsoup and turns it into a text fragment through three stages run in
 * order. Operations edit the parsed document and pick the content, regex replacements rewrite that
 * content, and validations reject it by throwing BigBrotherException with a code from 1002 to
 * 1006. Each stage reads a list of KeyValueModel pairs: the key names the action and the value, as
 * a string, is its argument, and unknown keys are skipped. Network failures come back as code
 * 1001.
 */
package com.melronex.yeuhoabinh2.bigbrother;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CrawlerFactory {

    public String getContent(
            String urlStr, String userAgent, String method,
            int timeOut, boolean ignoreContentType,
            List<KeyValueModel> getParams, List<KeyValueModel> operations, List<KeyValueModel> replacements,
            List<KeyValueModel> validations)
            throws BigBrotherException {

        System.out.println("url = " + urlStr);
        System.out.println("userAgent = " + userAgent);
        System.out.println("timeOut = " + timeOut);
        System.out.println("ignoreContentType = " + ignoreContentType);
        System.out.println("-----------------------------------------------");

        Document doc;
        try {

            // A null method throws NullPointerException, and any value other than "get" in any
            // letter case sends a POST.
            if (method.toLowerCase().equals("get")) {

                // GET parameters are spliced into the URL by plain text substitution, e.g.
                // "/search?q=KEYWORD" with key "KEYWORD" and value "abc" becomes "/search?q=abc";
                // a null value is inserted as "null".
                for (KeyValueModel k : getParams)
                    urlStr = urlStr.replace(k.getKey(), String.valueOf(k.getValue()));

                System.out.println("GET | " + urlStr);

                doc = Jsoup.connect(urlStr)
                        .userAgent(userAgent != null && userAgent.length() != 0
                                ? userAgent
                                : "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36")
                        .header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                        .ignoreContentType(ignoreContentType)
                        .timeout(timeOut)
                        .get();
            } else {

                System.out.println("POST | " + urlStr);

                // For POST the same getParams list becomes form fields; with duplicate keys the
                // HashMap keeps the last value.
                Map<String, String> postParams = new HashMap<>();
                for (KeyValueModel k : getParams) {
                    postParams.put(k.getKey(), String.valueOf(k.getValue()));
                    System.out.println(k.getKey() + ": " + k.getValue());
                }

                doc = Jsoup.connect(urlStr)
                        .userAgent(userAgent != null && userAgent.length() != 0
                                ? userAgent
                                : "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36")
                        .header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                        .data(postParams)
                        .ignoreContentType(ignoreContentType)
                        .timeout(timeOut)
                        .post();
            }

        } catch (IOException e) {
            // The wrapped exception takes its message from the id, and the IOException becomes its
            // cause.
            throw new BigBrotherException(BigBrotherException.ID_ERROR_JSOUP_GET_DATA, e);
        }

        // Turning off pretty printing makes doc.toString() reproduce the markup without added
        // indentation or line breaks, which the substring matching in the endResult operations
        // relies on.
        doc.outputSettings().indentAmount(0).prettyPrint(false);

        // Only a "select" operation fills content; without one, replacements and validations all
        // work on this empty string.
        String content = "";
        // operations
        for (KeyValueModel o : operations) {
            String key = o.getKey();
            String value = String.valueOf(o.getValue());

            switch (key) {
                case "remove":
                    doc.select(value).remove();
                    break;

                case "removeTag<and>containString":// value = selector<and>text
                    // The limit of 2 lets the text part itself contain "<and>"; a value with no
                    // "<and>" makes index 1 throw ArrayIndexOutOfBoundsException.
                    String[] selectorAndText = value.split("<and>", 2);
                    for (Element s : doc.select(selectorAndText[0])) {

                        String html = s.toString();

                        if (html.contains(selectorAndText[1])) {

                            System.out.println("s = " + html);

                            // This edits the content string, not the document, so it only changes
                            // anything after an earlier "select" and only where the element's HTML
                            // appears there verbatim.
                            content = content.replace(html, "");
                        }
                    }

                    break;

                case "selectAndConvertHrefToOnclick":
                    for (Element e : doc.select(value)) {
                        // Backslashes are doubled before quotes are escaped so the backslash added
                        // for a quote is not doubled again; an href of a'b yields molA('a\'b').
                        e.attr("onclick", "molA('" + e.select("a").attr("href").replace("\\", "\\\\").replace("'", "\\'") + "')");
                    }
                    break;

                case "addPrelinkToAllImg":// value = url prefix for img src

                    for(Element e: doc.select("img")) {

                        String sub = value.contains("//") ? value.substring(value.indexOf("//") + 2).replace("/", "") : value;

                        String attr = e.attr("src");

                        if(attr.startsWith("//"))
                            attr = "http:" + attr;

                        if(!attr.contains(sub)) {
                            e.attr("src", value + attr);
                        }else
                            e.attr("src", attr);

                    }

                    break;

                case "endResultFromText":// value = substring
                    String docHtml = doc.toString();
                    // Cuts the serialized document just after the first occurrence of value and
                    // reparses it, letting jsoup close the tags left open; a blank value or one
                    // not found leaves the document unchanged.
                    if (!value.trim().isEmpty() & docHtml.contains(value))
                        doc = Jsoup.parse(docHtml.substring(0, docHtml.indexOf(value) + value.length()));
                    break;

                case "endResultFromTextNot":// value = substring
                    docHtml = doc.toString();
                    // Same as above but the cut falls just before value, so the marker itself is
                    // dropped.
                    if (!value.trim().isEmpty() & docHtml.contains(value))
                        doc = Jsoup.parse(docHtml.substring(0, docHtml.indexOf(value)));
                    break;

                case "endResultFromSelector":// value = selector
                    docHtml = doc.toString();
                    // The cut falls after the first place the last match's HTML appears, which is
                    // an earlier spot if identical markup occurs before it.
                    Element last = doc.select(value).last();
                    if(last != null) {
                        String s = last.toString();
                        if (!s.trim().isEmpty() & docHtml.contains(s))
                            doc = Jsoup.parse(docHtml.substring(0, docHtml.indexOf(s) + s.length()));
                    }

                    break;


                case "select<and>removeAttr":// value = selector<and>attribute
                    String[] selectorAndAttr = value.split("<and>", 2);
                    doc.select(selectorAndAttr[0]).removeAttr(selectorAndAttr[1]);
                    break;
                case "select<and>setAttr<and>value":// value = selector<and>attribute<and>value
                    // The limit of 3 lets the attribute value contain "<and>".
                    String[] selectorAttrValue = value.split("<and>", 3);
                    doc.select(selectorAttrValue[0]).attr(selectorAttrValue[1], selectorAttrValue[2]);
                    break;

                case "select":
                    // Takes the inner HTML of every match joined by newlines; each later "select"
                    // overwrites it, and later document edits do not reach this snapshot.
                    content = doc.select(value).html();

                    break;


            }
        }

        // do replacements
        for (KeyValueModel r : replacements) {
            // Keys are regular expressions and values are replacement strings, so "$" and "\" in a
            // value have special meaning; rules run in list order on the output of the previous
            // one.
            content = content.replaceAll(r.getKey(), String.valueOf(r.getValue()));
        }

        // do validations
        for (KeyValueModel v : validations) {
            String key = v.getKey();
            String value = String.valueOf(v.getValue());

            switch (key) {
                case "totalCharGreaterThen":
                    // A non-numeric value throws NumberFormatException, which escapes this method
                    // unchecked.
                    int totalCharGreaterThen = Integer.parseInt(value);
                    // The bound is strict: with 100 as the value, content of exactly 100
                    // characters throws code 1002.
                    if (content.length() <= totalCharGreaterThen)
                        throw new BigBrotherException(BigBrotherException.ID_ERROR_totalCharGreaterThen, new Throwable(key + " : " + value));
                    break;
                case "totalCharLessThen":
                    int totalCharLessThen = Integer.parseInt(value);
                    // Likewise strict: content must be shorter than the value, so a length equal
                    // to it throws code 1003.
                    if (content.length() >= totalCharLessThen)
                        throw new BigBrotherException(BigBrotherException.ID_ERROR_totalCharLessThen, new Throwable(key + " : " + value));
                    break;
                case "containString":
                    if (!content.contains(value))
                        throw new BigBrotherException(BigBrotherException.ID_ERROR_containString, new Throwable(key + " : " + value));
                    break;
                case "containStringWithoutCase":
                    if (!content.toLowerCase().contains(value.toLowerCase()))
                        throw new BigBrotherException(BigBrotherException.ID_ERROR_containStringWithoutCase, new Throwable(key + " : " + value));
                    break;
                case "containSelector":
                    // The content is reparsed as its own document, and the rule passes when the
                    // selector matches at least one element.
                    Elements select = Jsoup.parse(content).select(value);
                    if (select.isEmpty())
                        throw new BigBrotherException(BigBrotherException.ID_ERROR_containSelector, new Throwable(key + " : " + value));
                    break;


            }

        }

        return content;
    }
}
