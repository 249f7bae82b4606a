/*
 * Fetches a weather forecast over HTTP and turns the JSON reply into a result object, and converts
 * Weather models to and from JSON with Gson. Requests enter through execute, which runs the base
 * class's pre-step and then dispatches on the request type. Only GetWeatherList has a handler. The
 * JSON helpers at the end share no state with the request path.
 */
package com.cynebex.icomfort.builder;

import com.google.gson.Gson;
import com.cynebex.icomfort.model.Weather;
import com.cynebex.icomfort.restapi.AbstractCynebexWebRequest;
import com.cynebex.icomfort.restapi.ICynebexWebRequestDelegate;
import com.cynebex.icomfort.restapi.ICynebexWebRequestType;
import com.cynebex.icomfort.restapi.JsonReturnStatus;
import com.cynebex.icomfort.restapi.JsonWeatherList;
import com.cynebex.icomfort.restapi.CynebexRequestWeatherList;
import com.cynebex.icomfort.restapi.CynebexUrlBuilder;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.prilero.androidshared.builder.JsonBuilder;
import com.prilero.androidshared.utils.HttpResult;
import com.prilero.androidshared.utils.MMLogger;

import java.util.List;

public class WeatherBuilder extends BaseBuilder implements ICynebexWebRequestDelegate {

    /**
     * Request types this builder dispatches on; execute casts every incoming type to this enum.
     */
    public static enum WebRequestTypeWeatherList implements ICynebexWebRequestType {
        GetWeatherList("GetWeatherList");

        String enumValue;

        WebRequestTypeWeatherList(String string) {
            this.enumValue = string;
        }
    }


    /*
     * Gets the List Info from the webservice.
     * Interacts with the web service specific stuff.
     * Populates the info in the model classes.
     */
    private CynebexWebResult<Weather> getWeatherInfo(CynebexRequestWeatherList request) {
        HttpResult httpResult = httpHelper.getString(CynebexUrlBuilder.getWeatherListUrl(request));
        CynebexWebResult<Weather> result = new CynebexWebResult<Weather>();
        // The status code is copied whether or not the call succeeded, so callers can inspect
        // failures.
        result.statusCode = httpResult.statusCode;

        result.successful = isResultSuccesfull(httpResult);
        // On success the body is parsed as the weather list wrapper; on failure no parsing is
        // attempted and entities stays null.
        result.entities = isResultSuccesfull(httpResult) ? new JsonBuilder().getEntityForJson(httpResult.result, JsonWeatherList.class).getWeatherList() : null;
        // Each of these five lines parses the same body again as the status shape and keeps one
        // value, in turn current temperature, icon number, city, state and description; all stay
        // null on failure.
        result.msg_code = isResultSuccesfull(httpResult) ? new JsonBuilder().getEntityForJson(httpResult.result, JsonReturnStatus.class).getCurrentTemp() : null;
        result.iconNumber = isResultSuccesfull(httpResult) ? new JsonBuilder().getEntityForJson(httpResult.result, JsonReturnStatus.class).getIconNbr() : null;
        result.city = isResultSuccesfull(httpResult) ? new JsonBuilder().getEntityForJson(httpResult.result, JsonReturnStatus.class).getCity() : null;
        result.state = isResultSuccesfull(httpResult) ? new JsonBuilder().getEntityForJson(httpResult.result, JsonReturnStatus.class).getState() : null;
        result.description = isResultSuccesfull(httpResult) ? new JsonBuilder().getEntityForJson(httpResult.result, JsonReturnStatus.class).getDescription() : null;
        result.totResult = httpResult.result;

        return result;
    }


    @Override
    public <T> CynebexWebResult<T> execute(AbstractCynebexWebRequest webRequest) {
        super.preExecute();

        CynebexWebResult result;
        // The cast requires the request type to be of this enum; a type from another enum throws
        // ClassCastException before any case is chosen.
        switch ((WebRequestTypeWeatherList) webRequest.requestType) {

            case GetWeatherList:
                result = getWeatherInfo((CynebexRequestWeatherList) webRequest);
                break;

            // Any type without a case is logged and yields null, so callers must check the result
            // for null.
            default:
                MMLogger.logError("iComfort", "Exception occured in executing " + webRequest.requestType.toString());
                result = null;
                break;

        }

        return result;
    }

    public String getJSONFromWeatherList(List<Weather> weatherList) {
        Gson gson = new Gson();

        String weatherJSon = gson.toJson(weatherList);

        return weatherJSon;
    }

    public Weather getWeatherFromJson(String jsonData) {
        Gson gson = new Gson();
        Weather weatherObj = gson.fromJson(jsonData, Weather.class);

        return weatherObj;
    }

    public String getJSONFromWeather(Weather weather) {
        Gson gson = new Gson();
        String weatherJSON = gson.toJson(weather);
        return weatherJSON;
    }

    public List<Weather> getWeatherListFromJson(String jsonData) {
        // getJSONFromWeatherList writes a bare JSON array, and this method wraps such an array to
        // match the web reply's shape, so the same wrapper class parses both; for example [{...}]
        // becomes {"forecastInfo":[{...}]}.
        String weatherListString = String.format("%s%s%s", "{\"forecastInfo\":", jsonData, "}");
        return new JsonBuilder().getEntityForJson(weatherListString, JsonWeatherList.class).getWeatherList();
    }
}
