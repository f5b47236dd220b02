/*
 * Shows a URL in a JavaScript-enabled WebView. The media previous and next keys step through the
 * page history in whichever directions setControls has turned on.
 */
package kiosk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class KioskWebFragment extends Fragment {

    private WebView webView;
    private boolean prev;
    private boolean next;

    public static KioskWebFragment newInstance(String url) {
        Bundle b = new Bundle();
        b.putString("URL_KEY", url);
        KioskWebFragment f = new KioskWebFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(requireContext());
        // With a WebViewClient set, links load inside this WebView instead of going to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Only key-down events act, so one press moves at most one step; returning true consumes
        // the key.
        webView.setOnKeyListener((v, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN && onKey(keyCode));
        webView.loadUrl(requireArguments().getString("URL_KEY"));
        return webView;
    }

    private boolean onKey(int keyCode) {
        // PREVIOUS with prev on gives -1, NEXT with next on gives 1, and anything else gives 0.
        // For example, NEXT while next is off gives 0, and the key passes on.
        int steps = keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS && prev ? -1 : keyCode == KeyEvent.KEYCODE_MEDIA_NEXT && next ? 1 : 0;
        // The key is also left unconsumed when the history has no entry in that direction.
        if (steps == 0 || !webView.canGoBackOrForward(steps)) {
            return false;
        }
        webView.goBackOrForward(steps);
        return true;
    }

    public WebView getWebView() {
        // Null until onCreateView has run.
        return webView;
    }

    public void setControls(boolean prev, boolean next) {
        this.prev = prev;
        this.next = next;
    }
}
