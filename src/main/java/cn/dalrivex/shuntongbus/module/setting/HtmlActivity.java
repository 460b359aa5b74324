/*
 * Shows one web page in a WebView chosen by intent extras, with the title extra in the toolbar and
 * the up arrow finishing the activity. A non-empty url extra is loaded as given. Otherwise a
 * non-empty filename extra is formatted into a fixed base address, and with neither extra nothing
 * is loaded.
 */
package cn.dalrivex.shuntongbus.module.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;

import ui.base.BaseActivity;

import java.util.Arrays;
import java.util.Objects;

public final class HtmlActivity extends BaseActivity {
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_html);
      this.setSupportActionBar((Toolbar)this.findViewById(ResourceIds.toolbar));
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setTitle(this.getIntent().getStringExtra("title"));
      }

      // A given URL wins; otherwise the named page is loaded from the static content folder
      String url = this.getIntent().getStringExtra("url");
      WebView webView;
      String target;
      if (url != null && url.length() != 0) {
         // Zoom support and a plain WebViewClient are set only on this branch, and the client
         // keeps link navigation inside the WebView instead of handing it to another app.
         int webViewId = ResourceIds.webView;
         ((WebView)this.findViewById(webViewId)).getSettings().setSupportZoom(true);
         ((WebView)this.findViewById(webViewId)).setWebViewClient(new WebViewClient());
         webView = (WebView)this.findViewById(webViewId);
         target = this.getIntent().getStringExtra("url");
         // The extra is read a second time and matches the value checked non-empty above, so
         // requireNonNull passes.
         Objects.requireNonNull(target);
      } else {
         String filename = this.getIntent().getStringExtra("filename");
         // A missing or empty filename returns early and leaves the WebView blank.
         if (filename == null || filename.length() == 0) {
            return;
         }

         webView = (WebView)this.findViewById(ResourceIds.webView);
         // A filename of "license.html", for example, becomes the base address followed by
         // "license.html".
         target = String.format("https://static.bus.example/Content/static/%s", Arrays.copyOf(new Object[]{this.getIntent().getStringExtra("filename")}, 1));
      }

      webView.loadUrl(target);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // android.R.id.home is the up arrow enabled in onCreate, and it finishes this activity
      // rather than navigating to a parent.
      if (item.getItemId() == android.R.id.home) {
         this.finish();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }
}
