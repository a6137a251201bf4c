// Stand-in for AgentWeb's WebViewClient (library not served): Android's WebViewClient, which the page's own client extends.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
