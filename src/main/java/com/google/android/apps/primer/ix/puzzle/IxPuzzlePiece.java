/*
 * Draws one puzzle piece with its image and title and moves it between the tray and its board
 * slot. initialize turns the piece's reference-unit rectangles into pixel positions on the board,
 * picks a square slot along the tray, and jumps the piece there at once. While the piece rests in
 * the tray, dragging follows the finger, and release posts IxPuzzlePieceReleasedEvent on the
 * global bus. Whatever receives that event can check distanceFromBoardPos and call animateTo to
 * settle the piece. Once animateTo sends it to the board, touch is switched off and its title
 * fades in.
 */
package com.google.android.apps.primer.ix.puzzle;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.SRect;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.vos.IxPuzzlePiecesVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.AssetUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.Color;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.Terps;

public class IxPuzzlePiece extends FrameLayout {

    /**
     * Set in initialize and cleared by kill; null afterwards, which the async image callback
     * checks.
     */
    IxPuzzlePiecesVo.Piece pieceVo;
    IxPuzzlePiecesVo puzzleVo;
    private ImageView image;
    private TextView text;
    private float dragStartTouchX, dragStartTouchY;
    private float dragStartX, dragStartY;
    /**
     * Pixel rectangle of the piece at full size in its board slot; the view keeps this size
     * throughout, and the tray look comes only from scaling.
     */
    private SRect boardRect;
    /**
     * The piece's fitted rectangle inside its tray slot, in parent pixels.
     */
    private SRect trayRect;
    private Animator currentAnim;
    /**
     * Unscaled top-left target for the board; trayPos is the view's x and y that, with trayScale
     * about the centre pivot, fills trayRect.
     */
    private PointF boardPos;
    private PointF trayPos;
    private float boardScale;
    private float trayScale;
    private boolean isInBoard;

    public IxPuzzlePiece(Context context) {
        super(context);
        image = new ImageView(context);
        addView(image);
        text = (TextView) ViewUtil.inflateAndAdd(this, R.layout.ix_puzzle_piece_text);
    }

