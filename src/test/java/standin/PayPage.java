package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The stand-in's pay page in a WebView, as the WebView would run it (Robolectric runs no JavaScript). */
public final class PayPage {

    private PayPage() {
    }

    /**
     * The regex needs a capture group. When it does not match, the test fails with the regex and
     * the text.
     */
    public static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, m.find());
        return m.group(1);
    }

    /** Fetches the page the WebView was last told to load (escaped as the WebView sends it) and tells its client. */
    public static String open(WebView web) throws Exception {
        String address = shadowOf(web).getLastLoadedUrl();
        URL url = new URL(address);
        // The multi-argument URI constructor quotes characters that are illegal in a URL.
        // toASCIIString then percent-encodes non-ASCII, such as Chinese in the query, which a raw
        // URL would send unescaped.
        URI uri = new URI(url.getProtocol(), null, url.getHost(), url.getPort(), url.getPath(), url.getQuery(), null);
        String html;
        try (InputStream in = new URL(uri.toASCIIString()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Started, then finished, in the order a WebView reports a load.
        shadowOf(web).getWebViewClient().onPageStarted(web, address, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, address);
        return html;
    }

    /** Presses the page's button: a link goes through the WebView's client, a call goes to the "Android" interface. */
    public static void press(WebView web, String page, String label) {
        // &#39; is replaced before &amp;, so "&amp;#39;" becomes "&#39;" and not "'": doubly
        // escaped text is decoded only once.
        String onclick = find(page, "onclick=\"([^\"]*)\">" + label + "<").replace("&#39;", "'").replace("&amp;", "&");
        // (\d) takes one digit only, and matches() requires the whole onclick to be the call.
        Matcher call = Pattern.compile("Android\\.closePay\\(true,'(\\w+)',(\\d)\\)").matcher(onclick);
        if (call.matches()) {
            ((SdkRepositoryInterface) shadowOf(web).getJavascriptInterface("Android"))
                    .closePay(true, call.group(1), Integer.parseInt(call.group(2)));
            return;
        }
        Matcher platform = Pattern.compile("Android\\.closePlatformPay\\(true,'(\\w+)'\\)").matcher(onclick);
        if (platform.matches()) {
            ((SdkRepositoryInterface) shadowOf(web).getJavascriptInterface("Android")).closePlatformPay(true, platform.group(1));
            return;
        }
        // a link that is a query is on the page's own address
        String link = find(onclick, "location\\.href='([^']*)'");
        follow(web, link.startsWith("?") ? shadowOf(web).getLastLoadedUrl().replaceFirst("\\?.*", "") + link : link);
    }

    /** The page goes to the link: the WebView asks its client. */
    public static void follow(WebView web, String link) {
        // The client's return value is ignored; the page changes only if the client loads
        // something itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(link, true));
    }

    /** A request the WebView makes for the page itself (main frame) or for a resource in it. */
    public static WebResourceRequest request(String url, boolean mainFrame) {
        Uri target = Uri.parse(url);
        return new WebResourceRequest() {
            public Uri getUrl() { return target; }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            // Reported as a tap by the user and never as a redirect.
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
