/*
 * Fills placeholder keys in a template string with values taken from a questionnaire answer and
 * its question definition. getNameValuePairsFrom builds the key-to-value map, and
 * interpolateUsingMap replaces each key, in sorted order, with its HTML-encoded value.
 * interpolateString does both steps and reports the result at once.
 * interpolateStringIncludingJavascriptResults also fills in a JavaScript body, evaluates it, and
 * merges the returned JSON object into the map before filling in the template. The JavaScript path
 * keeps the template, map and listener in fields that the evaluation callback reads later, so a
 * second call on the same instance before the first callback runs replaces them.
 */
package com.google.android.apps.primer.ix.vos.answer;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.ix.vos.IxQuestMultiItemChoiceVo;
import com.google.android.apps.primer.ix.vos.IxQuestMultiItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestTextItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestVo;
import com.google.android.apps.primer.ix.vos.IxVo;
import com.google.android.apps.primer.ix.vos.answer.jsevaluator.JsEvaluator;
import com.google.android.apps.primer.ix.vos.answer.jsevaluator.interfaces.JsCallback;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AnswerUtil {
    /**
     * Set by interpolateStringIncludingJavascriptResults and read by its JsCallback once
     * evaluation finishes; string and map below are handled the same way.
     */
    private OnResultListener listener;
    private String string;
    private Map<String, String> map;

    /**
     * Two file-location placeholders are always present. The answer-based entries are added only
     * when both arguments have the expected types and both sides have the same number of items.
     */
    private Map<String, String> getNameValuePairsFrom(AnswerVo answerVo, IxVo ixVo) {
        Map<String, String> map = new HashMap<>();
        map.put("[0-APPDIR]", "file://" +
                Env.filesDirPath() + "/lessons_v5/" +
                Lang.appLanguage()
                );
        map.put("[0-FONTDIR]", "file:///android_asset/webfonts");

        if (!(ixVo instanceof IxQuestVo)) {
            L.e("IxVo param must be of type IxQuestVo: "+ ixVo, true);
            return map;
        }
        if (!(answerVo instanceof QuestAnswerVo)) {
            L.e("IxAnswerVo instance must be of type IxQuestAnswerVo: "+ answerVo, true);
            return map;
        }
        IxQuestVo ixQuestVo = (IxQuestVo) ixVo;
        QuestAnswerVo questAnswerVo = (QuestAnswerVo) answerVo;
        // Items are paired by position, so a count mismatch would misalign keys and values. An
        // example is QuestAnswerVo.fromJsonMap having skipped a malformed entry; in that case only
        // the two base placeholders are returned.
        if (!(questAnswerVo.items.size() == ixQuestVo.items().size()))
            return map;


        // for each item, loop through its subitems by index and map to the string. For multi items,
        // find the answer the user chose and do the same thing.

        for (int i = 0; i < questAnswerVo.items.size(); ++i) {
            QuestAnswerItemVo answer_i = questAnswerVo.items.get(i);

            if (answer_i instanceof QuestAnswerTextItemVo) {
                QuestAnswerTextItemVo textAnswer = (QuestAnswerTextItemVo) answer_i;
                // The question item at the same position is cast to a text item. Its contentKeys
                // name the placeholders, and the answer's contentValues supply their values in the
                // same order.
                IxQuestTextItemVo q_i = (IxQuestTextItemVo) ixQuestVo.items().get(i);
                if (textAnswer.contentValues != null) {
                    for (int j = 0; j < q_i.contentKeys().size(); ++j) {
                        String key = q_i.contentKeys().get(j);
                        String val;
                        // With three keys and two values, the third key maps to an empty string
                        // and the gap is reported through Fa.
                        if (j < textAnswer.contentValues.size()) {
                            val = textAnswer.contentValues.get(j);
                        } else { // prevent array index out of bounds exception
                            Fa.get().exception(new Exception("Missing user subitem in questionnaire"));
                            val = "";
                        }
                        // A key already set by an earlier item is overwritten, so the last item to
                        // use a key wins.
                        map.put(key, val);
                    }
                }
            } else if (answer_i instanceof QuestAnswerMultiItemVo) {
                QuestAnswerMultiItemVo multiAnswer = (QuestAnswerMultiItemVo) answer_i;
                IxQuestMultiItemVo q_i = (IxQuestMultiItemVo) ixQuestVo.items().get(i);
                // The stored index picks the chosen option, and every entry of that option's
                // contents map is copied in as it is.
                IxQuestMultiItemChoiceVo choice = q_i.items().get(multiAnswer.index);
                if (choice != null) {
                    if (choice.contents() != null) {
                        Map<String, String> tmp = choice.contents();
                        for (String key : tmp.keySet()) {
                            map.put(key, tmp.get(key));
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * Keys are sorted so the substitution order does not depend on HashMap ordering. Each replace
     * works on the output of the previous one, so a value that contains a later-sorted key gets
     * substituted as well.
     */
    private String interpolateUsingMap(String string, Map<String, String> map) {
        List<String> keys = new ArrayList<>();
        //noinspection Java8ListForEach
        for (String key : map.keySet()) keys.add(key);
        Collections.sort(keys);

        String str = string;
        for (String key : keys) {
            String val = map.get(key);
            // A null value becomes an empty string, so the key is still removed from the text.
            if (val == null) {
                L.w("logic error? "+ map);
                val = "";
            }
            // HTML encode values before inserting.
            String encodedValue = TextUtils.htmlEncode(val);
            str = str.replace(key, encodedValue);
        }
        return str;
    }

    /**
     * Runs synchronously: the listener is called before this method returns.
     */
    public void interpolateString(String string, AnswerVo answerVo, IxVo ixVo, OnResultListener listener) {
        Map<String, String> map = getNameValuePairsFrom(answerVo, ixVo);
        String res = interpolateUsingMap(string, map);
        listener.onResult(res);
    }

    public void interpolateStringIncludingJavascriptResults(String string, AnswerVo answerVo, IxVo ixVo, String js, Context context, OnResultListener listener) {
        // These fields must be set before evaluation starts, because the callback reads them to
        // finish the job.
        this.string = string;
        this.map = getNameValuePairsFrom(answerVo, ixVo);
        this.listener = listener;

        L.v("orig js body: " + js);
        // first massage js by doing string replaced on placeholders:
        String jsBody = interpolateUsingMap(js, map);
        L.v("transformed js: " + jsBody);

        // now wrap the body in an anonymous function that gets evaluated
        String evalString = "var f = function() {"+ jsBody + "}; f();";
        L.v("js eval string: " + evalString);

        JsEvaluator evaluator = new JsEvaluator(context);
        // Evaluation starts inside the callback passed to AnimUtil.animateDummy with 250, not
        // directly here. The result arrives later through the JsCallback field.
        AnimUtil.animateDummy(250, () -> {
            evaluator.evaluate(evalString, interpolateStringIncludingJavascriptResults);
        });


    }

    /**
     * Expects the script's result as a JSON object of string values. Its entries are merged into
     * the stored map, overriding answer-based values under the same key; the stored template is
     * then filled in and passed to the stored listener.
     */
    private final JsCallback interpolateStringIncludingJavascriptResults = new JsCallback() {
        @Override
        public void onResult(String jsonValue) {
            L.v("js result: " + jsonValue);
            // now we have the json object. De-serialize it into a java native map
            Type type = new TypeToken<Map<String, String>>(){}.getType();
            Map<String, String> resultMap;
            try {
                resultMap = new Gson().fromJson(jsonValue, type);
            } catch (Exception e) {
                // JSON could not be parsed
                listener.onResult(null);
                return;
            }
            // Gson yields null for empty or null input, and that case is treated as an object with
            // no entries.
            if (resultMap == null) {
                resultMap = new HashMap<>();
            }

            for (String key : resultMap.keySet()) {
                String val = resultMap.get(key);

                // if it's a float/double, limit it to two decimal places.
                try {
                    double n = Double.parseDouble(val);
                    // Only non-integral numbers are reformatted: 3.14159 becomes 3.14, while 2.0
                    // equals (int) 2.0 and stays 2.0. Non-numeric or null values make parseDouble
                    // throw and are kept unchanged.
                    if (n != (int) n) {
                        val = simplifiedDouble(n);
                        L.v("treating js object property value as a float and massaging it: "+ val);
                    }
                } catch (Exception e) {
                    // not a number; keep the value as it is
                }
                L.v("key: "+ key+" val: "+ val);
                map.put(key, val);
            }
            // now do the final interpolations

            String ret = interpolateUsingMap(string, map);
            listener.onResult(ret);
        }
    };

    // Formats the value with two decimal places.
   public static String simplifiedDouble(double n) {
        L.v("a "+n);
        String ret = String.format(Locale.US, "%.2f", n);
        L.v("b "+ret);
        if (ret.endsWith(".0")) { // gsub(".0", "")
            ret = ret.replace(".0", "");
            L.v("c "+ret);
        }
        return ret;
    }
}
