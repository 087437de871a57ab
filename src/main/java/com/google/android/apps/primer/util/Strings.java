/*
 * Class whose only member is a private map from strings to strings.
 */
package com.google.android.apps.primer.util;

import java.util.Map;

public class Strings {

    private Map<String, String> map;

}
