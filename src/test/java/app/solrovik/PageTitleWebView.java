package app.solrovik;

import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** A WebView whose title is the title of the page it last loaded, fetched as a browser would. */
@Implements(WebView.class)
public class PageTitleWebView extends ShadowWebView {

	@Implementation
	@Override
	protected String getTitle() {
		try (InputStream in = new URL(getLastLoadedUrl()).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>"));
		} catch (IOException e) {
			return "";
		}
	}
}
