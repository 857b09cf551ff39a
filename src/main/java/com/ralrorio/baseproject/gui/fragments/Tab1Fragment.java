package com.ralrorio.baseproject.gui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.metta.ansiedadyestres.CustomApplication;
import com.metta.ansiedadyestres.R;

import java.util.HashMap;

public class Tab1Fragment extends BaseFragment {

    View element;

    HashMap<String,String> relativeURL = new HashMap<>();
    /**
     * Maps a component key to the location last loaded or navigated to. getElementProperty returns
     * it for aye1.url.
     */
    HashMap<String,String> componentsURL = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_tab1, container, false);

        Event event = new Event(Event.getEvent("aye1.onlocationchanged", v.getContext()), CustomApplication.instance.currentActivity, v.getContext());
        prepareWebView("aye1", v.findViewById(R.id.aye1), "AnsiStres.zip", "tab1.html", false, null, null, event);
        loadFromSource();

        return v;
    }

    private void loadFromSource(){

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){

        }
    }

    @Override
    public void refresh(String info) {

        loadFromSource();
    }

    @Override
    public boolean onBackPressed(){
        // Going back in the WebView history takes priority and consumes the back press.
        if(((WebView)v.findViewById(R.id.aye1)).canGoBack()){
            ((WebView)v.findViewById(R.id.aye1)).goBack();
            return true;
        }

        return super.onBackPressed();
    }

	@Override
    public Object getElementProperty(String property){
		if(property == null)
            return null;
		property = property.replace("@element.","");
		switch(property){
			case "aye1.url":
				return componentsURL.get("aye1");
			default: return super.getElementProperty(property);
		}
	}

	@Override
    public void setElementProperty(String property, String value){
		switch(property){

			default: super.setElementProperty(property,value);
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    private void prepareWebView(final String key, final WebView webView, final String file, String propertyName, final boolean zoomControls, final Event onReady, final Event onError, final Event onLocationChanged){

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        PropertyManager.PropertyListener propertyListener = new PropertyManager.PropertyListener() {
            @Override
            public void onPropertyReady(final String s, Object o) {

                String content = o.toString();

                if(content.startsWith("http")){
                    webView.loadUrl(content);
                    componentsURL.put(key, content);
                }else
                    if(content.startsWith("@assets")){
                    webView.loadUrl("file:///android_asset/"+content.substring(8));
                    componentsURL.put(key, content.substring(8));
                    String relative = content.substring(8);
                    relative = relative.substring(0, relative.indexOf('/', 8)+1);
                    relativeURL.put(key, "file:///android_asset/"+relative);
                }else if(content.endsWith(".html")){
                    webView.loadUrl("file:///android_asset/cdz/web/"+file+"/"+content);
                    componentsURL.put(key, content);
                    relativeURL.put(key, "file:///android_asset/cdz/web/"+file+"/");
                }else{
                    // Anything that is not a URL, asset reference or .html name is shown as HTML
                    // text, and no base is recorded here.
                    webView.loadData(content, "text/html; charset=utf-8", "UTF-8");
                    componentsURL.put(key, content);
                }

                // A new client is created on every delivery of the property, and it is set after
                // the load call.
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if(onReady != null)
                            onReady.execute(null);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        if(onError != null)
                            onError.execute(null);
                    }

                    // This int-based overload is what older platform versions call instead of the
                    // request-based one; both route to onError.
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        if(onError != null)
                            onError.execute(null);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // URLs starting with "{" or "[" are event definitions. They are run
                        // and never navigate.
                        if(url.startsWith("{") || url.startsWith("[")){
                            new Event(url, null, view.getContext()).execute(null);
                            return true;
                        }
                        if(url.startsWith("external://")){
                            CustomApplication.instance.openBrowser(url.substring(11));
                            return true;
                        }

                        // With a location event, navigation is held back. The new location is
                        // recorded first, minus the relative base (if any) for file: URLs. The event then
                        // runs, and the full original URL loads only on success and when the event
                        // does not prevent it.
                        if(onLocationChanged != null){
                            final String finalUrl = url;
                            // A file: URL under the recorded base is stored relative to it, so a
                            // link to "other.html" in the same folder is stored as "other.html".
                            // finalUrl keeps the full address.
                            if(url.startsWith("file:") && relativeURL.get(key) != null)
                                url = url.substring(relativeURL.get(key).length());
                            // Recording before the event runs lets aye1.url return the new
                            // location while the event is running.
                            componentsURL.put(key, url);
                            onLocationChanged.execute(new Event.EventListener() {
                                @Override
                                public void onSuccess() {
                                    if(!onLocationChanged.shouldPreventWebNavigation())
                                        webView.loadUrl(finalUrl);
                                }

                                // A failed event loads nothing, so the page does not change.
                                @Override
                                public void onFailed() {

                                }
                            });
                            return true;
                        }

                        // Normal WebView loading happens only when no location event was supplied.
                        return false;
                    }
                });

            }
        };

        // "tab1.html" does not start with "@asset", so it is requested through get; both paths
        // answer the listener under the tag componentweb.
        if(propertyName.startsWith("@asset"))
            PropertyManager.getKey(propertyName, webView.getContext(), propertyListener, "componentweb");
        else
            PropertyManager.get(propertyName, webView.getContext(), propertyListener, "componentweb");

        // Turns on pinch zoom and hides the on-screen zoom buttons.
        if(zoomControls){

            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);

        }
    }
}
