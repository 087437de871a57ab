/*
 * Holds read-only data for one question: its prompt text, a list of images with url and type
 * strings, an answer number, a feedback type and a block of response strings. No code here sets
 * the fields, so each getter returns whatever was filled in elsewhere, or null or 0 if nothing
 * was.
 */
package com.google.android.apps.primer.ix.vos;

import java.util.List;

public class IxMultiImageQuestionVo {
    private String text;
    private List<Image> images;
    private int answer;
    private String feedbackType;
    private Response response;

    public String text() {
        return text;
    }

    public List<Image> images() {
        return images;
    }

    /**
     * Returns the answer field under another name, with no check that it falls within the images
     * list.
     */
    public int answerIndex() {
        return answer;
    }

    public String feedbackType() {
        return feedbackType;
    }

    public Response response() {
        return response;
    }

    public class Image {
        private String url;
        private String type;

        public String url() {
            return url;
        }

        public String type() {
            return type;
        }
    }

    public class Response {
        private String type;
        private String universal;
        private String correct;
        private String incorrect;
        private String nextText;

        public String type() {
            return type;
        }

        public String universal() {
            return universal;
        }

        public String correct() {
            return correct;
        }

        public String incorrect() {
            return incorrect;
        }

        public String nextText() {
            return nextText;
        }
    }
}
