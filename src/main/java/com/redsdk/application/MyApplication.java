package com.redsdk.application;

import android.app.Application;

/**
 * The application class that the manifest names.
 */
public class MyApplication extends Application {
}
