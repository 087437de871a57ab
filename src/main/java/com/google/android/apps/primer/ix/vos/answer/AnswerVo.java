/*
 * Base for interaction answers that export a JSON-ready map and copy themselves.
 */
package com.google.android.apps.primer.ix.vos.answer;

import java.util.Map;

public abstract class AnswerVo {
    public abstract Map<String, Object> asJsonMap(String ixId);
    public abstract AnswerVo makeCopy();
}
