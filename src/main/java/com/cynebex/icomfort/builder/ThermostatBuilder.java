/*
 * Turns thermostat web-service calls into CynebexWebResult objects. execute switches on the
 * request's WebRequestTypeThermostat and hands the request to one private handler. That handler
 * sends a GET or PUT through the inherited httpHelper, copies the HTTP status, removes ".50" from
 * most replies, and parses the JSON into a wrapper class whose list or single object becomes the
 * result. The two update calls that read a reply also check its returnStatus field. Public helpers
 * convert thermostats to and from JSON with Gson, and turn schedule lists into names or into a
 * name-to-number map.
 */
package com.cynebex.icomfort.builder;

import android.util.Log;

import com.google.gson.Gson;
import com.cynebex.icomfort.model.ApplicationParam;
import com.cynebex.icomfort.model.Thermostat;
import com.cynebex.icomfort.model.ThermostatDynamicTemp;
import com.cynebex.icomfort.model.ThermostatLookupInfo;
import com.cynebex.icomfort.model.ThermostatProgramInfo;
import com.cynebex.icomfort.model.ThermostatSchedule;
import com.cynebex.icomfort.model.ThermostatTemperatureRange;
import com.cynebex.icomfort.restapi.AbstractCynebexWebRequest;
import com.cynebex.icomfort.restapi.ICynebexWebRequestDelegate;
import com.cynebex.icomfort.restapi.ICynebexWebRequestType;
import com.cynebex.icomfort.restapi.JsonApplicationParamList;
import com.cynebex.icomfort.restapi.JsonReturnStatus;
import com.cynebex.icomfort.restapi.JsonThermostatList;
import com.cynebex.icomfort.restapi.JsonThermostatLookupInfoList;
import com.cynebex.icomfort.restapi.JsonThermostatScheduleList;
import com.cynebex.icomfort.restapi.JsonThermostatTempRangeList;
import com.cynebex.icomfort.restapi.CynebexRequestDynamicTemp;
import com.cynebex.icomfort.restapi.CynebexRequestThermostat;
import com.cynebex.icomfort.restapi.CynebexRequestThermostatApplicationParam;
import com.cynebex.icomfort.restapi.CynebexRequestThermostatLookupInfo;
import com.cynebex.icomfort.restapi.CynebexRequestThermostatTemperatureRange;
import com.cynebex.icomfort.restapi.CynebexUrlBuilder;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.prilero.androidshared.builder.JsonBuilder;
import com.prilero.androidshared.utils.HttpResult;
import com.prilero.androidshared.utils.MMLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class will be used to build Thermostats out of web service response
 */
public class ThermostatBuilder extends BaseBuilder implements ICynebexWebRequestDelegate {

    /**
     * Sends a GET to the thermostat URL built from the request. statusCode is copied whatever the
     * outcome. entities is the tStatInfo list of the parsed JsonThermostatList only when the HTTP
     * result counts as successful; otherwise it stays null.
     */
    private CynebexWebResult<Thermostat> getThermostat(CynebexRequestThermostat request) {
        HttpResult httpResult = httpHelper.getString(CynebexUrlBuilder.getThermostatUrl(request));
        CynebexWebResult<Thermostat> result = new CynebexWebResult<>();

        result.statusCode = httpResult.statusCode;
        result.successful = isResultSuccesfull(httpResult);
        // The body is logged before stripping, so the log shows it as received.
        Log.e("ThermostatBuilder", "isResultSuccesfull(httpResult) " + isResultSuccesfull(httpResult) + "httpResult.result ["+httpResult.result+"]");

        // The literal text ".50" is removed, e.g. "72.50" becomes "72". The strip must run before
        // parsing so the JSON the parser sees has no such half-degree suffix.
        httpResult.result = stripHalfDegrees(httpResult.result);

        result.entities = isResultSuccesfull(httpResult)
                ? new JsonBuilder().getEntityForJson(httpResult.result, JsonThermostatList.class).tStatInfo
                : null;

        return result;
    }

    /**
     * Follows the same steps as getThermostat, but reads the body as a JsonThermostatScheduleList
     * and takes its tStatScheduleInfo list.
     */
    private CynebexWebResult<ThermostatSchedule> getThermostatSchedule(CynebexRequestThermostat request) {
        HttpResult httpResult = httpHelper.getString(CynebexUrlBuilder.getThermostatScheduleUrl(request));
        CynebexWebResult<ThermostatSchedule> result = new CynebexWebResult<>();

        result.statusCode = httpResult.statusCode;
        result.successful = isResultSuccesfull(httpResult);

        httpResult.result = stripHalfDegrees(httpResult.result);

        result.entities = isResultSuccesfull(httpResult)
                ? new JsonBuilder().getEntityForJson(httpResult.result, JsonThermostatScheduleList.class).tStatScheduleInfo
                : null;

        return result;
    }

