/* Stand-in for the legacy com.facebook.android client, a sign-in service that is not rebuilt here. */
package com.facebook.android;

public class DialogError extends Throwable
{
}
