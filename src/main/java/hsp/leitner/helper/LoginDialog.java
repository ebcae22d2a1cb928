/*
 * Collects a user name and sends it to the signIn action through the shared Volley queue. On a
 * status of "1" it stores the login state and the returned userId in PrefManager, dismisses itself
 * and restarts the host activity with its original intent, so that screen reads the new state. Any
 * other outcome (an empty or malformed response, another status, or a network error) leaves the
 * preferences untouched and shows a failure toast.
 */
package hsp.leitner.helper;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import hsp.leitner.R;
import hsp.leitner.app.AppController;

/**
 * Sign-in dialog: signs the user in through the backend's signIn action, keeps the login state and
 * user id in the preferences and restarts the screen that asked, so it reads them again.
 */
public class LoginDialog extends Dialog {

    /**
     * The host activity: it shows the toasts and is restarted after a successful sign-in.
     */
    private Activity c;
    private EditText username;

    public LoginDialog(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);
        username = (EditText) findViewById(R.id.username);
        Button login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = username.getText().toString().trim();
                // The name is trimmed first, so input of only spaces is rejected here without
                // sending a request.
                if (name.length() == 0) {
                    Toast.makeText(c, "لطفا نام کاربری را وارد کنید.", Toast.LENGTH_SHORT).show();
                } else {
                    signIn(name);
                }
            }
        });
    }

    private void signIn(String name) {
        String url;
        try {
            // The name is URL-encoded so that spaces or non-ASCII letters survive as a query
            // value, e.g. "a b" becomes "a+b".
            url = ServerUrls.URL + "signIn&username=" + URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Only the first element of the array is read. An empty array throws
                    // JSONException, which falls through to the failure toast below.
                    if (response.getJSONObject(0).getString("status").compareTo("1") == 0) {
                        AppController.getInstance().getPrefManger().setLogin(true);
                        AppController.getInstance().getPrefManger().setUserId(response.getJSONObject(0).getString("userId"));
                        Toast.makeText(c, "با موفقیت وارد شدید.", Toast.LENGTH_SHORT).show();
                        dismiss();
                        c.finish();
                        c.startActivity(c.getIntent());
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(c, "ورود انجام نشد.", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(c, "ورود انجام نشد.", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }
}