    /**
     * Application parameters come wrapped in a JsonApplicationParamList; its appParamInfo list
     * becomes entities.
     */
    private CynebexWebResult<ApplicationParam> getThermostatApplicationParam(CynebexRequestThermostatApplicationParam request) {
        HttpResult httpResult = httpHelper.getString(CynebexUrlBuilder.getApplicationParamUrl(request));
        CynebexWebResult<ApplicationParam> result = new CynebexWebResult<>();

        result.statusCode = httpResult.statusCode;
        result.successful = isResultSuccesfull(httpResult);

        httpResult.result = stripHalfDegrees(httpResult.result);

        result.entities = isResultSuccesfull(httpResult)
                ? new JsonBuilder().getEntityForJson(httpResult.result
                , JsonApplicationParamList.class).appParamInfo
                : null;

        return result;
    }

    /**
     * Lookup info comes wrapped in a JsonThermostatLookupInfoList; its thermostatLookupInfo list
     * becomes entities.
     */
    private CynebexWebResult<ThermostatLookupInfo> getThermostatLookupInfo(CynebexRequestThermostatLookupInfo request) {
        HttpResult httpResult = httpHelper.getString(CynebexUrlBuilder.getThermostatLookupInfoUrl(request));
        CynebexWebResult<ThermostatLookupInfo> result = new CynebexWebResult<>();

        result.statusCode = httpResult.statusCode;
        result.successful = isResultSuccesfull(httpResult);

        httpResult.result = stripHalfDegrees(httpResult.result);

        result.entities = isResultSuccesfull(httpResult)
                ? new JsonBuilder().getEntityForJson(httpResult.result, JsonThermostatLookupInfoList.class).thermostatLookupInfo
                : null;

        return result;
    }

    /**
     * Unlike the other getters, this one does not strip ".50" from the body. The reply is wrapped
     * by getFormattedResponse before parsing, so the tempRange field of
     * JsonThermostatTempRangeList can receive it.
     */
    private CynebexWebResult<ThermostatTemperatureRange> getThermostatTemperatureRange(CynebexRequestThermostatTemperatureRange request) {
        HttpResult httpResult = httpHelper.getString(CynebexUrlBuilder.getThermostatTempRangeUrl(request));
        CynebexWebResult<ThermostatTemperatureRange> result = new CynebexWebResult<>();

        result.statusCode = httpResult.statusCode;
        result.successful = isResultSuccesfull(httpResult);

        // On failure sampleJson is the empty string, but the same success check below keeps it
        // from being parsed.
        String sampleJson  = getFormattedResponse(httpResult);

        result.entities = isResultSuccesfull(httpResult)
                ? new JsonBuilder().getEntityForJson(sampleJson, JsonThermostatTempRangeList.class).tempRange
                : null;

        return result;
    }

    // Wraps the raw response array into an object with a "tempRange" field
    private String getFormattedResponse(HttpResult httpResult) {
        // Returns "" when the result or its body is null, or when the call was not successful.
        // Example: a body [{...}] becomes {"tempRange":[{...}]}.
        String temResponse="";
        if(httpResult!=null && httpResult.result!=null){

            if(isResultSuccesfull(httpResult)){
                temResponse = String.format("%s%s%s", "{\"tempRange\":", httpResult.result, "}");
            }

        }
        return temResponse;
    }

    /**
     * Sends request.data with a PUT and reports only the HTTP outcome. No body is parsed and
     * entities is never set.
     */
    private CynebexWebResult<Boolean> setThermostatInfo(CynebexRequestThermostat request) {
        HttpResult httpResult = httpHelper.putString(CynebexUrlBuilder.getThermostatUpdateUrl(), request.data);
        CynebexWebResult<Boolean> result = new CynebexWebResult<>();

        result.statusCode = httpResult.statusCode;
        result.successful = isResultSuccesfull(httpResult);

        return result;
    }

    /**
     * Sends request.data with a PUT. Success first comes from the HTTP result and may then be
     * narrowed by the returnStatus in the reply.
     */
    private CynebexWebResult<Thermostat> setThermostatProgramInfo(CynebexRequestThermostat request) {
        HttpResult httpResult = httpHelper.putString(CynebexUrlBuilder.getThermostatProgramUpdateUrl(), request.data);
        CynebexWebResult<Thermostat> result = new CynebexWebResult<>();

        result.successful = isResultSuccesfull(httpResult);
        result.statusCode = httpResult.statusCode;

        // An HTTP success still becomes a failure unless returnStatus equals "SUCCESS" in any
        // letter case, or exactly "1". For example, "success" passes and "0" fails.
        if (result.successful) {
            String returnStatus = new JsonBuilder().getEntityForJson(httpResult.result, JsonReturnStatus.class).returnStatus;
            if (returnStatus.equalsIgnoreCase("SUCCESS") || returnStatus.equalsIgnoreCase("1"))
                result.successful = true;
            else result.successful = false;
        }

        // The return status above is read from the body before stripping. entities below is gated
        // on the HTTP result, not on returnStatus, so it can be filled while successful is false.
        httpResult.result = stripHalfDegrees(httpResult.result);

        result.entities = isResultSuccesfull(httpResult)
                ? new JsonBuilder().getEntityForJson(httpResult.result, JsonThermostatList.class).tStatInfo
                : null;

        return result;
    }

