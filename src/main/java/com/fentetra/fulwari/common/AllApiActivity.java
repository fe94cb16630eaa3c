/*
 * Holds the endpoint URLs of the Fulwari web service and one shared Retrofit client for calling
 * it. Each URL constant is the service base path plus a method name, so GET_SEASON_LIST_URL is
 * that base path followed by getSeasonList. getInstance lazily builds the single instance, whose
 * constructor also fills the static Retrofit field. getApi then turns the Api interface into a
 * callable proxy bound to that client. Callers must reach getApi through getInstance, since the
 * Retrofit field stays null until the constructor has run.
 */
package com.fentetra.fulwari.common;

import com.fentetra.fulwari.api.Api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AllApiActivity {
    public static final String BASE_URL_LOGIN = "https://agri-portal.example/DSSNew/webservices/Fulwari.asmx/";
    public static final String FULWARI_URL = "https://agri-portal.example/DSSNew/";
    public static final String FULWARI_CROP_IMAGE_URL = "https://agri-portal.example/DSSNew//";

    /**
     * These are not final, so any caller can change them at runtime; each is built once from
     * BASE_URL_LOGIN when the class loads.
     */
    public static String GET_FROM_LOGIN_VALUE_URL = BASE_URL_LOGIN+"getIsCheckFromLogin";
    public static String GET_ATTRIBUTE_VALUE_LIST_URL = BASE_URL_LOGIN+"getFilterAttributeValue";
    public static String GET_PLANT_TYPE_LIST_URL = BASE_URL_LOGIN+"getPlantTypeList";
    public static String GET_PLANT_LIST_URL = BASE_URL_LOGIN+"getPlantList";
    public static String GET_AFTER_FILTER_DATA_LIST_URL = BASE_URL_LOGIN+"getAfterFilterDataItem";
    public static String GET_ALL_PLANT_LIST_URL = BASE_URL_LOGIN+"getAllPlantList";
    public static String GET_ATTRIBUTE_LIST_URL = BASE_URL_LOGIN+"getAttributeList";
    public static String GET_CROP_NAME_IMAGE_LIST_URL = BASE_URL_LOGIN+"getCropNameImageListBySeasonID";
    public static String GET_CROP_IMAGES_LIST_URL = BASE_URL_LOGIN+"getCropImagesListByCropId";
    public static String GET_SEASON_LIST_URL = BASE_URL_LOGIN+"getSeasonList";
    public static String GET_SERVER_STATUS_URL = BASE_URL_LOGIN+"get_server_status.php";
    public static String GET_CROP_ATTRIBUTE_VALUE_LIST_URL = BASE_URL_LOGIN+"getCropAttributeValue";

    private static Retrofit retrofit;
    private static final String BASE_URL = BASE_URL_LOGIN;
    private static AllApiActivity mInstance;

    private AllApiActivity() {

        // Connect, write and read each give up after 20 seconds, so a stalled request ends in a
        // timeout instead of waiting indefinitely.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Synchronized so that two threads calling at once cannot each build a client and overwrite
     * the shared Retrofit field.
     */
    public static synchronized AllApiActivity getInstance() {
        if (mInstance == null) {
            mInstance = new AllApiActivity();
        }
        return mInstance;
    }

    public Api getApi() {
        // Builds a fresh proxy on every call, but all the proxies share the one Retrofit and
        // OkHttp client.
        return retrofit.create(Api.class);
    }
}
