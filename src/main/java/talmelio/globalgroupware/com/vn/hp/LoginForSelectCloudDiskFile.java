/*
 * Login screen for the cloud disk that either reuses a stored session or logs in with credentials
 * from the launching intent, then opens a ChooseDestFilesDialog. onCreate sets up HTTPController
 * and loads the saved session token into RequestBuilder. checkAutoLogin then compares the stored
 * domain and id with the intent's domain and username extras. On a match it opens the dialog at
 * once; otherwise it fills the fields and doLogin posts a login request. The reply reaches
 * doneHTTPRequest, which parses the XML, saves domain, id and session token on success, and shows
 * the dialog on the UI thread; onSessionExpire repeats the login with the intent's credentials.
 */
package talmelio.globalgroupware.com.vn.hp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.InputStream;

import talmelio.globalgroupware.com.vn.hp.custom.CustomSwitcher;
import talmelio.globalgroupware.com.vn.hp.custom.dialog.ChooseDestFilesDialog;
import talmelio.globalgroupware.com.vn.hp.http.HTTPController;
import talmelio.globalgroupware.com.vn.hp.http.HTTPListener;
import talmelio.globalgroupware.com.vn.hp.http.RequestBuilder;
import talmelio.globalgroupware.com.vn.hp.log.Log;
import talmelio.globalgroupware.com.vn.hp.pref.Prefs;
import talmelio.globalgroupware.com.vn.hp.util.HTTPUtils;
import talmelio.globalgroupware.com.vn.hp.util.UniqueId;
import talmelio.globalgroupware.com.vn.hp.xmlparser.XMLLoginParser;
import talmelio.globalgroupware.com.vn.hp.xmlparser.XMLParserFactory;

public class LoginForSelectCloudDiskFile extends BaseActivity implements View.OnClickListener, CustomSwitcher.CustomSwitcherListener, HTTPListener, ChooseDestFilesDialog.ChooseDialogListener {
    private EditText edDomain, edID, edPassword;
    private CustomSwitcher switchAutoLogin;
    private Button btLogin;
    private ChooseDestFilesDialog dlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HTTPController.getInstance().init();
        // The saved token is set before any request is made, so requests sent while the saved
        // session is still valid carry it.
        RequestBuilder.setToken(Prefs.getPreferren(getApplicationContext(), "cloudisk_session"));
        setContentView(R.layout.activity_login);

        // Controls must be bound first, because setEvents and checkAutoLogin both use these
        // fields.
        getControls();

        setEvents();

