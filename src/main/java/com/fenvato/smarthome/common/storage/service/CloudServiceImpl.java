/*
 * Fetches cloud storage parameters from a server, caches them per storage type, maps the cloud
 * type text to a CloudType constant, and renews the storage access token. getCloudType calls
 * getCloudParam, which reads the cached JSON for the family or app type and falls back to
 * queryCloudParam on a cache miss, saving the result. refreshCloudStorageToken always re-queries
 * the app parameters, saves their domain, then requests a new token and stores it under
 * CLOUD_STORAGE_TOKEN, where FileStorageService reads it. The only state shared between calls is
 * held in the preference stores and the CloudStorageConfig singleton.
 */
package com.fenvato.smarthome.common.storage.service;

import android.content.Context;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.net.http.client.UpgradeManager;
import com.google.gson.Gson;
import com.fenvato.smarthome.common.storage.entity.CloudParam;
import com.fenvato.smarthome.common.storage.entity.CloudStorageConfig;
import com.fenvato.smarthome.common.storage.http.HttpConnector;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.CloudHelper;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudServiceImpl implements ICloudService {
    private static final String TAG = "com.fenvato.smarthome.common.storage.service.b";

    /**
     * Posts the stored token, the current gateway id, the stored clientId and the storage type,
     * then builds a CloudParam only when the error code is "0". It returns null if the request
     * body can't be built, if no response comes back, or if the code isn't "0". If the nested
     * parameter text fails to parse, the object already created is returned with only the fields
     * set before that point.
     */
    public CloudParam queryCloudParam(Context context, String storageType) {
            JSONObject json = new JSONObject();
            try {
                json.put("token", BaseSharedPreferences.getString("token"));
                json.put("MAC", SessionManager.currentGatewayId);
                json.put("clientId", BaseSharedPreferences.getString("clientId"));
                json.put("storageType", storageType);
            } catch (JSONException e) {
                LogUtils.error(TAG, "getCloudType has a json err");
                return null;
            }

            CloudParam cloudParam = null;


            try {
                // The response body is read once as a string below; an IOException here is only
                // printed, and the method returns null.
                Response response = UpgradeManager.postString().url("rest/app/1.0/storage/query?").content(json.toString())
                        .build().execute();
                if (null == response) {
                    return null;
                }
                JSONObject res = new JSONObject(response.body().string());
                String result = CloudHelper.getErrorCode(res);
                if ("0".equals(result)) {
                    cloudParam = new CloudParam();
                    cloudParam.setCloudType(JsonUtils.optString(res, "cloudType"));
                    cloudParam.setFamilyId(JsonUtils.optString(res, "familyId"));
                    cloudParam.setKey(JsonUtils.optString(res, "key"));

                    // The "parameter" field holds a JSON document as text, so it is parsed a
                    // second time to reach domain, bucketId, credentials and sizes.
                    String  parmster = JsonUtils.optString(res, "parameter");
                    JSONObject jsParm = new JSONObject(parmster);
                    String  domain = JsonUtils.optString(jsParm, "domain");
                    // Only family-type queries update the domain held in CloudStorageConfig;
                    // app-type queries set it on the returned object only.
                    if(IStorageService.StorageType.CLOUD_FAMILY.toString().equals(storageType)) {
                        CloudStorageConfig.INSTANCE.setDomain(domain);
                    }
                    cloudParam.setDomain(domain);
                    cloudParam.setBucketId(JsonUtils.optString(jsParm, "bucketId"));
                    cloudParam.setAccount(JsonUtils.optString(jsParm, "account"));
                    cloudParam.setPassword(JsonUtils.optString(jsParm, "password"));
                    cloudParam.setToken(JsonUtils.optString(jsParm, "token"));
                    cloudParam.setRegion(JsonUtils.optString(jsParm, "region"));
                    cloudParam.setUpdateTime(System.currentTimeMillis());
                    // Both sizes are scaled by 1,048,576, so a space of 5 becomes 5242880. optLong
                    // gives 0 when the key is missing or not a number, which leaves the size at 0.
                    cloudParam.setSpace(jsParm.optLong("space") * 1024 * 1024);
                    cloudParam.setSpaceUsed(jsParm.optLong("spaceUsed") * 1024 * 1024);

                    String accessToken = JsonUtils.optString(jsParm, "accessToken");

                    // An empty token leaves any token already held in CloudStorageConfig in place
                    // instead of clearing it.
                    if (accessToken.length()>0) {
                        CloudStorageConfig.INSTANCE.setAccessToken(accessToken);
                    }

                }


            } catch (JSONException e) {
                LogUtils.error(TAG, "getCloudType has a JSONException err");
            } catch (IOException e) {
                e.printStackTrace();
            }
        return cloudParam;
    }


    /**
     * Returns null when no parameters can be found or when the type text matches none of the known
     * constants.
     */
    public CloudType getCloudType(Context context, IStorageService.StorageType storageType) {

        CloudParam cloudParam = getCloudParam(context, storageType);
        if(cloudParam == null){
            return null;
        }
        return parseCloudType(cloudParam.getCloudType());
    }

    /**
     * Match is exact and case-sensitive against each constant's toString; null or unknown text
     * falls through to null.
     */
    private CloudType parseCloudType(String cType) {
        if (CloudType.wo.toString().equals(cType)) {
            return CloudType.wo;
        } else if (CloudType.wo_s3.toString().equals(cType)) {
            return CloudType.wo_s3;
        } else if (CloudType.amazon_s3.toString().equals(cType)) {
            return CloudType.amazon_s3;
        } else if (CloudType.netopen.toString().equals(cType)) {
            return CloudType.netopen;
        } else if (CloudType.oceanstor_s3.toString().equals(cType)) {
            return CloudType.oceanstor_s3;
        }
        return null;
    }

    /**
     * Only CLOUD_FAMILY and CLOUD_APP are handled, and any other type returns null. storageType
     * must not be null, since toString is called on it.
     */
    public CloudParam getCloudParam(Context context, IStorageService.StorageType storageType) {
        CloudParam cloudParam = null;
        Gson gson = new Gson();
        if (IStorageService.StorageType.CLOUD_FAMILY.toString().equals(storageType.toString())) {
            cloudParam = getCachedFamilyParam(context, gson);
        } else if (IStorageService.StorageType.CLOUD_APP.toString().equals(storageType.toString())) {
            cloudParam = getCachedAppParam(context, gson);
        }
        return cloudParam;
    }

    /**
     * A cache hit is deserialized with Gson and makes no network call; a null or blank entry
     * triggers a fresh query that also rewrites the cache.
     */
    private CloudParam getCachedAppParam(Context context, Gson gson) {
        String cloudAppParamStr = HwSharedPreferences.getString("CLOUD_APP_DATA");
        CloudParam cloudParam;
        if (!AppUtils.isNullOrBlank(cloudAppParamStr)) {
            cloudParam = gson.fromJson(cloudAppParamStr, CloudParam.class);
        } else {
            cloudParam = getCloudAppParam(context);
        }
        return cloudParam;
    }

    /**
     * Always queries the server and overwrites the app cache, even when the query fails, so it is
     * the way to force fresh app parameters.
     */
    public CloudParam getCloudAppParam(Context context) {
        CloudParam o = this.queryCloudParam(context, IStorageService.StorageType.CLOUD_APP.toString());
        HwSharedPreferences.setString("CLOUD_APP_DATA", AppUtils.toJson(o));
        return o;
    }

    /**
     * Same cache-or-query rule as the app variant, with the query and the cache write inlined for
     * the family type.
     */
    private CloudParam getCachedFamilyParam(Context context, Gson gson) {
        String cloudFamilyParamStr = HwSharedPreferences.getString("CLOUD_FAMILY_DATA");
        CloudParam cloudParam;
        if (!AppUtils.isNullOrBlank(cloudFamilyParamStr)) {
            cloudParam = gson.fromJson(cloudFamilyParamStr, CloudParam.class);
        } else {
            cloudParam = queryCloudParam(context, IStorageService.StorageType.CLOUD_FAMILY.toString());
            HwSharedPreferences.setString("CLOUD_FAMILY_DATA", AppUtils.toJson(cloudParam));
        }
        return cloudParam;
    }

    /**
     * Order matters: app parameters are fetched first for the domain and client credentials, then
     * the token endpoint is called. Any failure returns quietly and keeps the previously stored
     * token.
     */
    public void refreshCloudStorageToken(Context context) {


        CloudParam apnParam = getCloudAppParam(context);
        if (null == apnParam) {
            LogUtils.debug(TAG, "CloudParam is null");
            return;
        }
        // The domain is saved before the token request, so it is kept even when the token request
        // later fails.
        HwSharedPreferences.setString("CLOUD_STORAGE_DOMAIN", apnParam.getDomain());

        try {
            String cloudPath = CloudHelper.getCloudBaseUrl();
            if (AppUtils.isNullOrBlank(cloudPath)) {
                LogUtils.debug(TAG, "cloudPath is null");
                return;
            }
            String tokenPath = cloudPath + "rest/storage/oauth/2.0/token" + "?";
            URLConnection con = HttpConnector.open(tokenPath);
            if (null == con) {
                LogUtils.debug(TAG, "HttpsURLConnection is null");
                return;
            }
            // The grant type and client credentials are sent as request headers, not in the URL or
            // a body.
            con.setRequestProperty("grant_type", "client_credentials");
            con.setRequestProperty("client_id", apnParam.getClientId());
            con.setRequestProperty("client_secret", apnParam.getClientSecret());
            con.connect();
            int code = 0;
            // "https" is tested first because an https URL also starts with "http". Any other
            // scheme leaves code at 0, which never equals HTTP_OK, so nothing is stored.
            if (tokenPath.startsWith("https")) {
                code = ((HttpsURLConnection) con).getResponseCode();
            } else if (tokenPath.startsWith("http")) {
                code = ((HttpURLConnection) con).getResponseCode();
            }
            if (HttpURLConnection.HTTP_OK == code) {
                try {
                    // readResponse returns an empty string when reading fails. Parsing that throws
                    // JSONException, which is logged here, and no token is stored.
                    String rsult = readResponse(con);
                    JSONObject json = new JSONObject(rsult);
                    String accessToken = JsonUtils.optString(json, "access_token");
                    HwSharedPreferences.setString("CLOUD_STORAGE_TOKEN", accessToken);
                } catch (JSONException e) {
                    LogUtils.warn(TAG, "getRsult JSONException freshCloudStorageTK ");
                }

            }
        } catch (IOException e) {
            LogUtils.error(TAG, "freshCloudStorageTK has IOException");
            return;
        }


    }

    /**
     * Reads the whole body as UTF-8 in 64-character chunks. On an error it returns whatever text
     * was gathered before it, which may be empty. The finally block closes the reader chain
     * outermost first.
     */
    private String readResponse(URLConnection con) {


        StringBuffer temp = new StringBuffer();
        InputStream inputStream = null;

        InputStreamReader reader = null;
        BufferedReader bReader = null;
        try {
            inputStream = con.getInputStream();
            reader = new InputStreamReader(inputStream, "UTF-8");
            bReader = new BufferedReader(reader);

            char[] ch = new char[64];
            int length = -1;
            while ((length = bReader.read(ch)) != -1) {
                temp.append(ch, 0, length);
            }


        } catch (UnsupportedEncodingException e) {
            LogUtils.error(TAG, "getRsult has UnsupportedEncodingException");
        } catch (IOException e) {
            LogUtils.error(TAG, "getRsult has IOException");
        } finally {
            FileUtils.closeQuietly(bReader);
            FileUtils.closeQuietly(reader);
            FileUtils.closeQuietly(inputStream);

        }

        return temp.toString();
    }
}
