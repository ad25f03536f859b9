package com.renbevo.vapp.utils;

import com.renbevo.vapp.http.HttpApi;

/** OSS upload settings: the STS credentials are filled in from the backend's reply. */
public class AppConfig {

    public static String accessKeyId;
    public static String accessKeySecret;
    public static String securityToken;
    /** The storage service: the setting vapp.oss, else the API's own address (HttpApi). */
    public static String endpoint = System.getProperty("vapp.oss", HttpApi.fullUrl());
}
