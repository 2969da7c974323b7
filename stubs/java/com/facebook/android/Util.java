/* Stand-in for the legacy com.facebook.android client, a sign-in service that is not rebuilt here. */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util
{
    public static JSONObject parseJson(String response) throws JSONException
    {
        // Error bodies parse as plain JSON here. The real parseJson throws FacebookError when the
        // response holds an "error" object.
        return new JSONObject(response);
    }
}
