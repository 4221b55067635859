package com.galvotec;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import devTools.AppUtils;

/**
 * Applies the app's language (the "lang" preference that SplashScreen stores, e.g. "en") to a
 * context, for attachBaseContext and configuration changes. Before a language is stored, the
 * context keeps the device's locale.
 */
public class LocaleHelper {

    public static Context applyLocale(Context context) {
        String language = AppUtils.getPreference("lang", context);
        if (language == null || language.isEmpty()) {
            return context;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
