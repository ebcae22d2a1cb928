/*
 * Shows a payment page in a WebView and turns the page's JavaScript callbacks into stored purchase
 * flags and a result dialog. onCreate reads the "id" extra and the stored user id. When a network
 * is connected, it builds the payment URL and hands it to initWebView, which configures and loads
 * the WebView. The page then calls buyComplete or notComplete through the "JSInterface" bridge.
 * buyComplete fetches the user's packages with Volley, sets premium and leitner flags in the
 * preference manager, and shows ShowResponseDialog. The confirm buttons of both dialogs restart
 * MainActivity in a cleared task and finish this activity, while back and home open the Custom
 * dialog.
 */
package hsp.leitner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import hsp.leitner.R;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.ConnectionDetector;
import hsp.leitner.helper.ServerUrls;

import org.json.JSONArray;
import org.json.JSONException;

public class WebPardakht extends AppCompatActivity {
    public WebView webView;
    /**
     * userId comes from the preference manager and appId from the launching intent; both go into
     * the payment query string unencoded.
     */
    private String  userId,appId;
    /**
     * Loaded once in onCreate and read later by the Custom dialog, which sets it on its views.
     */
    private Typeface type;
    TextView hamrahTxt;
    TextView phone;
    /**
     * Posts the delayed connectivity check in isConnected.
     */
    final Handler handler = new Handler();
    private Toolbar toolbar;
    String sendimie ;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pardakht);
        // The launching intent must carry extras containing "id"; getExtras() returns null when
        // there are none, and this call would then throw.
        appId = getIntent().getExtras().getString("id");
        Log.d("pos", appId + "-");

        type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // Read before the URL is built, because the query needs the stored user id.
        userId = AppController.getInstance().getPrefManger().getUserId();
        toolbar.setTitle("");
        toolbarTitle.setText("فعال سازی نرم افزار");
        toolbarTitle.setTypeface(type);

        webView = (WebView) findViewById(R.id.webview);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // The page is loaded only when a connected network exists; otherwise the WebView is hidden
        // and no URL is loaded.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            webView.setVisibility(View.VISIBLE);
            // For example, userId 12 and appId 5 give the query userId=12&shopContentId=5.
            initWebView("https://payment.paygate.example/App/webservice?userId=" + userId + "&shopContentId=" + appId);
            Log.d("URL","https://payment.paygate.example/App/webservice?userId=" + userId + "&shopContentId=" + appId);
        } else {
            webView.setVisibility(View.GONE);
        }
        // The bridge is registered in both branches, so page scripts can call
        // JSInterface.buyComplete(id) or JSInterface.notComplete(). The constructor arguments are
        // not kept.
        WebPardakht.JavaScriptInterface jsInterface = new  WebPardakht.JavaScriptInterface(getApplicationContext(), webView);
        webView.addJavascriptInterface(jsInterface, "JSInterface");
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * super.onBackPressed() is not called, so the back key opens the dialog and does not finish
     * the activity by itself.
     */
    @Override
    public void onBackPressed() {
        Custom cdd=new Custom(this);
        cdd.show();
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow opens the same dialog as the back key, then falls through to the
        // superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                Custom cdd=new Custom(this);
                cdd.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies all WebView settings and clients before loadUrl, so they take effect for the payment
     * page load.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initWebView(String url) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // These setters exist from API 17 onward, hence the version check; they block file
            // URLs from reading other files or origins.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        // Routes JavaScript alert() calls to MYWebChromeClient so they show as native dialogs.
        webView.setWebChromeClient(new MYWebChromeClient());
        MyWebViewClient webviewClient = new MyWebViewClient(this);
        webView.setWebViewClient(webviewClient);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes loads skip cached copies, and clearCache(false) clears only the
        // in-memory cache, not disk files.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(false);
        // This later call overrides the earlier setUseWideViewPort(true), so the effective value
        // is false.
        webView.getSettings().setUseWideViewPort(false);

        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearCache(false);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocus(View.FOCUS_LEFT);
        webView.requestFocus(View.FOCUS_RIGHT);
        webView.requestFocus(View.FOCUS_UP);
        webView.requestFocus(View.FOCUS_BACKWARD);
        webView.requestFocus(View.FOCUS_FORWARD);
        webView.setVerticalScrollbarOverlay(true);
        webView.setHorizontalScrollbarOverlay(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Uses a hardware layer on KitKat and later, and a software layer on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // enable hardware acceleration
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });


        webView.loadUrl(url);
    }

    /**
     * Shows page alerts as native dialogs instead of the WebView default.
     */
    private class MYWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            new AlertDialog.Builder(view.getContext())
                    .setMessage(message)
                    .setCancelable(true)
                    .show();
            // Confirming at once lets the page script continue without waiting for the user to
            // close the dialog. Returning true tells the WebView the alert was handled.
            result.confirm();

            return true;
        }

    }

    private class MyWebViewClient extends WebViewClient {
        private android.app.Activity activity = null;

        public MyWebViewClient(android.app.Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing "newP" anywhere is blocked, because returning true stops the
            // WebView from loading it. Every other URL loads inside the WebView; for example,
            // ".../newPage" is blocked and ".../pay" loads.
            if (url.indexOf("newP") != -1) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }
    }

    @Override
    @SuppressLint("ShowToast")
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both cases only break, so nothing here depends on orientation beyond the superclass
        // call.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's state, including its history, in the same bundle the activity
        // saves; onRestoreInstanceState reads it back.
        webView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs only when a saved bundle exists, restoring the WebView state written by
        // onSaveInstanceState.
        webView.restoreState(savedInstanceState);
    }

    private void isConnected() {
        // The check runs once, 10000 ms after the call, on the handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    activeNetwork.isConnected();
                }
            }
        }, 10000L);
    }

    public class JavaScriptInterface {

        public JavaScriptInterface(Context c, WebView webView) {

        }

        @JavascriptInterface
        public void buyComplete(final String id) {
            Log.d("iddd",id + " -- ");
            // The action "getShopPackages" and the user id are appended directly to
            // ServerUrls.URL.
            String url = ServerUrls.URL+"getShopPackages&userId=" + AppController.getInstance().getPrefManger().getUserId() ;
            JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    Log.d("see 2", response.toString());

                    // Each row needs the string fields bazzarCode and buyStatus; a missing field
                    // throws JSONException, which is caught per row, so the loop goes on with the
                    // next row. Flags are only set here, never cleared. For example,
                    // {bazzarCode:"full", buyStatus:"1"} sets both flags, while buyStatus "0" sets
                    // nothing.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            // "upgrade" sets premium to "pre", "backupLeitner" sets buyLeitner,
                            // and "full" sets both.
                            if (response.getJSONObject(i).getString("bazzarCode").compareTo("upgrade")==0 && response.getJSONObject(i).getString("buyStatus").compareTo("1")==0)
                                AppController.getInstance().getPrefManger().setPremium("pre");
                            if (response.getJSONObject(i).getString("bazzarCode").compareTo("backupLeitner")==0 && response.getJSONObject(i).getString("buyStatus").compareTo("1")==0)
                                AppController.getInstance().getPrefManger().setBuyLeitner(true);
                            if (response.getJSONObject(i).getString("bazzarCode").compareTo("full")==0 && response.getJSONObject(i).getString("buyStatus").compareTo("1")==0){
                                AppController.getInstance().getPrefManger().setBuyLeitner(true);
                                AppController.getInstance().getPrefManger().setPremium("pre");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Volley delivers onResponse on the main thread, so the dialog is built there.
                    // It appears only after a successful response, and cancelling is disabled so
                    // the user must press its button.
                    ShowResponseDialog cdd = new ShowResponseDialog(WebPardakht.this,id,true);
                    cdd.setCancelable(false);
                    cdd.setCanceledOnTouchOutside(false);
                    cdd.show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a request error the failure is only logged; no dialog appears and no flag
                    // changes.
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(req);
        }

        @JavascriptInterface
        public void notComplete() {
            Log.d("FFF","CCCCCCCCCC");
            // "0" and false select the failure text, so the code is not displayed.
            ShowResponseDialog cdd = new ShowResponseDialog(WebPardakht.this,"0",false);
            cdd.setCancelable(false);
            cdd.setCanceledOnTouchOutside(false);
            cdd.show();
        }

    }

    /**
     * Shows the purchase outcome; isTrue picks the text, and its only button leaves for
     * MainActivity.
     */
    public class ShowResponseDialog extends Dialog {

        public Activity c;
        public Dialog d;
        Button btnYes, btnNo;
        ConnectionDetector cd;
        TextView  diagTxt;
        private EditText inputEmail, inputPassword;
        private ProgressDialog pDialog;
        private String onesignalId;
        private String code;
        Boolean istrue;

        private Typeface fatype;

        public ShowResponseDialog(Activity a,String code,boolean isTrue) {
            super(a);
            this.c = a;
            this.code=code;
            this.istrue=isTrue;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_logout);
            d = new Dialog(c);
            cd = new ConnectionDetector(c);
            btnYes = (Button) findViewById(R.id.yes);
            btnYes.setText("بازگشت");
            btnNo = (Button) findViewById(R.id.no);
            // Only one button is used, so the second one is hidden.
            btnNo.setVisibility(View.GONE);
            diagTxt = (TextView) findViewById(R.id.diag_text);
            // On success the code is appended after the message; for example, code "A1" ends the
            // text with A1.
            if(istrue) {
                diagTxt.setText("خريد شما با موفقيت انجام شد . \n كد پيگيري شما : " + code);
            }else{
                diagTxt.setText("خريد شما با موفقيت انجام نشد . لطفا دوباره اقدام نماييد.");
            }
            pDialog = new ProgressDialog(c);
            fatype = Typeface.createFromAsset(c.getAssets(), "fonts/isans.ttf");

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    Intent i = new Intent(c,MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes the existing task, so MainActivity
                    // starts as its new root; finish() then closes the caller.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    c.startActivity(i);
                    c.finish();

                }
            });
        }

    }

    //=========================Message Dialog===============================
    public class Custom extends Dialog implements
            View.OnClickListener {

        public Activity c;
        public Dialog d;
        Button buy, cancel;
        TextView word,textword,textmean;

        /**
         * Confirmation dialog opened from back and home; its labels use the outer activity's font
         * field.
         */
        public Custom(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_exit2);
            d = new Dialog(getContext());
            buy = (Button) findViewById(R.id.buy);
            cancel = (Button) findViewById(R.id.cancel);
            word=(TextView) findViewById(R.id.word);
            textword=(TextView) findViewById(R.id.textadd);
            word.setTypeface(type);
            textword.setTypeface(type);
            buy.setTypeface(type);
            cancel.setTypeface(type);
            buy.setOnClickListener(this);
            cancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Dialog has no startActivity or finish, so those calls below resolve to the enclosing
            // WebPardakht. Cancel only dismisses, while buy dismisses, restarts MainActivity in a
            // cleared task and finishes this activity.
            switch (v.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.buy:
                    dismiss();
            Intent i = new Intent(v.getContext(), MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                    break;

                // Clicks from any other view only close the dialog.
                default:
                    dismiss();
                    break;
            }

        }
    }
    //========================End Dialog=====================================
}