    /**
     * boardRect and trayRect are in the parent's pixels; pieceIndex picks the data, trayIndex
     * picks the slot, from 0 to pieces().size() - 1.
     */
    @SuppressLint("NewApi")
    public void initialize(IxPuzzlePiecesVo puzzleVo, int pieceIndex, int trayIndex, SRect boardRect, SRect trayRect) {
        this.puzzleVo = puzzleVo;
        this.pieceVo = puzzleVo.pieces().get(pieceIndex);

        AssetUtil.loadAndApplyAssetAsync(image, pieceVo.imagePath(), AssetUtil.CacheSvgType.NONE, false, new AssetUtil.OnLoadedListener() {
            @Override
            public void onLoaded(boolean success, String path) {
                // pieceVo is checked because kill() may have cleared it before the asynchronous
                // load finishes.
                if (success && pieceVo != null) {

                    // Compares the data's width/height ratio with the loaded image's ratio and
                    // only logs a warning when they differ by more than 0.01.
                    float flashAndJsonRatio = (float) (pieceVo.pieceRect().get(2) / pieceVo.pieceRect().get(3));
                    float pngRatio = (float) image.getDrawable().getIntrinsicWidth() / (float) image.getDrawable().getIntrinsicHeight();
                    float error = Math.abs(flashAndJsonRatio - pngRatio);
                    String msg = "puzzle piece aspect ratios don't match " + flashAndJsonRatio + " " + pngRatio;
                    if (error > 0.01) {
                        L.w(msg);
                    }

                }
            }
        });

        float referenceWidth = (float) puzzleVo.boardReferenceSize().get(0).doubleValue();
        // Reference units become pixels by one factor; e.g. reference width 1000 on a 500 px board
        // gives scale 0.5, so pieceRect x 200 lands at boardRect.x + 100.
        float scale = boardRect.width / referenceWidth;

        float mx = (float) pieceVo.pieceRect().get(0).doubleValue();
        float x = boardRect.x + (mx * scale);

        float my = (float) pieceVo.pieceRect().get(1).doubleValue();
        float y = boardRect.y + (my * scale);

        float mw = (float) pieceVo.pieceRect().get(2).doubleValue();
        float w = mw * scale;

        float mh = (float) pieceVo.pieceRect().get(3).doubleValue();
        float h = mh * scale;

        this.boardRect = new SRect(x, y, w, h);
        boardScale = 1;
        boardPos = new PointF(this.boardRect.x, this.boardRect.y);
        setX(x);
        setY(y);

        // The view is sized to the full board size once; the tray look is produced only by scaleX
        // and scaleY.
        ViewUtil.setDimensions(this, w, h);

        TextViewUtil.applyTextViewStyle(text);
        text.setVisibility(INVISIBLE);
        text.setAlpha(0);
        CharSequence set = !(pieceVo.title() != null) ? "" : pieceVo.title();
        text.setText(set);
        if (Env.isSmallScreen()) {
            // Small screens halve the title size and let children draw past this view and its
            // parent, so the taller title box can spill over the piece edge.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * 0.5f);
            setClipChildren(false);
            ViewGroup parent = ViewUtil.getParent(this);
            if (parent != null) {
                parent.setClipChildren(false);
            }
        }
        if (Env.isGteLollipop()) {
            text.setLetterSpacing(0.05f);
        }

        // titleRect is placed relative to this view, so unlike pieceRect it gets no boardRect
        // offset.
        mx = (float) pieceVo.titleRect().get(0).doubleValue();
        x = mx * scale;

        my = (float) pieceVo.titleRect().get(1).doubleValue();
        y = my * scale;

        mw = (float) pieceVo.titleRect().get(2).doubleValue();
        w = mw * scale;

        mh = (float) pieceVo.titleRect().get(3).doubleValue();
        h = mh * scale;

        if (Env.isSmallScreen()) {
            // Small screens make the title box 1.5 times taller and move it up by a quarter of the
            // new height; e.g. h 40 becomes 60 and y moves up by 15.
            h *= 1.5f;
            y -= h * 0.25f;
        }

        text.setX(x);
        text.setY(y);
        ViewUtil.setDimensions(text, w, h);

        // A centre pivot makes the tray scale shrink the piece toward its middle.
        float px = this.boardRect.width / 2;
        float py = this.boardRect.height / 2;
        setPivotX(px);
        setPivotY(py);

        int numPieces = this.puzzleVo.pieces().size();

        // Square slots along the tray, each as tall as the tray
        float pieceWidth = trayRect.height;
        float tHeight = trayRect.height;

        SRect traySlot = new SRect();
        // Slots are spread evenly so the first starts at the tray's left edge and the last ends at
        // its right; e.g. tray width 1000, height 100 and 5 pieces give a step of 225, so
        // trayIndex 2 starts at x 450. A single piece sits at the left edge.
        traySlot.x = trayRect.x + (numPieces > 1 ? trayIndex * ((trayRect.width - pieceWidth) / (numPieces - 1)) : 0);
        traySlot.y = trayRect.y;
        traySlot.width = pieceWidth;
        traySlot.height = tHeight;
        // The slot is passed with the piece's board aspect ratio, and the resulting rectangle's
        // width over the board width becomes the uniform tray scale.
        this.trayRect = SRect.makeFitAndCenteredInside(traySlot, this.boardRect.width / this.boardRect.height);
        this.trayScale = this.trayRect.width / this.boardRect.width;

        // Scaling happens around the center pivot, so offset the position accordingly
        px = this.trayRect.x - this.boardRect.width / 2 + this.trayRect.width / 2;
        py = this.trayRect.y - this.boardRect.height / 2 + this.trayRect.height / 2;
        this.trayPos = new PointF(px, py);


        // Zero duration puts the piece in the tray at once, and the end listener then installs the
        // drag listener.
        animateTo(false, true);
    }

    public SRect boardRect() {
        return boardRect;
    }

    /**
     * Stops motion and input, and clears the data so a late image-load callback does nothing.
     */
    public void kill() {
        if(currentAnim != null) {
            currentAnim.cancel();
            currentAnim = null;
        }
        setOnTouchListener(null);
        pieceVo = null;
        puzzleVo = null;
    }

