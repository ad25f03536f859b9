/*
 * Package-private set of three states a permission check can report.
 */
package com.renbevo.vapp.chat.runtimepermissions;

enum Permissions {
    GRANTED, DENIED, NOT_FOUND
}