        checkAutoLogin();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        exitApplication();
    }

    @Override
    public void onClick(View v) {
        if (v == btLogin) {
            doLogin();
        }
    }

    @Override
    public void onSwitcherChange(View switcher) {
        // Stores the strings "true" or "false", not a boolean, under cloudisk_auto_login.
        if (switchAutoLogin.isSwitchOn()) {
            Prefs.setPreferren(LoginForSelectCloudDiskFile.this, "cloudisk_auto_login", "true");
        } else {
            Prefs.setPreferren(LoginForSelectCloudDiskFile.this, "cloudisk_auto_login", "false");
        }
    }

    @Override
    public void doneHTTPRequest(final int request, String url, final byte[] sendData, InputStream responseData) {
        // A null stream means the request itself failed, so no parsing is tried; the progress
        // dialog is dismissed and a generic HTTP error is shown.
        if (responseData == null) {
            stopProcessDialogOnUIThread();
            showAlertOnUIThread(getString(R.string.http_error));
            return;
        }

        // The whole body is read into a string before the stream is closed; a failure while
        // closing is only printed.
        String res = HTTPUtils.stringFromInputStream(responseData);
        try {
            responseData.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.v(res);

        switch (request) {
            case Constant.HTTP_REQUEST_LOGIN:
                XMLLoginParser parser = new XMLLoginParser();
                XMLParserFactory mXMLParserFactory = new XMLParserFactory();
                mXMLParserFactory.parserXML(res, parser);

                // Any status other than HTTP_FAIL is treated as a successful login.
                if (parser.status == Constant.HTTP_FAIL) {
                    stopProcessDialogOnUIThread();
                    showAlertOnUIThread(getString(R.string.login_error));
                } else {
                    // Domain and id are saved with the same normalisation doLogin sends: trimmed
                    // domain, and id with every space removed. checkAutoLogin compares against
                    // these values on a later launch, and the password is stored as an empty
                    // string.
                    Prefs.setPreferren(LoginForSelectCloudDiskFile.this, "cloudisk_domain", edDomain.getText().toString().trim());
                    Prefs.setPreferren(LoginForSelectCloudDiskFile.this, "cloudisk_id", edID.getText().toString().replace(" ", ""));
                    Prefs.setPreferren(LoginForSelectCloudDiskFile.this, "cloudisk_pass", "");
                    Prefs.setPreferren(LoginForSelectCloudDiskFile.this, "logined", true);
                    Prefs.setPreferren(LoginForSelectCloudDiskFile.this, "cloudisk_session", parser.result);
                    // The in-memory token is updated as well, so later requests use the new
                    // session without reading preferences again.
                    RequestBuilder.setToken(parser.result);

                    LoginForSelectCloudDiskFile.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LoginForSelectCloudDiskFile.this.dlg = new ChooseDestFilesDialog(LoginForSelectCloudDiskFile.this);
                            LoginForSelectCloudDiskFile.this.dlg.show();

                        }
                    });

                    stopProcessDialogOnUIThread();
                }
                break;

            // Any other request code only dismisses the progress dialog.
            default:
                stopProcessDialogOnUIThread();
        }
    }

    private void getControls() {
        edDomain = (EditText) findViewById(R.id.ed_domain);
        edID = (EditText) findViewById(R.id.ed_id);
        edPassword = (EditText) findViewById(R.id.ed_pass);
        switchAutoLogin = (CustomSwitcher) findViewById(R.id.btAutoLogin);
        btLogin = (Button) findViewById(R.id.btLogin);

        // The domain field is made visible and emptied here; checkAutoLogin may refill it from the
        // intent right after.
        edDomain.setVisibility(View.VISIBLE);
        edDomain.setText("");
    }

    private void setEvents() {
        switchAutoLogin.setListener(this);
        btLogin.setOnClickListener(this);
    }

    private void doLogin() {
        token = "abc";
        // Validation sees the untrimmed text; trimming and space removal apply only to the values
        // sent.
        if (checkConstraint(edDomain.getText().toString(), edID.getText().toString(), edPassword.getText().toString())) {
            String domain = edDomain.getText().toString().trim();
            String id = edID.getText().toString().replace(" ", "");
            showProcessDialog();
            // The POST body is built from the normalised id, the raw password, the device's unique
            // id and token.
            byte[] data = RequestBuilder.createPostLogin(id, edPassword.getText().toString(), UniqueId.GetUniqueId(getApplicationContext()), token).getBytes();
            HTTPController.getInstance().request(Constant.HTTP_REQUEST_LOGIN, RequestBuilder.getURL(domain), data, this);
        }
    }

    /**
     * Checks domain, then id, then password, and alerts only the first empty one. For example,
     * with both id and password empty, only the id error is shown.
     */
    private boolean checkConstraint(String domain, String id, String password) {
        if (domain == null || domain.equals("")) {
            showAlert(getString(R.string.login_error_domain));
            return false;
        } else if (id == null || id.equals("")) {
            showAlert(getString(R.string.login_error_id));
            return false;
        } else if (password == null || password.equals("")) {
            showAlert(getString(R.string.login_error_pass));
            return false;
        }

        return true;
    }

    private void checkAutoLogin() {
        // Example: stored domain "d" and id "u", with extras domain "d" and username "u", opens
        // the dialog with no network call and relies on the session token restored in onCreate.
        if (Prefs.getPreferren(LoginForSelectCloudDiskFile.this, "cloudisk_domain").equals(getIntent().getExtras().getString("domain"))
                && Prefs.getPreferren(LoginForSelectCloudDiskFile.this, "cloudisk_id").equals(getIntent().getExtras().getString("username"))) {
            dlg = new ChooseDestFilesDialog(LoginForSelectCloudDiskFile.this);
            dlg.show();
        } else {
            edDomain.setText(getIntent().getExtras().getString("domain"));
            edID.setText(getIntent().getExtras().getString("username"));
            // The password extra is copied into the field because doLogin reads the password only
            // from edPassword.
            edPassword.setText(getIntent().getExtras().getString("pass"));
            doLogin();
        }
    }

    @Override
    public void onSessionExpire() {
        // Refills the fields from the same intent extras and logs in again; on success
        // doneHTTPRequest overwrites the stored session token.
        talmelio.globalgroupware.com.vn.hp.log.Log.v("session expire");
        edDomain.setText(getIntent().getExtras().getString("domain"));
        edID.setText(getIntent().getExtras().getString("username"));
        edPassword.setText(getIntent().getExtras().getString("pass"));
        doLogin();
    }

}
