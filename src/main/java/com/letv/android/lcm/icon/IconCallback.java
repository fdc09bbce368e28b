/*
 * Receives the outcome of an icon download: the shared bitmap map keyed by type on success, or the
 * type and cause on failure.
 */
package com.letv.android.lcm.icon;

import android.graphics.Bitmap;

import java.util.HashMap;

public abstract interface IconCallback
{
  public abstract void onSuccess(HashMap<Integer, Bitmap> icons);

  public abstract void onFail(int id, Exception exception);
}
