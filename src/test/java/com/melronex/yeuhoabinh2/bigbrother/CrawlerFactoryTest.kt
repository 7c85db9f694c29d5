/*
 * Plain JUnit tests of CrawlerFactory.getContent against a local HttpServer: placeholder keys in a
 * GET URL, form parameters of a POST, ordered page operations, regex replacements, validations and
 * the ids of BigBrotherException. The server records each request line in seen and answers a GET
 * with page, which a test may change first, and a POST with the sorted raw form pairs inside
 * #body.
 */
package com.melronex.yeuhoabinh2.bigbrother

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.jsoup.Jsoup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test

class CrawlerFactoryTest {
    private lateinit var server: HttpServer
    private var seen = ""

    private var page = "<html><head><title>T</title></head><body><div id=\"main\">" +
        "<p class=\"a\" data-x=\"1\">Hello World</p><span class=\"ad\">AD</span>" +
        "<div class=\"item\"><a href=\"/go/1\">one</a></div><img src=\"/i/a.png\">" +
        "<img src=\"//pre.x/b.png\"><b>keep</b><b>drop me</b></div><div id=\"tail\">TAIL</div></body></html>"

    @Before
    fun startServer() {
        // Port 0 takes a free port, read back through server.address.port; each test gets its own
        // server.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            seen = ex.requestMethod + " " + ex.requestURI
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val html = if (ex.requestMethod == "POST")
                "<html><body><pre id=\"body\">" + body.split("&").sorted().joinToString(" ") + "</pre></body></html>"
            else page
            val bytes = html.toByteArray()
            ex.responseHeaders.add("Content-Type", "text/html; charset=UTF-8")
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun kv(vararg p: Pair<String, Any>) = p.map { KeyValueModel(it.first, it.second) }

    private fun get(
        ops: List<KeyValueModel>,
        reps: List<KeyValueModel> = listOf(),
        checks: List<KeyValueModel> = listOf(),
        url: String = "http://127.0.0.1:${server.address.port}/p",
        method: String = "get",
        params: List<KeyValueModel> = listOf(),
    ) = CrawlerFactory().getContent(url, null, method, 5000, false, params, ops, reps, checks)

    private fun failure(checks: List<KeyValueModel>, url: String? = null): BigBrotherException {
        try {
            // With no url the checks run on the content of div.item; with a url there are no
            // operations, so a failure can only come from the fetch.
            if (url == null) get(kv("select" to "div.item"), checks = checks) else get(listOf(), url = url)
        } catch (e: BigBrotherException) {
            return e
        }
        fail("no BigBrotherException for ${checks.map { it.key + "=" + it.value }}")
        // fail always throws; this line only gives the function a result type.
        throw AssertionError()
    }

    @Test
    fun getReplacesKeysInUrl() {
        val base = "http://127.0.0.1:${server.address.port}"
        // The keys are literal placeholders in the URL, and the value 3 is written as "3".
        val content = get(kv("select" to "#main p"), url = "$base/s?q={q}&n={n}", method = "GET",
            params = kv("{q}" to "abc", "{n}" to 3))
        assertEquals("GET /s?q=abc&n=3", seen)
        assertEquals("Hello World", content)
    }

    @Test
    fun postSendsFormParams() {
        val content = get(kv("select" to "#body"), method = "post", params = kv("name" to "Bình", "n" to 3))
        assertEquals("POST /p", seen)
        // ì is sent as UTF-8 percent-encoding, %C3%AC.
        assertEquals("n=3 name=B%C3%ACnh", content)
    }

    @Test
    fun operationsReshapeSelectedHtml() {
        // With no select among the operations the result is empty even though remove ran.
        assertEquals("", get(kv("remove" to ".ad")))
        // Keys may repeat and keep their order, and <and> joins the parts of a compound operation.
        // The expected output shows .ad and the b with "drop" gone, the href copied into onclick,
        // both images prefixed including the //-relative one, data-x removed and title set, while
        // the p with Hello stays.
        val content = get(kv(
            "removeTag<and>containString" to "p<and>Hello",
            "remove" to ".ad",
            "selectAndConvertHrefToOnclick" to ".item",
            "addPrelinkToAllImg" to "http://pre.x",
            "select<and>removeAttr" to "p<and>data-x",
            "select<and>setAttr<and>value" to "p<and>title<and>hi",
            "select" to "#main",
            "removeTag<and>containString" to "b<and>drop",
        ))
        assertEquals(
            "<p class=\"a\" title=\"hi\">Hello World</p>" +
                "<div class=\"item\" onclick=\"molA('/go/1')\"><a href=\"/go/1\">one</a></div>" +
                "<img src=\"http://pre.x/i/a.png\"><img src=\"http://pre.x/b.png\"><b>keep</b>",
            content,
        )
    }

    @Test
    fun onclickKeepsAQuoteOfTheHrefInsideTheString() {
        // The handler reads page on each request, so changing it here changes this test's
        // response.
        page = "<div class=\"item\"><a href=\"/go/it's\">x</a></div>"
        // The quote inside the href is escaped with a backslash so the onclick string stays
        // closed.
        assertEquals("<div class=\"item\" onclick=\"molA('/go/it\\'s')\"><a href=\"/go/it's\">x</a></div>",
            get(kv("selectAndConvertHrefToOnclick" to ".item", "select" to "body")))
    }

    @Test
    fun endResultOperationsCutThePage() {
        // Compares only the visible text of the cut page.
        fun cut(vararg ops: Pair<String, Any>) = Jsoup.parse(get(kv(*ops, "select" to "body"))).text()
        assertEquals("Hello World", cut("endResultFromText" to "World"))
        assertEquals("Hello", cut("endResultFromTextNot" to "World"))
        assertEquals("Hello World AD one keepdrop me", cut("endResultFromSelector" to "b"))
        // With all three set, the result matches cutting before TAIL alone.
        assertEquals("Hello World AD one keepdrop me",
            cut("endResultFromText" to " ", "endResultFromSelector" to ".none", "endResultFromTextNot" to "TAIL"))
    }

    @Test
    fun replacementsAreRegexesAppliedInOrder() {
        // "Hello World" becomes "Hell0 World" because only the o ending a word matches o\b, then
        // the two words swap to "World Hell0".
        val content = get(kv("select" to "p"), reps = kv("o\\b" to "0", "(\\w+) (\\w+)" to "$2 $1"))
        assertEquals("World Hell0", content)
    }

    @Test
    fun validationsPassOrThrowTheirIdAndMessage() {
        // The selected <a href="/go/1">one</a> is 23 characters, so greater than 22 and less than
        // 24 pass, while 23 fails both strict checks below.
        val ok = kv(
            "totalCharGreaterThen" to 22, "totalCharLessThen" to 24, "containString" to "one",
            "containStringWithoutCase" to "ONE", "containSelector" to "a[href]",
        )
        assertEquals("<a href=\"/go/1\">one</a>", get(kv("select" to "div.item"), checks = ok))
        val cases = listOf(
            Triple("totalCharGreaterThen" to 23, 1002, BigBrotherException.MSG_ERROR_totalCharGreaterThen),
            Triple("totalCharLessThen" to 23, 1003, BigBrotherException.MSG_ERROR_totalCharLessThen),
            Triple("containString" to "ONE", 1004, BigBrotherException.MSG_ERROR_containString),
            Triple("containStringWithoutCase" to "two", 1005, BigBrotherException.MSG_ERROR_containStringWithoutCase),
            Triple("containSelector" to "img", 1006, BigBrotherException.MSG_ERROR_containSelector),
        )
        for ((check, id, msg) in cases) {
            // Each case adds one failing check to the passing set; the cause's message must be
            // "key : value".
            val e = failure(ok + kv(check))
            assertEquals(id, e.id)
            assertEquals(msg, e.message)
            assertEquals("${check.first} : ${check.second}", e.cause?.message)
        }
    }

    @Test
    fun unreachableServerThrows1001() {
        // Binds a free loopback port and closes it at once, so nothing listens there and the fetch
        // fails with id 1001.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        val e = failure(listOf(), "http://127.0.0.1:$port/")
        assertEquals(1001, e.id)
        assertEquals(BigBrotherException.MSG_ERROR_JSOUP_GET_DATA, e.message)
    }
}
