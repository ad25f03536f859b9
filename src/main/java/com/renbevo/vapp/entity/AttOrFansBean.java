package com.renbevo.vapp.entity;

/**
 * A followed user or a fan: the same fields as a user found by search.
 */
public class AttOrFansBean extends SearchBean {
}
