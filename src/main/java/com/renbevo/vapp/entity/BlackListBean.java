package com.renbevo.vapp.entity;

/**
 * A blocked user: the same fields as a user found by search.
 */
public class BlackListBean extends SearchBean {
}
