package com.solbelix.vexhub.dbsync.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Retrofit2 interface for obtaining the database updates from the server
 */
public interface DbSyncInterface {
    /**
     * The lastUpdate number forms the entire relative path of the request, resolved against the
     * Retrofit base URL.
     */
    @GET("{lastupdate}")
    public Call<DbUpdates> getDbUpdates(@Path("lastupdate") int lastUpdate);
}
