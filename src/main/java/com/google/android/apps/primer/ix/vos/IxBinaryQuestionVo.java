/*
 * Plain holder for one binary question: its prompt text, an image, button labels, the answer
 * number and a nested set of response texts. Every accessor returns its field as stored, with no
 * defaults or checks, so any absent value comes back as null or 0.
 */
package com.google.android.apps.primer.ix.vos;

import java.util.List;

public class IxBinaryQuestionVo {
    private String accessibilityDescription;
    private int answer;
    private List<String> buttons;
    private String image;
    private String innerText;
    private Response response;
    private String text;

    public String accessibilityDescription() { return accessibilityDescription; }

    /**
     * Returns the stored answer value. Nothing here checks it against the size of buttons, so
     * callers must bounds-check it before using it as an index.
     */
    public int answerIndex() {
        return answer;
    }

    public List<String> buttons() {
        return buttons;
    }

    public String image() {
        return image;
    }

    public String innerText() {
        return innerText;
    }

    public Response response() {
        return response;
    }

    public String text() {
        return text;
    }

    /**
     * Feedback texts for the question. It is a non-static inner class, so every instance is tied
     * to an enclosing question object.
     */
    public class Response {
        private String correct;
        private String incorrect;
        private String nextText;
        private String type;
        private String universal;

        public String correct() {
            return correct;
        }

        public String incorrect() {
            return incorrect;
        }

        public String nextText() {
            return nextText;
        }

        public String type() {
            return type;
        }

        public String universal() {
            return universal;
        }
    }
}
