package com.alvonix.news.data.login;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class FormImage {

    private String mName;
    private String mFileName;
    private Bitmap mBitmap;
    private String mMime;

    /**
     * The part goes out as the JPEG that getValue makes, under the field name of the photo upload.
     */
    public FormImage(Bitmap bitmap){
        mBitmap = bitmap;
        mName = "picture";
        mFileName = "picture.jpg";
        mMime = "image/jpeg";
    }

    public String getName() {
        return mName;
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * Compresses as JPEG at quality 80 on every call and returns a new array each time. mBitmap
     * must be non-null.
     */
    public byte[] getValue(){
        ByteArrayOutputStream baos=new  ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG,80, baos);
        return baos.toByteArray();
    }

    public String getMime() {
        return mMime;
    }
}
