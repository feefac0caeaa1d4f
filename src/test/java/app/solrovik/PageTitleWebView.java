package app.solrovik;

import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * A WebView whose title is the title of the page it last loaded, fetched as a browser would, and
 * whose pages given as data finish loading at once, as a browser's do.
 */
@Implements(WebView.class)
public class PageTitleWebView extends ShadowWebView {

	@RealObject
	private WebView view;
	private String data;

	@Implementation
	@Override
	protected void loadUrl(String url) {
		data = null;
		super.loadUrl(url);
	}

	@Implementation
	@Override
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
			String historyUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		this.data = data;
		getWebViewClient().onPageFinished(view, historyUrl == null ? "about:blank" : historyUrl);
	}

	@Implementation
	@Override
	protected String getTitle() {
		String page = data;
		if (page == null)
			try (InputStream in = new URL(getLastLoadedUrl()).openStream()) {
				page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				return "";
			}
		int start = page.indexOf("<title>");
		return start < 0 ? "" : page.substring(start + 7, page.indexOf("</title>"));
	}
}
