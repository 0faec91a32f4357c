// Stand-in for the author's helper library com.github.permissions, written from the app's callers.
package com.github.permissions;

/**
 * Answer of {@link MyPermission#request}: granted when every permission is granted, otherwise
 * denied with the first permission that was refused.
 */
public interface PermissionCallback {

    void granted();

    void denied(String firstDenied);
}
