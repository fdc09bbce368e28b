/*
 * Immutable holder for a tid string, its seed and a long timestamp; isEmpty treats a null holder,
 * or one whose tid is null or empty, as holding no value.
 */
package com.alipay.sdk.g;

import android.text.TextUtils;

public final class a
{
    private final String a;
    private final String b;
    private final long c;

    public a(String tid, String tidSeed, long timestamp)
    {
        a = tid;
        b = tidSeed;
        c = timestamp;
    }

    public static boolean isEmpty(a info)
    {
        return (info == null || TextUtils.isEmpty(info.a));
    }

    public String getTid()
    {
        return a;
    }

    public String getTidSeed()
    {
        return b;
    }

    public long getTimestamp()
    {
        return c;
    }
}
