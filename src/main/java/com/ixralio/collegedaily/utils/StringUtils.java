/*
 * Turns backend HTML into plain text, and finds the words the backend wrapped in em tags. It then
 * colours every later occurrence of those words red in a SpannableString built from the plain
 * text.
 */
package com.ixralio.collegedaily.utils;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    // 后台在搜索标题中用 <em>…</em> 标出匹配的词
    private static final Pattern EM = Pattern.compile("<em>(.*?)</em>");

    // 去掉html标签
    public static String delHTMLTag(String html) {
        // The regex removes tags but leaves entities such as &amp; in place, and
        // filterTagGetContent decodes those afterwards.
        return html.replaceAll("<[^>]*>", "").trim();
    }

    // html正文转纯文本，用作分享描述
    public static String filterTagGetContent(String html) {
        return Html.fromHtml(delHTMLTag(html)).toString().trim();
    }

    // 取出被 <em> 标记的词
    public static List<String> getSpan(String text) {
        List<String> words = new ArrayList<>();
        Matcher m = EM.matcher(text);
        while (m.find()) {
            // The match is non-greedy and not DOTALL, so "<em>a</em>b<em>c</em>" gives [a, c], and
            // a marked word spanning a line break is not found.
            words.add(m.group(1));
        }
        return words;
    }

    // 给文本中的这些词着色
    public static SpannableString highlight(String text, List<String> words) {
        SpannableString span = new SpannableString(text);
        for (String word : words) {
            // Each search restarts after the previous match's end, so overlaps are skipped: "aaa"
            // with the word "aa" colours only 0..2. An empty word ends the loop at once.
            for (int i = text.indexOf(word); word.length() > 0 && i >= 0; i = text.indexOf(word, i + word.length())) {
                span.setSpan(new ForegroundColorSpan(Color.RED), i, i + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
