/*
 * Text-entry quest question that carries content keys, defaults, placeholders, keyboard and
 * autocap settings, and optional TextSpecs. getValidatedString trims the input, strips any prefix
 * or suffix, and parses it as a float or int when a data type is set. It then checks the number
 * against the inclusive min/max from isInRange, normalises it, and adds the prefix or suffix back
 * through decorateWithPrefixOrSuffix. An entry that is rejected returns null.
 */
package com.google.android.apps.primer.ix.vos;

import com.google.android.apps.primer.util.general.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

public class IxQuestTextItemVo extends IxQuestItemVo {
    @SerializedName("contentkeys")
    private List<String> contentKeys;
    private List<String> defaultValues;
    private List<String> placeholders;
    private TextSpecs textSpecs;

    /**
     * Input constraints: length, data type, numeric bounds and a prefix or suffix.
     */
    public static class TextSpecs {
        private int charLength;
        private String dataType;
        private double max;
        private double min;
        private String prefix;
        private String suffix;

        public int charLength() {
            return charLength;
        }

        public String dataType() {
            return dataType;
        }

        public double max() {
            return max;
        }

        public double min() {
            return min;
        }

        public String prefix() {
            return prefix;
        }

        public String suffix() {
            return suffix;
        }
    }


    private String autocap;
    private String keyboard;

    /**
     * Returns true when there are no specs. Both bounds are inclusive: with min 1 and max 10, the
     * value 10 passes and 10.5 fails. The float argument is compared against the double bounds.
     */
    private boolean isInRange(float f){
        if (textSpecs == null) return true;

        if (f >= textSpecs.min() && f <= textSpecs.max()) {
            return true;
        } else {
            return false;
        }
    }

    public String autocapType(){
        return autocap;
    }
    public List<String> contentKeys(){
        return contentKeys;
    }

    /**
     * Applies at most one of the two decorations, and a non-empty prefix takes priority. With
     * prefix "$", the input "5" becomes "$5". The suffix is used only when the prefix is empty.
     */
    public String decorateWithPrefixOrSuffix(String s){
        if (textSpecs == null) return s;

        if (StringUtil.hasContent(textSpecs.prefix())){
            return textSpecs.prefix() + s;
        } else if (StringUtil.hasContent(textSpecs.suffix())){
            return s + textSpecs.suffix();
        }

        return s;
    }

    public List<String> defaultValues(){ return defaultValues; }
    /**
     * A null s throws here, before any check.
     */
    public String getValidatedString(String s){
        String value = s.trim();

        if (textSpecs != null && textSpecs.dataType() != null){
            // Removes every occurrence of the prefix, or of the suffix when there is no prefix.
            // This test is a null check, while the decorate step uses hasContent, so an empty
            // prefix blocks suffix stripping here but not suffix decoration later.
            if (textSpecs.prefix() != null){
                value = value.replace(textSpecs.prefix(), "");
            } else if (textSpecs.suffix() != null){
                value = value.replace(textSpecs.suffix(), "");
            }


            // The string "3.0" becomes "3" and "2.5" becomes "2.50". Locale.US keeps the decimal
            // point a dot. Any parse failure or out-of-range value returns null.
            if (textSpecs.dataType().equals("float")){
                try {
                    double d = Double.parseDouble(value);
                    if (!isInRange((float) d)){
                        return null;
                    }

                    final int asInt = (int) d;
                    if (d == asInt){
                        value = (asInt + "");
                    } else {
                        value = String.format(Locale.US,"%.2f", d);
                    }
                } catch (Exception e) {
                    return null;
                }
            } else if (textSpecs.dataType().equals("int")) {
                try {
                    // Parses in base 10, so "007" becomes "7"; "3.5" fails to parse and returns
                    // null.
                    int i = Integer.parseInt(value, 10);
                    if (!isInRange(i)){
                        return null;
                    }
                    value = i + "";
                } catch (Exception e) {
                    return null;
                }
            }

            // Restores the prefix or suffix, so "$5" in gives "$5" out. A data type other than
            // float or int skips parsing entirely but is still decorated here.
            return decorateWithPrefixOrSuffix(value);
        } else {
            // default behavior, strip whitespace and return string
            if (StringUtil.hasContent(value)){
                return value;
            }
            return null;
        }
    }
    public String keyboardType(){
        return keyboard;
    }
    public List<String> placeholders(){
        return placeholders;
    }
    public TextSpecs textSpecs() { return textSpecs; }
}
