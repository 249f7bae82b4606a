/*
 * Sends GET, PUT, POST and DELETE requests through Apache HttpClient and returns the body and
 * status as an HttpResult. Every public method builds its request and hands it to doRequest.
 * doRequest gets a client from the subclass, attaches a preemptive Basic-auth interceptor and
 * credentials, lets setupRequest adjust the request, executes it and shuts the connection manager
 * down. Credentials and scope are static, so whatever is set last applies to all instances.
 */
package com.prilero.androidshared.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public abstract class AbstractHttpHelper {

  /**
   * When null, credentials are rebuilt on every request from adminUsername and adminPassword, so
   * changing those takes effect on the next call.
   */
  public static UsernamePasswordCredentials usernamePasswordCredentials = null;
  public static AuthScope authScope = null;
  public static String adminUsername = null;
  public static String adminPassword = null;

  /**
   * Called per request outside doRequest's try block, so an exception here reaches the caller
   * rather than becoming status 0.
   */
  protected abstract DefaultHttpClient createHttpClient();

  public HttpResult getString(String url) {
    HttpGet request = new HttpGet();
    return doRequest(request, url);
  }

  /**
   * Runs after the URI and credentials are set and just before execute, for all four request
   * methods.
   */
  protected abstract void setupRequest(HttpRequestBase request);

  public HttpResult putString(String url, String data) {

    HttpPut putrequest = new HttpPut();
    putrequest.addHeader("Content-Type","application/json; charset=utf-8");
    // Only PUT declares a JSON content type. The body is trimmed, and null data or an encoding
    // failure (which is only logged) sends the request with no body.
    if (data != null) {
      try{
        putrequest.setEntity(new StringEntity(data.trim(), "UTF-8"));
      } catch (UnsupportedEncodingException e) {
          MMLogger.logError("iComfort", String.format(
            "%s  UnsupportedEncodingException: postString(): Error occurred.  ",
            this.getClass().getName()), e);
        e.printStackTrace();
      }
    }
    return doRequest(putrequest, url);
  }

  public HttpResult deleteString(String url) {
    MMLogger.logInfo("iComfort", String.format("%s  HTTP type is: DELETE  ", this.getClass().getName()));
    
	HttpDelete deleteRequest = new HttpDelete();
    return doRequest(deleteRequest, url);
  }
  
  public HttpResult postString(String url, String data) {
    HttpPost postrequest = new HttpPost();
    if (data != null) {
      try{
        // Same trimming and error handling as putString, but no Content-Type header is added.
        postrequest.setEntity(new StringEntity(data.trim(), "UTF-8"));
      } catch (UnsupportedEncodingException e) {
          MMLogger.logError("iComfort", String.format(
                      "%s  UnsupportedEncodingException: postString(): Error occurred.  ",
                      this.getClass().getName()), e);
        e.printStackTrace();
      }
    }
    return doRequest(postrequest, url);
  }

  /**
   * Any exception during setup, execution or body reading yields statusCode 0 with a null result,
   * and the connection manager is shut down on both paths.
   */
  private HttpResult doRequest(HttpRequestBase request, String url) {
    DefaultHttpClient httpClient = createHttpClient();
    HttpResult httpResult;

    try {
      request.setURI(URI.create(url.trim()));
      // Position 0 puts the preemptive interceptor ahead of those the client already has.
      httpClient.addRequestInterceptor(preemptiveAuth, 0);
      // The interceptor later looks these up by target host and port, and the default any-host
      // scope matches every server.
      httpClient.getCredentialsProvider().setCredentials(getAuthScope(),
                                                         getusernamePasswordCredentials());
      setupRequest(request);
      HttpResponse httpResponse = httpClient.execute(request);
      httpResult = getHttpResult(httpResponse);
      httpClient.getConnectionManager().shutdown();

    } catch (ClientProtocolException e) {
        MMLogger.logError("iComfort", String.format(
          "%s  ClientProtocolException: doRequest(): Error occurred while contacting server.  ",
          this.getClass().getName()), e);
      httpClient.getConnectionManager().shutdown();
      httpResult = new HttpResult();
      httpResult.statusCode = 0;

    } catch (IOException e) {
      MMLogger.logError("iComfort", String.format(
                  "%s  IOException: doRequest(): Error occurred while contacting server.  ",
                  this.getClass().getName()), e);
        httpClient.getConnectionManager().shutdown();
      httpResult = new HttpResult();
      httpResult.statusCode = 0;
    } catch (Exception e) {
        MMLogger.logError("iComfort", String.format(
                "%s  Exception: doRequest(): Error occurred while contacting server.  ",
                this.getClass().getName()), e);
        httpClient.getConnectionManager().shutdown();
      httpResult = new HttpResult();
      httpResult.statusCode = 0;
    }

    return httpResult;
  }

  /**
   * Reads the whole entity as UTF-8 text before the caller shuts the client down. The result stays
   * null without an entity, and statusCode is 0 without a status line.
   */
  private HttpResult getHttpResult(HttpResponse httpResponse)
      throws ParseException,
             IOException {
    String result = null;
    HttpEntity httpentity = httpResponse.getEntity();

    if (httpentity != null) {
      result = EntityUtils.toString(httpentity, "UTF-8");
    }

    HttpResult httpResult = new HttpResult();
    httpResult.result = result;
    httpResult.statusCode =
        httpResponse.getStatusLine() == null ? 0 : httpResponse.getStatusLine().getStatusCode();
    return httpResult;
  }

  private static UsernamePasswordCredentials getusernamePasswordCredentials() {
    return usernamePasswordCredentials == null ? new UsernamePasswordCredentials(adminUsername,
                                                                                 adminPassword)
                                               : usernamePasswordCredentials;
  }

  private static AuthScope getAuthScope() {
    // A null host and port -1 are HttpClient's wildcards, matching any target.
    return authScope == null ? new AuthScope(null, -1) : authScope;
  }

  // Sends basic auth credentials with the first request instead of waiting for a challenge
  private static HttpRequestInterceptor preemptiveAuth = new HttpRequestInterceptor() {
    @Override
    public void process(HttpRequest request, HttpContext context)
        throws HttpException,
               IOException {
      AuthState authState =
          (AuthState) context.getAttribute(ClientContext.TARGET_AUTH_STATE);
      CredentialsProvider credsProvider =
          (CredentialsProvider) context.getAttribute(ClientContext.CREDS_PROVIDER);
      HttpHost targetHost =
          (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);

      // Acts only when no scheme is chosen yet. If no credentials match the target host and port,
      // the request goes out without authentication.
      if (authState.getAuthScheme() == null) {
        AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
        Credentials creds = credsProvider.getCredentials(authScope);
        if (creds != null) {
          authState.setAuthScheme(new BasicScheme());
          authState.setCredentials(creds);
        }
      }
    }

  };
}
