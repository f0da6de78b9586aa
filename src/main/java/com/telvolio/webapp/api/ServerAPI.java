package com.telvolio.webapp.api;

import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.modes.IpBean;
import com.telvolio.webapp.modes.UpdateMode;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The app's own server. Each call takes the full URL from the config.
 */
public interface ServerAPI {
    /** Hosts to block that changed since list version vno. */
    @GET
    Call<IpBean> getFilterHosts(@Url String url, @Query("vno") String vno);

    /**
     * The advert to show on a later start, answered with code "200" and an advert, or "0" without
     * one.
     */
    @GET
    Call<AdveMode> getAdvInfo(@Url String url);

    /** The newest version of app inid, asked by the version that runs. */
    @GET
    Call<UpdateMode> getUpdateInfo(@Url String url, @Query("inid") String inid,
                                   @Query("versionCode") String versionCode, @Query("interf") String interf);

    /** A QQ user's union id: the answer is a JSONP text, not JSON. */
    @GET
    Call<String> getUid(@Url String url);
}
