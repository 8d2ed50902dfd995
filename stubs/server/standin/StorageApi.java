// Stand-in for the app's servers, which can't be had: the cloud's storage query
// POST rest/app/1.0/storage/query (relay, dispatched from CloudApi).
//
// Contract. Request body {token, clientId, MAC, storageType}: the session must be valid and the
// gateway MAC bound to it (else errCode "012"/"016" from CloudApi). storageType picks the cloud:
// CLOUD_FAMILY -> "oceanstor_s3"; CLOUD_APP -> State.appCloudType ("netopen" by default, the only
// type the app's own DefaultStorageService serves; a test may set "wo"). Reply {errCode "0",
// cloudType, familyId (the MAC's cloud family), parameter (JSON text)}. parameter is the object a
// storage stand-in put into CONFIGS under its cloud type when it started, with the keys the readers
// read: CloudConfig (domain, bucketId, accessKey, secretKey, accessToken) and the app's
// CloudServiceImpl (domain, bucketId, account, password, token, region, space, spaceUsed,
// accessToken). A stand-in that changes its credentials (key rotation) puts its new parameter
// there; the next query hands it out. No stand-in for the chosen type, or another storageType:
// errCode "-1".
package standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StorageApi {
    public static final String CLOUD_FAMILY = "CLOUD_FAMILY";
    public static final String CLOUD_APP = "CLOUD_APP";

    /** Cloud type ("oceanstor_s3", "wo", "netopen") -> the "parameter" object its stand-in hands out. */
    public static final Map<String, JsonObject> CONFIGS = new ConcurrentHashMap<String, JsonObject>();

    private StorageApi() {
    }

    static void query(State s, State.CloudFamily family, JsonObject p, JsonObject r) {
        String storageType = Http.str(p, "storageType");
        String cloudType;
        if (CLOUD_FAMILY.equals(storageType)) {
            cloudType = "oceanstor_s3";
        } else if (CLOUD_APP.equals(storageType)) {
            cloudType = s.appCloudType;
        } else {
            throw new IllegalArgumentException("unknown storageType: " + storageType);
        }
        JsonObject parameter = CONFIGS.get(cloudType);
        if (parameter == null) {
            throw new IllegalStateException("no storage stand-in for " + cloudType);
        }
        r.addProperty("cloudType", cloudType);
        r.addProperty("familyId", family.familyId);
        r.addProperty("parameter", parameter.toString());
    }
}
