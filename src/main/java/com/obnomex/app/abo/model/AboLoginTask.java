/*
 * Logs a subscriber in with a username and password against the login service URL from AppConfig
 * and reports the outcome to the Subscription base class through login's numeric result and the
 * errorMessage field. writeData persists the credentials and readData restores them, both in
 * username-then-password order. During login, a private cookie jar inspects every response cookie:
 * one token cookie is decoded as a JWT so its id claim can be stored in preferences, and one
 * session cookie is handed to CookieUtils. logout clears those cookies before delegating, and
 * document access simply follows the logged-in state.
 */
package com.obnomex.app.abo.model;

import app.purchase.Issue;
import app.purchase.Subscription;

import com.auth0.android.jwt.JWT;
import com.obnomex.app.AppConfig;
import com.obnomex.app.util.CookieUtils;
import com.obnomex.p4p.core.App;
import com.obnomex.util.HttpHelper;

import de.zeit.print.android.R;

import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AboLoginTask extends Subscription
{
    private String	username;
    private String	password;

    private String	serviceUrl;
    private String	product;

    /**
     * Leaves username and password null until readData sets them, so a login before that sends no
     * credentials.
     */
    public AboLoginTask()
    {
        super(0, false);
        serviceUrl = AppConfig.Urls.LOGIN_SERVICE;
        product = "DieZeitAbo";
    }

    public AboLoginTask(String username, String password)
    {
        super(0, true);
        this.product = "DieZeitAbo";
        this.serviceUrl = AppConfig.Urls.LOGIN_SERVICE;
        this.username = username;
        this.password = password;
    }

    /**
     * Reads the two strings in the same order writeData writes them, and returns false when either
     * one is empty.
     */
    @Override protected boolean readData(DataInput input) throws IOException
    {
        username = input.readUTF();
        password = input.readUTF();
        return !(username == null || username.length() == 0 || password == null || password.length() == 0);
    }

    @Override protected Date getExpiryDate()
    {
        return null;
    }

    @Override protected String getDisplayName()
    {
        return null;
    }
    
    /**
     * The issue is never consulted, so every issue is accessible exactly when the base class
     * reports a login.
     */
    @Override public boolean hasDocAccess(Issue issue)
    {
    	return isLoggedIn();
    }

    @Override
    public void logout()
    {
        // Cookies stored through CookieUtils during login are cleared before the base class runs
        // its own logout.
        CookieUtils.clearCookies();
        super.logout();
    }

    // returns 1 when logged in, 2 when the account was rejected, 3 on any other error
    @Override protected int login()
    {
        int result = 3;

        try
        {
            // Reset first, so an exception further down leaves an empty message alongside the
            // default result of 3.
            errorMessage = "";

            OkHttpClient.Builder request = HttpHelper.createClient(username, password).newBuilder();

            // The jar keys cookies by host and replaces that host's list on every response instead
            // of merging, so each request sends only the cookies from that host's latest response.
            request.cookieJar(new CookieJar()
            {
                final HashMap<String, List<okhttp3.Cookie>> cookies = new HashMap<>();

                @Override
                public List<okhttp3.Cookie> loadForRequest(HttpUrl url)
                {
                    List<okhttp3.Cookie> cookies = this.cookies.get(url.host());
                    return cookies == null ? new ArrayList<okhttp3.Cookie>() : cookies;
                }

                @Override
                public void saveFromResponse(HttpUrl url, List<okhttp3.Cookie> cookies)
                {
                    this.cookies.put(url.host(), cookies);

                    for (okhttp3.Cookie cookie : cookies)
                    {
                        // The token's id claim becomes the stored customer id, and any JWT parse
                        // or claim failure is swallowed so it cannot abort the login.
                        if ("zeit_sso_201501".equals(cookie.name()))
                        {
                            try
                            {
                                String customerId = new JWT(cookie.value()).getClaim("id").asString();
                                App.get().getPreferences().edit().putString("webtrekkCustomerId", customerId).commit();
                            } catch (Throwable t)
                            {
                            }
                        } else if ("zeit_sso_session_201501".equals(cookie.name()))
                        {
                            CookieUtils.saveCookie(cookie.name(), cookie.value());
                            CookieUtils.setCrosswordsCookie(cookie.domain());
                        }
                    }
                }
            });

            // The client built by HttpHelper carries the credentials, and only the status code
            // decides the outcome.
            int status = HttpHelper.execute(request.build(), serviceUrl).code();

            if (status == 200)
            {
                result = 1;
            } else if (status == 403 || status == 401 || status >= 500)
            {
                // The stored customer id is dropped only for 401, 403 and 5xx, while other non-200
                // codes such as 404 keep it and just return 3.
                App.get().getPreferences().edit().remove("webtrekkCustomerId").commit();

                // 403 and 401 both return 2 but with different messages, and 5xx returns 3 with
                // the no-service message.
                if(status == 403) {
                    result = 2;
                    errorMessage = App.get().getString(R.string.login_error_no_abo);
                } else if (status == 401){
                    result = 2;
                    errorMessage = App.get().getString(R.string.login_error_invalid);
                }
                else {
                    result = 3;
                    errorMessage = App.get().getString(R.string.login_error_no_service);
                }
            } else
            {
                result = 3;
                errorMessage = App.get().getString(R.string.login_error_no_service);
            }

        } catch (Throwable e)
        {

        }

        // An exception anywhere above skips the status mapping entirely, so the method returns 3
        // with an empty errorMessage.
        return result;
    }

    @Override protected boolean writeData(DataOutput output) throws IOException
    {
        boolean retVal = false;

        // Nothing is written unless both credentials are set, and a false return means no record
        // was produced.
        if(username != null && password != null) {
            output.writeUTF(username);
            output.writeUTF(password);
            retVal = true;
        }

        return retVal;

    }
    
    public String getUsername()
    {
    	return username;
    }

    public String[] getProducts(Issue issue)
    {
        // Every issue maps to the single product fixed in the constructors.
        return new String[]{product};
    }
}