    /**
     * Sends a PUT with a null body, so everything the server receives comes from the URL built
     * from the request. The body is stripped only inside the success branch.
     */
    private CynebexWebResult<Thermostat> setThermostatAwayMode(CynebexRequestThermostat request) {
        HttpResult httpResult = httpHelper.putString(CynebexUrlBuilder.getThermostatAwayModeUpdateNewUrl(request), null);
        CynebexWebResult<Thermostat> result = new CynebexWebResult<>();

        result.successful = isResultSuccesfull(httpResult);
        result.statusCode = httpResult.statusCode;

        if (result.successful) {

            httpResult.result = stripHalfDegrees(httpResult.result);

            String returnStatus = new JsonBuilder().getEntityForJson(httpResult.result, JsonReturnStatus.class).returnStatus;
            if (returnStatus.equalsIgnoreCase("SUCCESS") || returnStatus.equalsIgnoreCase("1"))
                result.successful = true;
            else result.successful = false;
        }

        // Parses the same reply again, this time as a JsonThermostatList, once the HTTP call
        // succeeded and whatever the returnStatus was.
        result.entities = isResultSuccesfull(httpResult)
                ? new JsonBuilder().getEntityForJson(httpResult.result, JsonThermostatList.class).tStatInfo
                : null;

        return result;
    }

    /**
     * Fills the single-value entity field instead of entities. The whole stripped body is parsed
     * directly as one ThermostatDynamicTemp, with no wrapper class.
     */
    private CynebexWebResult<ThermostatDynamicTemp> getThermostatDynamicTempData(CynebexRequestDynamicTemp webRequest) {
        HttpResult httpResult = httpHelper.getString(CynebexUrlBuilder.getThermostatDynamicTempUrl(webRequest));
        CynebexWebResult<ThermostatDynamicTemp> result = new CynebexWebResult<>();

        result.successful = isResultSuccesfull(httpResult);
        result.statusCode = httpResult.statusCode;

        httpResult.result = stripHalfDegrees(httpResult.result);

        result.entity = isResultSuccesfull(httpResult)
                ? new JsonBuilder().getEntityForJson(httpResult.result, ThermostatDynamicTemp.class)
                : null;

        return result;
    }

    /**
     * Like getThermostatDynamicTempData, this fills entity with one object parsed straight from
     * the stripped body, here a ThermostatProgramInfo.
     */
    private CynebexWebResult<ThermostatProgramInfo> getThermostatProgramInfo(CynebexRequestThermostat webRequest) {
        HttpResult httpResult = httpHelper.getString(CynebexUrlBuilder.getThermostatProgramInfoUrl(webRequest));
        CynebexWebResult<ThermostatProgramInfo> result = new CynebexWebResult<>();

        result.statusCode = httpResult.statusCode;
        result.successful = isResultSuccesfull(httpResult);

        httpResult.result = stripHalfDegrees(httpResult.result);
        result.entity = isResultSuccesfull(httpResult)
                ? new JsonBuilder().getEntityForJson(httpResult.result, ThermostatProgramInfo.class)
                : null;

        return result;
    }

