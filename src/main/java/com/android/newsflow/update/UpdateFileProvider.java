package com.android.newsflow.update;

import android.support.v4.content.FileProvider;

/**
 * Shares the downloaded APK with the installer (authority <package>.fileprovider, paths in
 * res/xml/file_paths.xml).
 */
public class UpdateFileProvider extends FileProvider {
}
