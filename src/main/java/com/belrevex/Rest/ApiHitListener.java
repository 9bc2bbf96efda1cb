/*
 * Callbacks for an API call's outcome: success, failure response, exception or no network; the
 * first three receive its request code.
 */
package com.belrevex.Rest;

public interface ApiHitListener {
    public void onSuccessResponse(int requestCode, Object jsonObject);

    public void onFailResponse(int requestCode, int responseCode, Object jsonObject);

    public void onRestError(int requestCode, Exception restException);

    public void networkNotAvailable();
    }