    /**
     * Calls super.preExecute() before any request is sent. The returned result is a raw type, so
     * the caller's T must match the handler: for example Thermostat for GetThermostat, Boolean for
     * SetThermostatInfo, ThermostatTemperatureRange for GetTemperatureRange.
     */
    @Override
    public <T> CynebexWebResult<T> execute(AbstractCynebexWebRequest webRequest) {
        super.preExecute();
        CynebexWebResult webResult;
        // The request type must be a WebRequestTypeThermostat. Any other ICynebexWebRequestType
        // fails this cast with a ClassCastException. Each case also casts the request to the
        // subclass its handler expects.
        switch ((WebRequestTypeThermostat) webRequest.requestType) {
            case GetThermostat:
                webResult = getThermostat((CynebexRequestThermostat) webRequest);
                break;

            case GetThermostatSchedule:
                webResult = getThermostatSchedule((CynebexRequestThermostat) webRequest);
                break;

            case SetThermostatInfo:
                webResult = setThermostatInfo((CynebexRequestThermostat) webRequest);
                break;

            case GetThermostatLookupInfo:
                webResult = getThermostatLookupInfo((CynebexRequestThermostatLookupInfo) webRequest);
                break;

            case SetThermostatAwayMode:
                webResult = setThermostatAwayMode((CynebexRequestThermostat) webRequest);
                break;

            case GetThermostatDynamicTemp:
                webResult = getThermostatDynamicTempData((CynebexRequestDynamicTemp) webRequest);
                break;

            case GetThermostatProgramInfo:
                webResult = getThermostatProgramInfo((CynebexRequestThermostat) webRequest);
                break;

            case SetThermostatProgramInfo:
                webResult = setThermostatProgramInfo((CynebexRequestThermostat) webRequest);
                break;
            case GetThermostatApplicationParam:
                webResult = getThermostatApplicationParam((CynebexRequestThermostatApplicationParam) webRequest);
                break;

            case GetTemperatureRange:
                webResult = getThermostatTemperatureRange((CynebexRequestThermostatTemperatureRange) webRequest);
                break;

            // All ten constants have a case, so this branch runs only for a constant added later
            // without a handler. It logs the type and returns null.
            default:
                webResult = null;
                MMLogger.logError("iComfort", "Exception occured in executing " + webRequest.requestType.toString());
                break;
        }

        return webResult;
    }

    /**
     * Removes the literal text ".50" from a body; a request that failed has no body to strip.
     */
    private static String stripHalfDegrees(String body) {
        // String.replace swaps every occurrence anywhere in the text, including keys and string
        // values. Values such as "72.5" or "72.25" keep their digits.
        return body == null ? null : body.replace(".50", "");
    }

    /**
     * Gson maps the JSON object onto Thermostat's fields; a null or empty string yields null.
     */
    public Thermostat getThermostatFromJson(String jsonThermostat) {
        Thermostat thermostat;
        Gson gson = new Gson();
        thermostat = gson.fromJson(jsonThermostat, Thermostat.class);
        return thermostat;
    }

    public String getJSONFromThermostat(Thermostat mThermostat) {
        Gson gson = new Gson();
        return gson.toJson(mThermostat);
    }

    /**
     * Produces a JSON array, the form getThermostatListFromJson expects as input.
     */
    public String getJSONFromThermostatList(List<Thermostat> mThermostats) {
        Gson gson = new Gson();
        return gson.toJson(mThermostats);
    }

    public List<Thermostat> getThermostatListFromJson(String jsonThermostats) {
        // Example: "[{...}]" becomes {"tStatInfo":[{...}]}, so JsonBuilder can fill the same
        // JsonThermostatList wrapper that the GET handlers use.
        String convertedJsonThermostats = String.format("%s%s%s", "{\"tStatInfo\":", jsonThermostats, "}");
        JsonThermostatList result = new JsonBuilder().getEntityForJson(convertedJsonThermostats, JsonThermostatList.class);
        return result.tStatInfo;
    }

    /**
     * Keeps list order, one name per schedule, including a null scheduleName.
     */
    public List<String> getProgramModeNames(List<ThermostatSchedule> programModes) {
        List<String> programModesList = new ArrayList<>();
        for (ThermostatSchedule thermostatSchedule : programModes) {
            programModesList.add(thermostatSchedule.scheduleName);
        }
        return programModesList;
    }

    /**
     * A schedule whose name was already seen replaces the earlier number, so the map can hold
     * fewer entries than the list. A null list throws from the for-each.
     */
    public HashMap<String, Integer> getProgramModeHashMap(List<ThermostatSchedule> programModes) {
        HashMap<String, Integer> programModesMap = new HashMap<>();
        for (ThermostatSchedule thermostatSchedule : programModes) {
            programModesMap.put(thermostatSchedule.scheduleName, Integer.valueOf(thermostatSchedule.scheduleNumber));
        }
        return programModesMap;
    }


    /**
     * Each constant selects one handler in execute; the label passed in is kept in enumValue.
     */
    public enum WebRequestTypeThermostat implements ICynebexWebRequestType {
        GetThermostat("GetThermostat"),
        GetThermostatSchedule("GetThermostatSchedule"),
        SetThermostatInfo("SetThermostatInfo"),
        GetThermostatLookupInfo("GetThermostatLookupInfo"),
        SetThermostatAwayMode("SetThermostatAwayMode"),
        GetThermostatDynamicTemp("GetThermostatDynamicTemp"),
        GetThermostatProgramInfo("GetThermostatProgramInfo"),
        SetThermostatProgramInfo("SetThermostatProgramInfo"),
        GetThermostatApplicationParam("GetThermostatApplicationParam"),
        GetTemperatureRange("GetTemperatureRange");

        String enumValue;

        WebRequestTypeThermostat(String val) {
            enumValue = val;
        }
    }
}
