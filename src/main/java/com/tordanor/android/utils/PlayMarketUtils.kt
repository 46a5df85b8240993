package com.tordanor.android.utils

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.select.Elements

import java.util.regex.Matcher
import java.util.regex.Pattern

internal suspend fun checkIfAppVersionOnPlayMarket(sharedPreferences: TordanorSharedPreferences) {
    val url = "https://play.google.com/store/apps/details?id=${AppConfigProvider.config.getAppId()}"
    // The blocking network fetch and parsing run on the IO dispatcher, and the block's last
    // expression, version, becomes newVersionCode.
    val newVersionCode = withContext(Dispatchers.IO) {
        var version = 0
        try {
            // Matches four dot-separated digit groups wrapped in [[" and "]].
            val pattern = Pattern.compile("\\[\\[\\\"\\d+\\.\\d+\\.\\d+\\.\\d+\\\"\\]\\]")

            // The request sends a fixed desktop browser user agent; get() blocks until the page is
            // downloaded and parsed.
            val doc: Document = Jsoup.connect(url)
                .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2062.120 Safari/537.36")
                .get()
            val body: Element? = doc.body()
            body?.let {
                val scriptElements: Elements = it.getElementsByTag("script")
                for (element in scriptElements) {
                    val matcher: Matcher = pattern.matcher(element.data())
                    if (matcher.find()) {
                        val versionWithSquareBrackets: CharSequence = element.data()
                            .subSequence(startIndex = matcher.start(), endIndex = matcher.end())
                        SPlog.d("App", " version $versionWithSquareBrackets ")
                        val newVersionCodeSplit = versionWithSquareBrackets.split(".")
                        if (newVersionCodeSplit.size >= 2) {
                            version = newVersionCodeSplit[2].toInt()
                            // Stops at the first matching script, and later scripts are ignored.
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure leaves the version at 0
        }
        version
    }

    // Saves the result even when it is 0.
    sharedPreferences.savePlayMarketState(newVersionCode)
}
