package com.renbevo.vapp.utils;

import com.renbevo.vapp.http.HttpApi;

/** OSS upload settings: the STS credentials are filled in from the backend's reply. */
public class AppConfig {

    public static String accessKeyId;
    public static String accessKeySecret;
    public static String securityToken;
    /** Same backend as the API (host and port from HttpApi). */
    public static String endpoint = HttpApi.fullUrl();
}
