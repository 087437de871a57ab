/*
 * Holds a static table of color palettes for four lesson categories, built from app resources by
 * init. init must run before getById, which walks the list init fills. Each palette pairs a
 * primary color family with an accent family taken from another category. getById matches ids
 * case-insensitively; for an unknown id it logs and falls back to a gray palette with a blank
 * label. A separate helper maps a primary color int back to a drag-and-drop bin drawable.
 */
package com.google.android.apps.primer.core;

import android.graphics.Color;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.vos.CategoryColorVo;

import java.util.ArrayList;
import java.util.List;

public class CategoryColors {

    /**
     * Filled by init in a fixed order; getById returns the first entry whose id matches.
     */
    private static List<CategoryColorVo> vos;
    /**
     * Returned for unknown ids, so a failed lookup still yields a full palette instead of null.
     */
    private static CategoryColorVo failedLookupVo;


    /**
     * Reads every string and color through Env.resources(), so resources must be ready. Calling it
     * again builds a new list and new objects.
     */
    public static void init() {
        vos = new ArrayList<CategoryColorVo>();

        CategoryColorVo vo = new CategoryColorVo();
        // Ids are lowercase because getById lowercases its argument before comparing.
        vo.id = "advertising";
        vo.label = Env.resources().getString(R.string.category_advertising);
        vo.primary = Env.resources().getColor(R.color.blue);
        vo.primaryLight = Env.resources().getColor(R.color.blue_light);
        vo.primaryExtraLight = Env.resources().getColor(R.color.blue_light_extra);
        vo.primaryDark = Env.resources().getColor(R.color.blue_dark);
        // The accents pair the categories up: advertising and measurement swap blue and forest,
        // and strategy and content swap lime and teal.
        vo.accent = Env.resources().getColor(R.color.forest);
        vo.accentLight = Env.resources().getColor(R.color.forest_light);
        vo.accentExtraLight = Env.resources().getColor(R.color.forest_light_extra);
        vo.accentDark = Env.resources().getColor(R.color.forest_dark);
        vos.add(vo);

        vo = new CategoryColorVo();
        vo.id = "strategy";
        vo.label = Env.resources().getString(R.string.category_strategy);
        vo.primary = Env.resources().getColor(R.color.lime);
        vo.primaryLight = Env.resources().getColor(R.color.lime_light);
        vo.primaryExtraLight = Env.resources().getColor(R.color.lime_light_extra);
        vo.primaryDark = Env.resources().getColor(R.color.lime_dark);
        vo.accent = Env.resources().getColor(R.color.teal);
        vo.accentLight = Env.resources().getColor(R.color.teal_light);
        vo.accentExtraLight = Env.resources().getColor(R.color.teal_light_extra);
        vo.accentDark = Env.resources().getColor(R.color.teal_dark);
        vos.add(vo);

        vo = new CategoryColorVo();
        vo.id = "measurement";
        vo.label = Env.resources().getString(R.string.category_measurement);
        vo.primary = Env.resources().getColor(R.color.forest);
        vo.primaryLight = Env.resources().getColor(R.color.forest_light);
        vo.primaryExtraLight = Env.resources().getColor(R.color.forest_light_extra);
        vo.primaryDark = Env.resources().getColor(R.color.forest_dark);
        vo.accent = Env.resources().getColor(R.color.blue);
        vo.accentLight = Env.resources().getColor(R.color.blue_light);
        vo.accentExtraLight = Env.resources().getColor(R.color.blue_light_extra);
        vo.accentDark = Env.resources().getColor(R.color.blue_dark);
        vos.add(vo);

        vo = new CategoryColorVo();
        vo.id = "content";
        vo.label = Env.resources().getString(R.string.category_content);
        vo.primary = Env.resources().getColor(R.color.teal);
        vo.primaryLight = Env.resources().getColor(R.color.teal_light);
        vo.primaryExtraLight = Env.resources().getColor(R.color.teal_light_extra);
        vo.primaryDark = Env.resources().getColor(R.color.teal_dark);
        vo.accent = Env.resources().getColor(R.color.lime);
        vo.accentLight = Env.resources().getColor(R.color.lime_light);
        vo.accentExtraLight = Env.resources().getColor(R.color.lime_light_extra);
        vo.accentDark = Env.resources().getColor(R.color.lime_dark);
        vos.add(vo);

        // Kept out of vos, so getById returns it only through its fallback path.
        failedLookupVo = new CategoryColorVo();
        failedLookupVo.id = "";
        // The label is a single space, not an empty string.
        failedLookupVo.label = " ";
        // Primary shades are all Color.GRAY and accent shades all Color.LTGRAY, so any use of a
        // shade gives a neutral color.
        failedLookupVo.primary = Color.GRAY;
        failedLookupVo.primaryLight = Color.GRAY;
        failedLookupVo.primaryExtraLight = Color.GRAY;
        failedLookupVo.primaryDark = Color.GRAY;
        failedLookupVo.accent = Color.LTGRAY;
        failedLookupVo.accentLight = Color.LTGRAY;
        failedLookupVo.accentExtraLight = Color.LTGRAY;
        failedLookupVo.accentDark = Color.LTGRAY;

    }

    /**
     * The id is lowercased first, so "Strategy" finds "strategy". A miss logs the id with a stack
     * trace and returns the shared gray palette.
     */
    public static CategoryColorVo getById(String id) {
        id = id.toLowerCase();
        for (CategoryColorVo vo : vos) {
            if (id.equals(vo.id)) {
                return vo;
            }
        }
        L.e("lookup failed for " + id);
        L.printStackTrace();
        return failedLookupVo;
    }

    /**
     * Compares the given color against the four primary colors from resources; for example, the
     * lime int gives the light-green bin. Any other value logs the color in hex and gets the blue
     * bin, the same result as blue itself.
     */
    public static int getDragDropBucketResourceIdByColor(int colorInt) {
        if (colorInt == Env.resources().getColor(R.color.forest)) {
            return R.drawable.ix_dragdrop_bin_green;
        } else if (colorInt == Env.resources().getColor(R.color.lime)) {
            return R.drawable.ix_dragdrop_bin_lightgreen;
        } else if (colorInt == Env.resources().getColor(R.color.teal)) {
            return R.drawable.ix_dragdrop_bin_teal;
        } else if (colorInt == Env.resources().getColor(R.color.blue)) {
            return R.drawable.ix_dragdrop_bin_blue;
        } else {
            L.w("no match for color " + Integer.toString(colorInt, 16));
            return R.drawable.ix_dragdrop_bin_blue;
        }
    }


}
