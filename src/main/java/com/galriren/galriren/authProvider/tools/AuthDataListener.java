/*
 * Listener for auth data updates by int type and for loading errors, identified by a name.
 */
package com.galriren.galriren.authProvider.tools;

import com.galriren.galriren.api.ApiException;

public interface AuthDataListener {
    void notifyAuthDataUpdated(int type);

    void notifyAuthLoadingError(ApiException exception);

    String getUniqueName();
}
