/*
 * Runs a drag-to-board puzzle: a board image, a tray of pieces and an overlay that shows a piece's
 * details once it is placed. onFinishInflate reads the current puzzle vo, loads the board image,
 * sizes the tray and hides the continue button; onActivityLaidOut must run afterwards, because it
 * fits the board to the laid-out area and creates the pieces. Bus events drive the rest: a
 * released piece snaps to the board when it is close enough, and the overlay opens for it. When
 * the overlay hides with every piece on the board, the continue button fades in, and its click
 * posts IxContinueEvent.
 */
package com.google.android.apps.primer.ix.puzzle;

import android.animation.Animator;
import android.content.Context;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.RoundRectButton;
import com.google.android.apps.primer.base.SRect;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.IxContinueEvent;
import com.google.android.apps.primer.ix.IxView;
import com.google.android.apps.primer.ix.vos.IxPuzzlePiecesVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.AssetUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IxPuzzleView extends IxView {
    private IxPuzzlePiecesVo puzzleVo;
    private List<IxPuzzlePiece> pieces;
    private ImageView board;
    private IxPuzzleOverlay overlay;
    private View tray;
    private View trayInner;
    private RoundRectButton continueButton;
    /**
     * Snap distance in pixels, set to 15% of the fitted board width; for example, a 600px board
     * gives 90px.
     */
    private float thresh;

    public IxPuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;

        // The cast assumes the current interaction vo is always a puzzle-pieces vo.
        puzzleVo = (IxPuzzlePiecesVo) Global.get().currentIxVo();

        board = (ImageView) findViewById(R.id.board);
        AssetUtil.loadAndApplyAsset(board, puzzleVo.boardImagePath());


        tray = findViewById(R.id.tray);

        // The tray grows by the nav bar height so that its content sits above a nav bar that
        // overlaps the layout.
        if (ViewUtil.doesNavBarOverlapContent()) {
            float h = getResources().getDimension(R.dimen.ix_puzzle_tray_height)
                    + ViewUtil.getNavBarHeight();
            ViewUtil.setHeight(tray, h);
        }

        trayInner = findViewById(R.id.tray_inner);

        // The inner tray shrinks to 80% of its dimension, and its top margin is half of the
        // removed 20%, so it stays centred; a 100px dimension gives height 80 and margin 10.
        if (Env.isSmallScreen()) {
            ViewUtil.setHeight(trayInner, (int) (.8 * getResources().getDimension(R.dimen.ix_puzzle_tray_inner_height)));
            ViewUtil.setTopMargin(trayInner, (int)(getResources().getDimension(R.dimen.ix_puzzle_tray_inner_height) * .2 / 2));
        }

        overlay = (IxPuzzleOverlay) findViewById(R.id.overlay);
        continueButton = (RoundRectButton) findViewById(R.id.continue_button);
        continueButton.setColors(
                ContextCompat.getColor(getContext(), R.color.ix_puzzle_continue_button_bg),
                ContextCompat.getColor(getContext(), R.color.ix_puzzle_continue_button_bg_pressed));
        // The button stays invisible and transparent until onOverlayHideComplete finds every piece
        // on the board.
        continueButton.setVisibility(View.INVISIBLE);
        continueButton.setAlpha(0f);
        // The label falls back to empty text when there is no result vo or no continue text.
        String continueText = puzzleVo.resultVo() != null && puzzleVo.resultVo().continueText() != null ?
                puzzleVo.resultVo().continueText() : "";
        continueButton.setText(continueText);

        if (ViewUtil.doesNavBarOverlapContent()) {
            ViewUtil.increaseBottomMargin(continueButton, ViewUtil.getNavBarHeight());
        }

        TextViewUtil.applyTextViewStyles(this);
    }


    @Override
    public void onActivityLaidOut() {
        super.onActivityLaidOut();

        View boardArea = findViewById(R.id.board_area);

        // The reference width over height is compared with the image's own ratio; a mismatch over
        // 0.01 is only logged, and layout uses the image ratio.
        float clientAr = (float)(puzzleVo.boardReferenceSize().get(0) / puzzleVo.boardReferenceSize().get(1));
        float imageAr = board.getDrawable().getIntrinsicWidth() / (float)board.getDrawable().getIntrinsicHeight();
        if (Math.abs(clientAr - imageAr) > .01) {
            String m = new StringBuilder("puzzle board aspect ratios don't match ")
                    .append(clientAr)
                    .append(" ")
                    .append(imageAr)
                    .toString();
            L.w(m);
        }

        SRect boardAreaRect = SRect.fromView(boardArea);
        // The board is fitted and centred inside the board area at the image's aspect ratio, and
        // that rect is then applied to the board view.
        SRect boardRect = SRect.makeFitAndCenteredInside(boardAreaRect, imageAr);
        SRect.applyToView(board, boardRect);

        thresh = .15f * boardRect.width;


        // tray
        SRect trayInnerRect = new SRect(tray.getX() + trayInner.getX(),
                tray.getY() + trayInner.getY(),
                trayInner.getWidth(), trayInner.getHeight());

        // Each piece gets a distinct value from a shuffled permutation of 0..n-1 as the fourth
        // initialize argument.
        int n = puzzleVo.pieces().size();
        List<Integer> rot = new ArrayList<>();
        for (int i = 0; i < n; i++) rot.add(i);
        Collections.shuffle(rot);
        pieces = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            IxPuzzlePiece piece = new IxPuzzlePiece(getContext());
            // Pieces are added after the inflated children, so they draw above the board and tray.
            addView(piece);
            piece.initialize(puzzleVo, i, rot.get(i), boardRect, trayInnerRect);
            pieces.add(piece);
        }

        // The board listener is attached only now, because its handler iterates over the pieces
        // list built above.
        board.setOnTouchListener(onBoardTouch);
    }

    @Override
    public Animator animateIn() {
        return super.animateIn();
    }

    @Override
    protected Animator animateInAndReplay() {
        return animateIn();
    }

    @Override
    public void kill() {
        super.kill();
        // Each piece is killed first, and then the overlay; the continue listener is cleared so
        // that no further click posts an event.
        for (IxPuzzlePiece piece : pieces) {
            piece.kill();
        }
        pieces.clear();
        pieces = null;
        overlay.kill();
        continueButton.setOnClickListener(null);
    }

    @Subscribe
    public void onPieceEvent(IxPuzzlePieceReleasedEvent e) {
        // hit test board
        boolean didSnap = e.piece.distanceFromBoardPos() <= thresh;
        if (didSnap) {
            e.piece.animateTo(true, false);

            if (Env.isSmallScreen()) {
                // On small screens the overlay opens at 20% of this view's height; otherwise it
                // opens 4dp below the board's top.
                overlay.show(e.piece.vo(), (int) (.2 * getHeight()), false);
            } else {
                int y = (int) (board.getY() + Env.dpToPx(4));
                overlay.show(e.piece.vo(), y, false);
            }

        } else {
            e.piece.animateTo(false, false);
        }

    }

    private View.OnTouchListener onBoardTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                // The touch coordinates are board-local, so adding the board's offset moves them
                // into this view's space, the same space as piece.boardRect().
                float x = e.getX() + board.getX();
                float y = e.getY() + board.getY();
                for (IxPuzzlePiece piece : pieces) {
                    if (piece.boardRect().contains(x, y)) {
                        if (piece.isInBoard()) {
                            final double ptA = .1;
                            float relX = x - piece.boardRect().x;
                            float relY = y - piece.boardRect().y;

                            // The piece's alpha is sampled at the tap's position normalised within
                            // its rect, so transparent areas of overlapping rects are ignored; the
                            // first piece on the board above 0.1 alpha wins, and the loop stops
                            // there.
                            float a = piece.getPixelAlpha(relX / piece.boardRect().width, relY / piece.boardRect().height);
                            if (a > ptA) {
                                if (Env.isSmallScreen()) {
                                    overlay.show(piece.vo(), (int) (.2 * getHeight()), false);
                                } else {
                                    int yy = (int) (board.getY() + Env.dpToPx(4));
                                    overlay.show(piece.vo(), yy, false);
                                }
                                break;
                            }
                        }
                    }
                }
            }
            return true; // we use ACTION_UP inside here, always consume
        }
    };

    @Subscribe
    public void onOverlayHideComplete(IxPuzzleOverlay.HideCompleteEvent e) {
        int n = 0;
        for (IxPuzzlePiece piece : pieces) if (piece.isInBoard()) n++;
        // Completion is recomputed on every hide; with 5 of 6 pieces on the board it stays false.
        isComplete = n == pieces.size();

        if (isComplete) {
            AnimUtil.fadeIn(continueButton, Constants.baseDuration / 2);
            continueButton.setOnClickListener(continueButtonOnClick);
        }
    }

    private View.OnClickListener continueButtonOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is cleared before posting, so repeated taps post only one continue
            // event.
            continueButton.setOnClickListener(null);
            Global.get().bus().post(new IxContinueEvent());
        }
    };
}
