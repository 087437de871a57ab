/*
 * Holder for one multiple-choice question: its text, text buttons, images, an answer number,
 * response texts and a feedback style. The accessors are plain getters. The one exception is
 * feedbackType, which turns the stored string into an enum on every call.
 */
package com.google.android.apps.primer.ix.vos;

import java.util.List;

public class IxMultipleChoiceQuestionVo {
    /**
     * The feedback styles that feedbackType can return; NONE also covers missing or unknown
     * values.
     */
    public enum FeedbackType { NONE, FLASH, FLASH_CONSTRAINED }

    private int answer;
    private String feedbackType;
    private List<IxMultipleChoiceQuestionVo.Image> images;
    private Response response;
    private String text;
    private List<TextButton> textButtons;

    /**
     * Returns the raw answer value with no range check against textButtons or images.
     */
    public int answerIndex() {
        return answer;
    }

    /**
     * Recomputed on every call, with no caching. Matching is exact and case-sensitive: "flash"
     * gives FLASH and "flash-constrained" gives FLASH_CONSTRAINED. Null, "none", "Flash" or any
     * other text all give NONE.
     */
    public FeedbackType feedbackType() {
        if (feedbackType == null){
            return FeedbackType.NONE;
        }

        switch (feedbackType) {
            case "flash":
                return FeedbackType.FLASH;
            case "flash-constrained":
                return FeedbackType.FLASH_CONSTRAINED;
            case "none":
                return FeedbackType.NONE;
        }
        // default/none case
        return FeedbackType.NONE;
    }

    public List<Image> images() {
        return images;
    }

    public Response response() {
        return response;
    }

    public String text() {
        return text;
    }

    public List<TextButton> textButtons() {
        return textButtons;
    }

    /**
     * An image option with its type, URL and accessibility text. As a non-static inner class, each
     * instance belongs to an enclosing question.
     */
    public class Image {
        private String accessibilityDescription;
        private String type;
        private String url;

        public String accessibilityDescription() {
            return accessibilityDescription;
        }

        public String type() {
            return type;
        }

        public String url() {
            return url;
        }
    }

    /**
     * Response texts for the question, exposed through plain getters; any field missing from the
     * data is null.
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

    /**
     * One text answer button, holding only its title.
     */
    public class TextButton {
        private String title;

        public String title() {
            return title;
        }
    }
}
