/*
 * Lesson metadata mapped from JSON, where the "bonus" key fills hasBonus. searchText is transient,
 * so Gson and Java serialization skip it and it must be set separately through setSearchText.
 * equals and hashCode use the same six persisted fields and ignore searchText.
 */
package com.google.android.apps.primer.lesson.vos;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class MetaVo implements SearchableVo {
    private String id;
    private int version;
    private String title;
    private String credit;
    private int duration;
    @SerializedName("bonus")
    private boolean hasBonus;

    /**
     * Null until setSearchText is called.
     */
    private transient String searchText;

    public String id() { return id; }

    public String title() { return title; }

    public String credit() { return credit; }

    public int duration() { return duration; }

    public int version() { return version; }

    public boolean hasBonus() { return hasBonus; }

    @Override
    public String searchText() {
        return searchText;
    }

    public void setSearchText(String s) {
        this.searchText = s;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MetaVo)) {
            return false;
        }
        // Field by field, so two metas with the same id but different versions or titles are not
        // equal.
        boolean equal = id.equals(((MetaVo) o).id()) &&
                title.equals(((MetaVo) o).title()) &&
                credit.equals(((MetaVo) o).credit()) &&
                duration == ((MetaVo) o).duration() &&
                version == ((MetaVo) o).version() &&
                hasBonus == ((MetaVo) o).hasBonus();
        return equal;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, keeping equal objects' hashes identical.
        return Arrays.hashCode(new Object[]{
                id, title, credit, duration, version, hasBonus});
    }
}