    /**
     * x and y are fractions of the bitmap size; e.g. 0.5 and 0.25 on a 200x100 bitmap read pixel
     * (100, 25). The result is the r field of a Color built from that pixel, or -1 when the
     * drawable has no bitmap.
     */
    public float getPixelAlpha(float x, float y) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        if (bitmap == null) {
            return -1;
        }
        int iX = (int) (x * bitmap.getWidth());
        int iY = (int) (y * bitmap.getHeight());
        int pixel = bitmap.getPixel(iX, iY);
        Color color = new Color(pixel);
        return color.r;
    }

    /**
     * isInBoard picks the board or tray target; snap turns the move into an instant jump. Reaching
     * the board fades in the title and removes touch at once, so a placed piece can no longer be
     * dragged.
     */
    public void animateTo(boolean isInBoard, boolean snap) {

        this.isInBoard = isInBoard;

        if (this.isInBoard) {
            AnimUtil.fadeIn(text, Constants.baseDuration/2);
            setOnTouchListener(null);
        }

        PointF pos = isInBoard ? boardPos : trayPos;
        float x = pos.x;
        float y = pos.y;
        float s = isInBoard ? boardScale : trayScale;
        int dur = Constants.baseDuration;

        if (snap) {
            dur = 0;
        }

        // Overshoot makes the piece bounce slightly past its target before settling.
        OvershootInterpolator terp = Terps.overshoot();

        ObjectAnimator xAnim = ObjectAnimator.ofFloat(this, "x", getX(), x);
        xAnim.setDuration(dur);
        xAnim.setInterpolator(terp);

        ObjectAnimator yAnim = ObjectAnimator.ofFloat(this, "y", getY(), y);
        yAnim.setDuration(dur);
        yAnim.setInterpolator(terp);

        ObjectAnimator scXAnim = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), s);
        scXAnim.setDuration(dur);
        scXAnim.setInterpolator(terp);

        ObjectAnimator scYAnim = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), s);
        scYAnim.setDuration(dur);
        scYAnim.setInterpolator(terp);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(xAnim, yAnim, scXAnim, scYAnim);
        set.addListener(animateToListener);
        set.start();
        currentAnim = set;
    }

    /**
     * Drag is enabled only after a move into the tray finishes, and stays off for pieces on the
     * board.
     */
    Animator.AnimatorListener animateToListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!isInBoard) {
                setOnTouchListener(onTouch);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };


    /**
     * Pixel distance from the piece's current top-left to its board target, available to whatever
     * handles the release.
     */
    public float distanceFromBoardPos() {
        float x = getX() - boardPos.x;
        float y = getY() - boardPos.y;
        return MathUtil.getLength(x, y);
    }

    View.OnTouchListener onTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    dragStartTouchX = event.getRawX();
                    dragStartTouchY = event.getRawY();
                    dragStartX = getX();
                    dragStartY = getY();
                    // Raised above the other pieces so the dragged one draws on top.
                    bringToFront();
                    // Stored as currentAnim so kill() can cancel the press shrink to 0.8.
                    currentAnim = AnimUtil.animateScale(IxPuzzlePiece.this, getScaleX(), 0.8f, Constants.baseDuration, 0, Terps.overshoot());
                }

                return true;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // Release does not move the piece itself; placement is left to whatever
                    // receives this event on the bus.
                    Global.get().bus().post(new IxPuzzlePieceReleasedEvent(IxPuzzlePiece.this));
                }
                return true;

                case MotionEvent.ACTION_MOVE: {
                    float dx = event.getRawX() - dragStartTouchX;
                    float dy = event.getRawY() - dragStartTouchY;
                    setX(dragStartX + dx);
                    setY(dragStartY + dy);
                }
                return true;

            }
            return true;
        }
    };

    public IxPuzzlePiecesVo.Piece vo() {
        return pieceVo;
    }

    public boolean isInBoard() {
        return isInBoard;
    }
}
