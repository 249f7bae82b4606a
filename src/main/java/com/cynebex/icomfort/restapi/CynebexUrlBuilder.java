package com.cynebex.icomfort.restapi;

import android.net.Uri;

import com.cynebex.icomfort.activity.IComfortApplication;
import com.prilero.androidshared.utils.MMPrefs;

import java.util.Locale;

/**
 * Builds every service URL from the base endpoint chosen by MMPrefs.ENVIRONMENT; values go in
 * through String.format, the username URL-encoded.
 */
public class CynebexUrlBuilder {
    /**
     * Must be set before a URL is built in the DEMO environment, or isDemoUser() throws
     * NullPointerException.
     */
    public static IComfortApplication applicationClass = null;
    public static void setApplication(IComfortApplication app) {
        applicationClass=app;
    }

    /**
     * A JVM system property that, when set, replaces the endpoint, e.g. with a portal stand-in.
     */
    public static final String ENDPOINT_PROPERTY = "icomfort.endpoint";

    /**
     * Any environment not listed falls through to the default endpoint.
     */
    private static final String getEndpoint() {
        String url = System.getProperty(ENDPOINT_PROPERTY);
        if (url != null) {
            return url;
        }

        switch(MMPrefs.ENVIRONMENT) {

            // In DEMO, demo users get the QA host and all other users get the demo host.
            case DEMO:
                url=applicationClass.isDemoUser() ? "https://qaservices.hvacportal.example/DBAcessService.svc" : "https://demoservices.climatedemo.example/DBAcessService.svc";
                break;
            case DEV:
                url = "https://integrationsercovices.hvacportal.example/DBAcessService.svc";
                break;
            case QA:
                url = "https://qaservices.hvacportal.example/DBAcessService.svc";
                break;
            case PROD:
                url = "https://services.hvacportal.example/DBAcessService.svc";
                break;
            default:
                url="https://fieldtrialservices.hvacportal.example/DBAcessService.svc";
                break;
        }
        return url;
    }

    /**
     * Must pick the same environment branch as getEndpoint, so the reset link matches the service
     * the user logged in to.
     */
    public static final String getForgotLink() {
        String url;

        switch(MMPrefs.ENVIRONMENT) {

            case DEMO:
                url=applicationClass.isDemoUser() ? "https://qaconsumer.hvacportal.example/Account/ForgotPassword.aspx" : "https://democonsumer.climatedemo.example/Account/ForgotPassword.aspx";
                break;
            case DEV:
                url = "https://integrationconsumer.hvacportal.example/Account/ForgotPassword.aspx";
                break;
            case QA:
                url = "https://qaconsumer.hvacportal.example/Account/ForgotPassword.aspx";
                break;
            case PROD:
                url = "https://www.hvacportal.example/Account/ForgotPassword.aspx";
                break;
            default:
                url="https://fieldtrialconsumer.hvacportal.example/Account/ForgotPassword.aspx";
                break;
        }
        return url;
    }

    /**
     * Endpoint: ValidateUser
     *
     * @param request The request.
     *
     * @return A properly formatted URL for the given request.
     */
    public static final String getValidateUserUrl(CynebexRequestLogin request) {
        // The username is URL-encoded, so reserved characters stay part of it; the password is not
        // part of the URL.
        return String.format("%s/ValidateUser?UserName=%s&lang_nbr=0", getEndpoint(), Uri.encode(request.username));
    }

    /**
     * Endpoint: GetBuildingsInfo
     *
     * @param request The request.
     *
     * @return A properly formatted URL for the given request.
     */
    public static final String getBuildingsUrl(CynebexRequestBuildings request) {
        return String.format("%s/GetBuildingsInfo?UserId=%s", getEndpoint(),
                Uri.encode(request.username));
    }

    /**
     * Endpoint: GetSystemsInfo
     *
     * @param request The request.
     *
     * @return A properly formatted URL for the given request.
     */
    public static final String getSystemsUrl(CynebexRequestSystems request) {
        return String.format("%s/GetSystemsInfo?UserId=%s", getEndpoint(), Uri.encode(request.username));
    }

    /**
     * Endpoint: GetTStatInfoList
     *
     * @param request The request.
     *
     * @return A properly formatted URL for the given request.
     */
    public static final String getThermostatUrl(CynebexRequestThermostat request) {
        // TempUnit is always sent empty, the request's units are ignored, and Cancel_Away is fixed
        // at -1.
        return String.format("%s/GetTStatInfoList?GatewaySN=%s&TempUnit=%s&Cancel_Away=-1",
                getEndpoint(),
                request.gatewaySerialNumber,
                "");
    }

