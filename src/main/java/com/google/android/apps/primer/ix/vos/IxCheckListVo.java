/*
 * Checklist interaction data: a completion message, left and right column titles, and a list of
 * body/tag items. It extends IxVo and performs no logic of its own.
 */
package com.google.android.apps.primer.ix.vos;

import java.util.List;

public class IxCheckListVo extends IxVo {
    private String completionMessage;
    private List<Item> items;
    private String leftTitle;
    private String rightTitle;


    public String completionMessage(){
        return completionMessage;
    }
    public List<Item> items(){
        return items;
    }
    public String leftTitle(){
        return leftTitle;
    }
    public String rightTitle(){
        return rightTitle;
    }

    /**
     * One checklist entry. It is static, so it can be built without an enclosing checklist.
     */
    public static class Item {
        private String body;
        private String tag;

        public String body(){
            return body;
        }
        public String tag(){
            return tag;
        }
    }
}
