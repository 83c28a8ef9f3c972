/*
 * Shows a web page inside a WebView under a toolbar with a back arrow. onCreate makes the toolbar
 * the action bar, enables JavaScript, and loads the fixed page address. The toolbar's up button is
 * mapped to the normal back action.
 */
package com.fenrato.MobilePrayers.view.activities.menu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.fenrato.MobilePrayers.R;

/**
 * pretty self explanatory activity it loads a webview and loads
 * a url in it
 */
public class OrderBookActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private WebView webData;
    private final String PAGEURL = "http://www.bookshop-order.example/new/index.php?app=1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_book);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webData = findViewById(R.id.web_view);
        webData.getSettings().setJavaScriptEnabled(true);
        webData.loadUrl(PAGEURL);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up (home) item is handled here and reported as consumed by returning true. Every
        // other item is passed to the superclass, whose result is returned.
        boolean isSelect = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                isSelect = true;
                break;

            default:
                isSelect = super.onOptionsItemSelected(item);
                break;

        }
        return isSelect;
    }
}