    /**
     * Endpoint: GetTStatLookupInfo
     *
     * @param request The request.
     *
     * @return A properly formatted URL for the given request.
     */
    public static final String getThermostatLookupInfoUrl(CynebexRequestThermostatLookupInfo request) {
        return String.format("%s/GetTStatLookupInfo?gatewaysn=%s&name=%s",
                getEndpoint(),
                request.gatewaySN,
                request.name);
    }

    /**
     * Endpoint: GetTStatScheduleInfo
     *
     * @param request The request.
     *
     * @return A properly formatted URL for the given request.
     */
    public static final String getThermostatScheduleUrl(CynebexRequestThermostat request) {
        return String.format("%s/GetTStatScheduleInfo?gatewaysn=%s",
                getEndpoint(),
                request.gatewaySerialNumber);
    }

    /**
     * Endpoint: GetApplicationParam
     *
     * @param request The request.
     *
     * @return A properly formatted URL for the given request.
     */
    public static final String getApplicationParamUrl(CynebexRequestThermostatApplicationParam request) {
        return String.format("%s/GetApplicationParam?AWAY_MODE=%s",
                getEndpoint(),
                request.awaymode);
    }

    /**
     * Endpoint: SetTStatInfo
     *
     * @return A properly formatted URL for this endpoint.
     */
    public static String getThermostatUpdateUrl() {
        // Takes no query parameters, so any data has to go in the request body.
        return String.format("%s/SetTStatInfo", getEndpoint());
    }

    public static String getThermostatProgramUpdateUrl() {
        return String.format("%s/SetProgramInfoNew", getEndpoint());
    }

    public static String getThermostatAwayModeUpdateUrl(CynebexRequestThermostat request) {
        // %f gives six decimals with a decimal point whatever the device's locale, e.g. 72.5
        // becomes "72.500000".
        return String.format(Locale.US, "%s/SetAwayMode?GatewaySN=%s&zonenumber=%s&awaymode=%d&heatsetpoint=%f&coolsetpoint=%f&Fan_Mode=%s&tempscale=%s",
                getEndpoint(), request.gatewaySerialNumber, request.zoneNumber, request.awayMode,
                request.heatSetPoint, request.coolSetPoint, request.fanMode, request.prefTempUnits);
    }

    public static String getThermostatAwayModeUpdateNewUrl(CynebexRequestThermostat request) {
        // Same as SetAwayMode except for lowercase keys and tempscale always "-1"; prefTempUnits
        // is ignored.
        return String.format(Locale.US, "%s/SetAwayModeNew?gatewaysn=%s&zonenumber=%s&awaymode=%d&heatsetpoint=%f&coolsetpoint=%f&fanmode=%s&tempscale=%s",
                getEndpoint(), request.gatewaySerialNumber, request.zoneNumber, request.awayMode,
                request.heatSetPoint, request.coolSetPoint, request.fanMode, "-1");
    }

    /**
     * Endpoint: GetGatewaysAlerts
     *
     * @param request The request.
     *
     * @return A properly formatted URL for the given request.
     */
    public static String getAlertsUrl(CynebexRequestAlerts request) {
        return String.format("%s/GetGatewaysAlerts?gatewaysn=%s", getEndpoint(),
                request.gatewaySerialNumber);
    }

    public static String getAboutUrl() {
        return String.format("%s/GetAboutCynebex", getEndpoint());
    }

    public static final String getThermostatDynamicTempUrl(CynebexRequestDynamicTemp webRequest) {
        return String.format("%s/GetGatewayInfo?GatewaySN=%s&TempUnit=%s",
                getEndpoint(), webRequest.gatewaySerialNumber,
                webRequest.prefTemperatureUnits);
    }

    public static final String getThermostatProgramInfoUrl(CynebexRequestThermostat webRequest) {
        // Reads prefTempUnits, not prefTemperatureUnits as in the dynamic temp request.
        return String.format("%s/GetProgramInfo?GatewaySN=%s&ScheduleNum=%s&TempUnit=%s",
                getEndpoint(), webRequest.gatewaySerialNumber, webRequest.scheduleNumber,
                webRequest.prefTempUnits);
    }

    public static final String getThermostatTempRangeUrl(CynebexRequestThermostatTemperatureRange webRequest) {
        // Integers only, e.g. lowPoint 40 and highPoint 90 give lowpoint=40&highpoint=90.
        return String.format("%s/GetTemperatureRange?lowpoint=%d&highpoint=%d", getEndpoint(),
                webRequest.lowPoint, webRequest.highPoint);
    }

    public static String getWeatherListUrl(CynebexRequestWeatherList request) {
        return String.format("%s/GetWeatherInfoJSON?location=%s&Metric=%s&langId=0", getEndpoint(),
                request.locationID, request.prefTemp);
    }
}
