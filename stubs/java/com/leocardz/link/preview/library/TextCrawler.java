// Stand-in for the link-preview library (com.leocardz.link.preview.library), which no registry
// here serves. makePreview finds the first web link in the text, fetches that page on a background
// thread with HttpURLConnection, and reads from its <head> the title (og:title, else <title>), the
// description (og:description, else meta description) and the image (og:image). A new makePreview
// or cancel() drops the result of the one before.
package com.leocardz.link.preview.library;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Patterns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextCrawler {

    private static final int TIMEOUT_MS = 15000;
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile(
            "([a-zA-Z:-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");
    private static final Pattern CHARSET = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int generation;

    public TextCrawler() {
    }

    public void makePreview(final LinkPreviewCallback callback, final String text) {
        final int request;
        synchronized (this) {
            request = ++generation;
        }
        callback.onPre();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SourceContent content = crawl(text);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (TextCrawler.this) {
                            if (request != generation) {
                                return;
                            }
                        }
                        callback.onPos(content == null ? new SourceContent() : content, content == null);
                    }
                });
            }
        }, "TextCrawler").start();
    }

    public void cancel() {
        synchronized (this) {
            generation++;
        }
    }

    private static SourceContent crawl(String text) {
        if (text == null) {
            return null;
        }
        Matcher link = Patterns.WEB_URL.matcher(text);
        if (!link.find()) {
            return null;
        }
        String url = link.group();
        if (!url.toLowerCase(Locale.US).startsWith("http://") && !url.toLowerCase(Locale.US).startsWith("https://")) {
            url = "http://" + url;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            String finalUrl = connection.getURL().toString();
            String head = readHead(connection);

            SourceContent content = new SourceContent();
            content.setFinalUrl(finalUrl);
            String host = Uri.parse(finalUrl).getHost();
            content.setCannonicalUrl(host == null ? "" : host);

            String ogTitle = null;
            String ogDescription = null;
            String description = null;
            String ogImage = null;
            Matcher meta = META.matcher(head);
            while (meta.find()) {
                String key = null;
                String value = null;
                Matcher attribute = ATTRIBUTE.matcher(meta.group());
                while (attribute.find()) {
                    String name = attribute.group(1).toLowerCase(Locale.US);
                    String attributeValue = attribute.group(3) != null ? attribute.group(3) : attribute.group(4);
                    if (name.equals("property") || name.equals("name")) {
                        key = attributeValue.toLowerCase(Locale.US);
                    } else if (name.equals("content")) {
                        value = attributeValue;
                    }
                }
                if (key == null || value == null) {
                    continue;
                }
                if (key.equals("og:title") && ogTitle == null) {
                    ogTitle = value;
                } else if (key.equals("og:description") && ogDescription == null) {
                    ogDescription = value;
                } else if (key.equals("description") && description == null) {
                    description = value;
                } else if (key.equals("og:image") && ogImage == null) {
                    ogImage = value;
                }
            }
            String title = ogTitle;
            if (title == null) {
                Matcher titleTag = TITLE.matcher(head);
                if (titleTag.find()) {
                    title = titleTag.group(1);
                }
            }
            content.setTitle(decode(title));
            content.setDescription(decode(ogDescription != null ? ogDescription : description));
            // Only og:image is read in this stub; the library, when a page has no og:image,
            // collects image sources from the page's <img> tags instead.
            if (ogImage != null && !ogImage.isEmpty()) {
                content.getImages().add(new URL(new URL(finalUrl), decode(ogImage)).toString());
            }
            return content;
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Reads the page up to the end of its head, in the charset the server names (UTF-8 else). */
    private static String readHead(HttpURLConnection connection) throws IOException {
        Charset charset = Charset.forName("UTF-8");
        String contentType = connection.getContentType();
        if (contentType != null) {
            Matcher match = CHARSET.matcher(contentType);
            if (match.find() && Charset.isSupported(match.group(1))) {
                charset = Charset.forName(match.group(1));
            }
        }
        StringBuilder page = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset))) {
            String line;
            while ((line = reader.readLine()) != null) {
                page.append(line).append('\n');
                if (line.toLowerCase(Locale.US).contains("</head>")) {
                    break;
                }
            }
        }
        return page.toString();
    }

    private static String decode(String html) {
        if (html == null) {
            return "";
        }
        return Html.fromHtml(html.trim()).toString().trim();
    }
}
