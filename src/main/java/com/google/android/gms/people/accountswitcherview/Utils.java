/*
 * Static helpers that share no state: one crops a bitmap to a centred square and masks it to a
 * circle, one decides whether an Owner may be used, and one builds a tab-separated identifier
 * string from an Owner.
 */
package com.google.android.gms.people.accountswitcherview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import com.google.android.gms.common.data.Freezable;
import com.google.android.gms.people.model.Owner;

public final class Utils {
    static Bitmap frameBitmapInCircle(Bitmap source) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int newSize;
        int left = 0;
        int top = 0;
        // The shorter side becomes the square's size and the longer side is offset to centre it;
        // for example, 200x100 gives newSize 100 and left 50 - 50 = 50.
        if (width >= height) {
            newSize = height;
            left = (width / 2) - (height / 2);
        } else {
            newSize = width;
            top = (height / 2) - (width / 2);
        }
        Bitmap circleBitmap = Bitmap.createBitmap(newSize, newSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint(1);
        paint.setColor(-16777216);
        canvas.drawCircle((float) (newSize / 2), (float) (newSize / 2), (float) (newSize / 2), paint);
        // SRC_IN keeps source pixels only where the circle was already drawn, so everything
        // outside it stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, (float) left, (float) top, paint);
        return circleBitmap;
    }

    public static boolean isOwnerValid(Owner owner) {
        if (owner == null) {
            return false;
        }
        // Owners that are not Freezable are accepted without checking their data.
        if (!(owner instanceof Freezable)) {
            return true;
        }
        boolean valid = owner.isDataValid();
        if (valid) {
            return valid;
        }
        Log.w("Utils", "Owner is freezable and isDataValid returned false -- invalid Owner!");
        return valid;
    }

    // Account name, followed by a tab and the plus page id when one is set.
    public static String getOwnerIdentifier(Owner owner) {
        String suffix;
        String pageId = owner.getPlusPageId();
        // String.valueOf turns a null account name into the text "null" instead of throwing.
        String accountName = String.valueOf(owner.getAccountName());
        String part;
        if (pageId != null) {
            part = "\t";
            suffix = String.valueOf(pageId);
            suffix = suffix.length() != 0 ? part.concat(suffix) : new String(part);
        } else {
            suffix = "";
        }
        part = String.valueOf(suffix);
        if (part.length() != 0) {
            return accountName.concat(part);
        }
        return new String(accountName);
    }
}
