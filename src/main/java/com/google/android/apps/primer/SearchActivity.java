/*
 * Runs a search screen where each edit of the query field rebuilds a filtered lesson list, and
 * tapping a result or its cheat sheet button plays a transition before starting another activity.
 * The list is built only after the first global layout, because its size depends on the root
 * height. A lesson tap flows from onLessonLaunchInfo through launchLesson (rect fill) to
 * launchLesson_2. A cheat sheet tap goes from prepareLaunchRecap, then waits for the header-ready
 * event, then runs launchRecap through launchRecap_3. Results coming back run
 * handleActivityResult, which plays the matching reverse animation. The query text and the last
 * launched lesson id are saved so a recreated screen can restore the list and play a return
 * animation.
 */
package com.google.android.apps.primer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.base.listview.PrimerListView;
import com.google.android.apps.primer.base.listview.events.PrimerListEvent;
import com.google.android.apps.primer.core.AppColorways;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.PrimerListUtil;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.dashboard.LessonLaunchInfo;
import com.google.android.apps.primer.dashboard.lessonList.LessonListItem;
import com.google.android.apps.primer.lesson.LessonActivity;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.recap.OverlayHeader;
import com.google.android.apps.primer.recap.RecapActivity;
import com.google.android.apps.primer.recap.RecapHeaderReadyEvent;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.HttpUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.app.VersionService;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.RectFillAnim;
import com.google.android.apps.primer.util.general.Terps;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends PrimerActivity {

    /**
     * Current query, kept equal to the field's text by textWatcher. It defaults to empty rather
     * than null so updateClearButton's length check always works, and it is restored from the
     * saved state in onCreate.
     */
    private String searchString;
    /**
     * Most recently started animator. onBackPressed ignores back while it runs, and onDestroy
     * kills it.
     */
    private Animator currentAnim;
    private EditText editText;
    private PrimerListView list;
    private FrameLayout root;
    /**
     * Kept after onCreate as a marker that the activity was recreated. While it is non-null,
     * onActivityResult only records the result, and the first layout plays animateFromLesson and
     * then clears it.
     */
    private Bundle savedInstanceState;
    private View clearButton;
    private View backButton;
    /**
     * Plain view added behind the list with the list's height. populateListView recolours it
     * depending on whether the search found anything.
     */
    private View listProxyBack;
    /**
     * Set by onLessonLaunchInfo. Read by the launch and return animations, and saved as "lessonId"
     * so animateFromLessonSimple can still find the lesson colour after recreation.
     */
    private LessonLaunchInfo launchInfo;
    /**
     * Makes SCROLL_HAPPENED act only once per screen.
     */
    private boolean hasScrolled;
    private ActivityResult activityResult;

    // cheat sheet transition
    private int openCheatSheetRequestCode;
    private LessonListItem.CheatSheetButtonClickEvent cheatsheetListItemClickEvent;
    private OverlayHeader cheatsheetTransitionOverlay;
    private View cheatsheetTransitionUnderlay;
    /**
     * Title start and end points in root coordinates, which LaunchRecapAnimListener interpolates
     * between.
     */
    private PointF cheatsheetTransitionTitleFrom;
    private PointF cheatsheetTransitionTitleTo;
    private ImageView transitionDropShadow;
    /**
     * Sent to the recap activity as the "cameFrom" extra; onCheatSheetButtonClick sets it to 4.
     */
    private int openCheatSheetFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cheatsheetTransitionTitleFrom = new PointF();
        cheatsheetTransitionTitleTo = new PointF();

        setContentView(R.layout.search_activity);
        Global.get().bus().register(this);

        // The bundle is stored in the field so the later layout and result callbacks can tell
        // whether this is a recreation.
        this.savedInstanceState = savedInstanceState;
        if (this.savedInstanceState != null) {
            searchString = this.savedInstanceState.getString("searchString", "");
        } else {
            searchString = "";
        }

        root = (FrameLayout) findViewById(R.id.root);

        clearButton = findViewById(R.id.clear);
        clearButton.setOnLongClickListener(onButtonLongClick);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before clearing, because setText("") fires textWatcher, which
                // empties searchString and rebuilds the list with an empty query.
                String cancelledText = editText.getText().toString();
                editText.setText("");
                if (!ViewUtil.isKeyboardVisible(editText)) {
                    ViewUtil.showKeyboard();
                }

                Fa.get().send("SearchClear");
                Fa.get().send("SearchTermCancel",
                        "text",
                        cancelledText);

            }
        });

        backButton = findViewById(R.id.back);
        backButton.setOnLongClickListener(onButtonLongClick);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fa.get().send("SearchTapBackButton");
                // The cancel event is sent only when there was a non-empty query to cancel.
                if (editText.getText().toString().length() > 0) {
                    Fa.get().send("SearchTermCancel",
                            "text",
                            editText.getText().toString());
                }
                finish();
            }
        });

        editText = (EditText) findViewById(R.id.search);
        editText.requestFocus();
        editText.addTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // this handles the hide keyboard button
                ViewUtil.hideKeyboard(editText);
                // Returning true marks the editor action as handled after hiding the keyboard.
                return true;
            }
        });

        // show keyboard
        currentAnim = AnimUtil.animateDummy(500, new OnCompleteListener() {
            @Override
            public void onComplete() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        TextViewUtil.applyTextViewStyles(root);
        // The list needs root.getHeight(), which is only known after layout, so initListView is
        // run from onLayout rather than here.
        root.getViewTreeObserver().addOnGlobalLayoutListener(onLayout);

        Fa.get().send("SearchView");
    }

    private void initListView() {
        // Builds the result list below the header and sized to the space left. For example, a 1920
        // px root with a 200 px header gives a list 1720 px tall starting at y 200.
        list = new PrimerListView(this);
        list.setAccordionDraggingDisabled(true);

        int headerHeight = (int) getResources().getDimension(R.dimen.dashboard_header_height);
        list.setY(headerHeight);

        int listHeight = root.getHeight() - (int) getResources().getDimension(R.dimen.dashboard_header_height);
        int itemHeight = (int) getResources().getDimension(R.dimen.dashboard_lesson_listitem_height_without_extra_buttons);
        list.setSpecs((int) Env.displayWidth(), listHeight, R.layout.dashboard_lesson_listitem, itemHeight);
        list.showHomeStateSynchronous();
        root.addView(list);

        // The proxy back view gets the same height as the list, and the list is then told about
        // it.
        listProxyBack = ViewUtil.inflateAndAdd(root, R.layout.dashboard_proxyback);
        ViewUtil.setDimensions(listProxyBack, -1, listHeight);

        list.setProxyBack(listProxyBack);

        // Restores the saved or empty query into the field and fills the list now that list
        // exists; populateListView does nothing before this point.
        editText.setText(searchString);
        populateListView(searchString);

        updateClearButton();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both pings run on every resume, including the return from a lesson or recap.
        Global.get().assetScheduler().ping();
        VersionService.ping();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes any fill animation view left on root, such as the one drawn by launchLesson
        // before the lesson started.
        RectFillAnim.removeFromIfExists(root);
    }

    @Subscribe
    public void onUserNotFound(ServiceScheduler.UserNotFoundEvent e) {
        // Reacts to a bus event about a missing user by signing out.
        AppUtil.doSignOut(this, true);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while any transition runs, so a half-played transition is never cut
        // off by finishing.
        if (currentAnim != null && currentAnim.isRunning()) {
            // ignore back clicks while animating
            return;
        }

        Fa.get().send("SearchAndroidBack");

        if (editText.getText().toString().length() > 0) {
            Fa.get().send("SearchTermCancel",
                    "text",
                    editText.getText().toString());
        }

        finish();
    }

    /**
     * Also removes the layout listener, in case the screen finishes before its first layout, and
     * sets the slide-out transition.
     */
    @Override
    public void finish() {
        super.finish();
        ViewUtil.removeOnGlobalLayoutListener(root, onLayout);
        overridePendingTransition(R.anim.slide_right_in_faster, R.anim.slide_right_out_slower);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnimUtil.kill(currentAnim);
        Global.get().bus().unregister(this);
        // The list is killed and set to null, so populateListView, updateListView and enableUi
        // skip it afterwards.
        if (list != null) {
            list.kill();
            list = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        L.v("");
        super.onSaveInstanceState(outState);
        // Saves null when no lesson was launched; animateFromLessonSimple then plays no animation
        // after recreation.
        String lessonId = launchInfo != null ? launchInfo.lessonId : null;
        outState.putString("lessonId", lessonId);
        outState.putString("searchString", searchString);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityResult = new ActivityResult();
        activityResult.requestCode = requestCode;
        activityResult.resultCode = resultCode;

        // On a recreated screen the list and transition views are built only after the first
        // layout, so the result is only recorded here and onLayout plays animateFromLesson
        // instead.
        if (savedInstanceState != null) {
            L.d("will handle activity result later");
        } else {
            L.d("will handle activity result now");
            handleActivityResult();
        }
    }
    private void handleActivityResult() {
        // 101 comes from the cheat sheet flow; any other code, including the lesson's 100, plays
        // the lesson return animation.
        switch (activityResult.requestCode) {
            case 101:
                animateFromCheatsheet(1f);
                break;

            default:
                animateFromLesson();
                break;
        }
        // The result is cleared once consumed so it cannot be replayed.
        activityResult = null;
    }


    @Subscribe
    public void onPrimerListEvent(PrimerListEvent e) {
        switch (e.type) {
            case SCROLL_HAPPENED:
                if (hasScrolled) return;
                hasScrolled = true;
                Fa.get().send("SearchScroll");
                break;

            case PRESS:
                // A press on the list hides the keyboard so the results are not covered.
                ViewUtil.hideKeyboard(editText);
                break;

        }
    }

    @Subscribe
    public void onCheatSheetButtonClick(LessonListItem.CheatSheetButtonClickEvent event) {
        // Starts the cheat sheet transition with "cameFrom" 4 and request code 101.
        prepareLaunchRecap(4, 101, event);
    }


    @Subscribe
    public void onLessonLaunchInfo(LessonLaunchInfo info) {
        launchInfo = info;
        String searchText = editText.getText().toString();
        Fa.get().send("SearchOpen",
                "lessonId",
                launchInfo.lessonId,
                "searchText",
                searchText);

        // make sure we have the right card index info
        int cardInd = 0;
        // Picks the card to open. A completed lesson reopens at card 0, an unfinished one at its
        // cursor, and a lesson with no user record at 0.
        UserLessonVo uLesson = Global.get().model().userLessons().get(launchInfo.lessonId);
        if (uLesson != null) {
            if (uLesson.isComplete()) {
                cardInd = 0;
            } else {
                cardInd = uLesson.cursor();
            }
        }
        launchInfo.cardIndex = cardInd;
        launchLesson();
    }

    private void populateListView(String searchTerm) {
        // Does nothing until initListView has created the list. An empty result set gets the
        // search background colour and the regular typeface; any result gets a white background
        // and the medium typeface.
        if (list != null) {
            List<Object> data = PrimerListUtil.makeLessonListDataWithSearchTerm(searchTerm);
            list.setData(data);
            boolean empty = data.size() == 0;
            int bgColor = empty ? getResources().getColor(R.color.search_bg) : Color.WHITE;
            listProxyBack.setBackgroundColor(bgColor);

            String typefaceId = empty ? "w_regular" : "w_medium";
            Typeface typeface = Constants.getTypefaceById(typefaceId);
            editText.setTypeface(typeface);
        }
    }

    private void updateListView() {
        // Rebuilds the rows from the MetaVos already shown, not by searching again. This refreshes
        // the same lessons in the same order after a return from a lesson; entries that are not
        // LessonListItem.Vo are logged and dropped.
        if (list != null &&
            list.data() != null &&
            list.data().size() != 0) {

            List<MetaVo> metaVos = new ArrayList<>();
            for (Object o : list.data()) {
                if (o instanceof LessonListItem.Vo) {
                    LessonListItem.Vo loi = (LessonListItem.Vo) o;
                    metaVos.add(loi.metaVo);
                } else {
                    L.e("Unexpected list item: " + o);
                }
            }
            List<Object> data = PrimerListUtil.makeLessonListDataWithMetaVos(metaVos);
            list.updateData(data);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit updates the query, refilters the list and toggles the clear button, in
            // that order, because updateClearButton reads searchString.
            searchString = editText.getText().toString();
            populateListView(searchString);
            updateClearButton();
        }
    };
    private void updateClearButton() {
        // INVISIBLE rather than GONE keeps the button's layout space, so the field does not shift
        // when the query empties.
        int vis = searchString.length() > 0 ? View.VISIBLE : View.INVISIBLE;
        clearButton.setVisibility(vis);
    }

    private View.OnLongClickListener onButtonLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Shows the content description as a tooltip; the long press counts as handled even
            // when there is no description.
            if (v.getContentDescription() != null) {
                ViewUtil.showToolTipToast(v, v.getContentDescription().toString());
            }
            return true;
        }
    };

    private void enableUi(boolean enabled) {
        // Disables root and all its children, and the list separately, so nothing can be tapped
        // mid-transition.
        if (root != null) {
            ViewUtil.setEnabledRecursive(root, enabled);
        }
        if (list != null) {
            list.setEnabled(enabled);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener onLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removed first so the list is built exactly once, since adding the list causes
            // further layout passes.
            ViewUtil.removeOnGlobalLayoutListener(root, onLayout);
            initListView();
            if (savedInstanceState != null) {
                animateFromLesson();
                // Cleared so later onActivityResult calls are handled at once instead of being
                // deferred.
                savedInstanceState = null;
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////// rectfillanim

    private void launchLesson() {
        // Without an unzipped copy and without a connection, only an alert is shown and nothing
        // launches. If the lesson is unzipped, its LessonVo starts loading asynchronously into
        // Global while the fill animation runs.
        boolean downloaded = LessonUnzipUtil.isLessonUnzipped(launchInfo.lessonId);
        if (!downloaded && !HttpUtil.isConnected()) {
            ViewUtil.showAlert(this,
                    R.string.dashboard_dialog_cant_download_title,
                    R.string.dashboard_dialog_cant_download_copy,
                    R.string.dashboard_dialog_cant_download_button
            );
        } else {
            if (downloaded) {
                new LessonVo.LoadLessonTask(launchInfo.lessonId, new OnResultListener() {
                    @Override
                    public void onResult(Object result) {
                        if (result != null && result instanceof LessonVo) {
                            L.v("loaded lessonvo asynchronously");
                            Global.get().setCurrentLessonVo((LessonVo) result);
                        }
                    }
                }).execute();
            }

            enableUi(false);

            MetaVo metaVo = Global.get().lessonsVo().getMetaVoById(launchInfo.lessonId);
            // Uses the lesson's category colour, or blue when the lesson metadata is not found.
            int color = metaVo != null ? metaVo.categoryVo().colorway().primary() : AppColorways.blue().primary();

            // Drops the top shadow when the tap point lies within one item height of the list top.
            // For example, list y 200, item height 150 and raw y 300 give 100 < 150, so there is
            // no shadow.
            RectFillAnim.noTopDropShadow = (launchInfo.rectFillRawY - list.getY() < list.itemHeight());
            // rectFillRawY is a screen coordinate, so it is converted into root's local space
            // before use as the fill start.
            PointF fillPoint = ViewUtil.globalToLocal(root, 0, launchInfo.rectFillRawY);
            currentAnim = RectFillAnim.forward(root, fillPoint.y, launchInfo.rectFillHeight, color, new OnCompleteListener() {
                @Override
                public void onComplete() {
                    launchLesson_2();
                }
            });
        }
    }

    private void launchLesson_2() {
        // The UI is re-enabled before leaving so the screen is usable when it comes back.
        // NO_ANIMATION is set because the fill animation already served as the transition, and
        // code 100 lands in handleActivityResult's default branch.
        enableUi(true);
        Intent intent = new Intent(this, LessonActivity.class);
        intent.putExtra("lessonId", launchInfo.lessonId);
        intent.putExtra("index", launchInfo.cardIndex);
        intent.putExtra("run_interaction", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 100);
    }

    private void animateFromLesson() {
        // With a known lesson, the rows are first refreshed, then the fill shrinks back onto that
        // row at list.getY() + row y with the row's height. It falls back to a full-screen reverse
        // fill when there is no launchInfo or the row is not found in the list.
        if (launchInfo == null) {
            animateFromLessonSimple();
        } else {
            updateListView();
            View viewItem = list.getItemWithId(launchInfo.lessonId);
            if (viewItem == null) {
                animateFromLessonSimple();
            } else {
                enableUi(false);
                float y = list.getY() + viewItem.getY();
                int height = (int) getResources().getDimension(R.dimen.dashboard_lesson_listitem_height_without_extra_buttons);

                MetaVo metaVo = Global.get().lessonsVo().getMetaVoById(launchInfo.lessonId);
                int color = metaVo != null ? metaVo.categoryVo().colorway().primary() : AppColorways.blue().primary();
                currentAnim = RectFillAnim.reverse(root, y, height, color, new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        enableUi(true);
                    }
                });
            }
        }
    }
    private void animateFromLessonSimple() {
        // The lesson id comes from launchInfo or, after recreation, from the saved bundle. The
        // reverse fill covers root from 0 to its full height, and nothing plays when there is no
        // id or no metadata for it.
        String lessonId = null;
        if (launchInfo != null) {
            lessonId = launchInfo.lessonId;
        } else if (savedInstanceState != null) {
            lessonId = savedInstanceState.getString("lessonId");
        }
        if (lessonId != null) {
            MetaVo metaVo = Global.get().lessonsVo().getMetaVoById(lessonId);
            if (metaVo != null) {
                enableUi(false);
                int color = metaVo.categoryVo().colorway().primary;
                currentAnim = RectFillAnim.reverse(root, 0, root.getHeight(), color, new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        enableUi(true);
                    }
                });
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////// recap transitions

    private void prepareLaunchRecap(int openCheatSheetFrom, int
                requestCode,
                                    LessonListItem.CheatSheetButtonClickEvent
                                            event) {

        // Stores the request details and disables the screen. It then adds a white underlay, 50 px
        // tall and hidden, and the overlay header. The animation itself waits for
        // RecapHeaderReadyEvent, since launchRecap reads the header's title position.
        this.openCheatSheetFrom = openCheatSheetFrom;
        openCheatSheetRequestCode = requestCode;
        cheatsheetListItemClickEvent = event;
        MetaVo metaVo = cheatsheetListItemClickEvent.item.vo().metaVo;

        // disable stuff
        ViewUtil.setEnabledRecursive(root, false);

        // add and populate header
        cheatsheetTransitionUnderlay = new View(this);
        cheatsheetTransitionUnderlay.setBackgroundColor(Color.WHITE);
        cheatsheetTransitionUnderlay.setVisibility(View.INVISIBLE);
        root.addView(cheatsheetTransitionUnderlay);
        ViewUtil.setDimensions(cheatsheetTransitionUnderlay, -1, 50);

        // front
        cheatsheetTransitionOverlay = (OverlayHeader) ViewUtil.inflateAndAdd(root, R.layout.overlay_header);
        cheatsheetTransitionOverlay.closeButton().setVisibility(View.INVISIBLE);
        cheatsheetTransitionOverlay.populate(OverlayHeader.Type.RECAP, metaVo);
        transitionDropShadow = (ImageView) cheatsheetTransitionOverlay.findViewById(R.id.transition_drop_shadow);
    }

    @Subscribe
    public void onRecapHeaderReady(RecapHeaderReadyEvent e) {
        // Compared by identity, so ready events from any other header are ignored.
        if (cheatsheetTransitionOverlay == e.header) {
            launchRecap();
        }
    }

    private void launchRecap() {

        // find exact from and to
        float fromX = cheatsheetListItemClickEvent.item.title().getX();
        float fromY = cheatsheetListItemClickEvent.item.title().getY();
        cheatsheetTransitionTitleFrom = new PointF(fromX, fromY);
        cheatsheetTransitionTitleTo = new PointF(
                cheatsheetTransitionOverlay.title().getX(),
                cheatsheetTransitionOverlay.title().getY()
        );

        // setup
        cheatsheetTransitionUnderlay.bringToFront();
        cheatsheetTransitionUnderlay.setVisibility(View.VISIBLE);
        cheatsheetTransitionOverlay.bringToFront();
        cheatsheetTransitionOverlay.setVisibility(View.VISIBLE);
        // First phase: over half a base duration the overlay fades in while the listener is held
        // near v = 0. This keeps the header sitting on the tapped row before it expands.
        int d = (int) (Constants.baseDuration * .5d);

        // run alpha advance
        cheatsheetTransitionOverlay.setAlpha(0f);
        AnimUtil.fadeIn(cheatsheetTransitionOverlay, d);

        // The tiny 0 to 0.001 range keeps the geometry at its start state while the fade runs; its
        // end chains into launchRecap_2.
        final ValueAnimator overlayAnim = ValueAnimator.ofFloat(0, 0.001f);
        overlayAnim.setDuration(d);
        overlayAnim.setInterpolator(Terps.fastOutSlowIn());
        overlayAnim.addUpdateListener(new LaunchRecapAnimListener());
        overlayAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                launchRecap_2();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        overlayAnim.start();

        currentAnim = overlayAnim;
    }

    /**
     * Maps v from 0 to 1 between the tapped row and the expanded header. At v = 0 the header is at
     * the row's y with the row's height and the underlay has no height; at v = 1 the header is at
     * y 0 with its expanded height, and the underlay fills the rest of root. Each new instance
     * reads these bounds from the current views.
     */
    private class LaunchRecapAnimListener implements ValueAnimator.AnimatorUpdateListener {

        private float headerY1 = 0;
        private float headerY2 = 0;
        private float headerHeight1 = 0;
        private float headerHeight2;
        private float underlayHeight1 = 0;
        private float underlayHeight2;

        public LaunchRecapAnimListener() {
            headerHeight2 = cheatsheetTransitionOverlay.expandedHeight();
            // Example: a 1920 px root with a 400 px expanded header gives a 1520 px underlay at v
            // = 1. With a row at y 600 and 150 px tall, v = 0.5 gives header y 300, height 275,
            // and a 760 px underlay at y 575.
            underlayHeight2 = root.getHeight() - headerHeight2;

            headerY1 = cheatsheetListItemClickEvent.item.getY() + list.getY();
            headerHeight1 = (int) getResources().getDimension(R.dimen.dashboard_lesson_listitem_height_without_extra_buttons);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            setAnimTransitionValue((Float) valueAnimator.getAnimatedValue());
        }

        private void setAnimTransitionValue(float v) {
            // Stops updates once animateFromCheatSheet_2 has killed and cleared the overlay.
            if (cheatsheetTransitionOverlay == null) {
                return;
            }

            // position of header title
            float titleX = MathUtil.lerp(v, cheatsheetTransitionTitleFrom.x, cheatsheetTransitionTitleTo.x);
            cheatsheetTransitionOverlay.title().setX(titleX);
            float titleY = MathUtil.lerp(v, cheatsheetTransitionTitleFrom.y, cheatsheetTransitionTitleTo.y);
            cheatsheetTransitionOverlay.title().setY(titleY);

            // position of header caption
            cheatsheetTransitionOverlay.caption().setX(titleX);
            // The caption alpha is v squared, so it lags the linear title fade; v = 0.5 gives 0.25
            // against 0.5.
            float vSq = v * v;
            cheatsheetTransitionOverlay.caption().setAlpha(vSq);

            // position of header overlay
            float headerY = MathUtil.lerp(v, headerY1, headerY2);
            cheatsheetTransitionOverlay.setY(headerY);

            // size of header
            float headerHeight = MathUtil.lerp(v, headerHeight1, headerHeight2);
            ViewUtil.setHeight(cheatsheetTransitionOverlay, headerHeight);

            // size and position of white underlay
            float underlayHeight = MathUtil.lerp(v, underlayHeight1, underlayHeight2);
            ViewUtil.setHeight(cheatsheetTransitionUnderlay, underlayHeight);
            // Keeps the underlay directly below the header's current bottom edge.
            cheatsheetTransitionUnderlay.setY(headerY + headerHeight);

            // fade in header title
            float vAlpha = MathUtil.lerp(v, 0, 1);
            cheatsheetTransitionOverlay.title().setAlpha(vAlpha);

            // vanish drop shadow
            vAlpha = MathUtil.lerp(v, 1, 0);
            transitionDropShadow.setAlpha(vAlpha);
        }
    }

    private void launchRecap_2() {
        // Second phase: full 0 to 1 expansion over 1.5 base durations, then the recap activity is
        // started.
        final ValueAnimator titleAnim = ValueAnimator.ofFloat(0, 1f);
        titleAnim.setDuration((int) (Constants.baseDuration * 1.5d));
        titleAnim.setInterpolator(Terps.fastOutSlowIn());
        titleAnim.addUpdateListener(new LaunchRecapAnimListener());
        titleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                launchRecap_3();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        titleAnim.start();

        currentAnim = titleAnim;
    }

    private void launchRecap_3() {
        // The drop shadow is hidden, and the overlay is left expanded as the state
        // animateFromCheatsheet collapses from when the recap returns.
        transitionDropShadow.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(SearchActivity.this, RecapActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("lessonId", cheatsheetTransitionOverlay.vo().id());
        intent.putExtra("cameFrom", openCheatSheetFrom);
        startActivityForResult(intent, openCheatSheetRequestCode);
    }

    private void animateFromCheatsheet(float v) {
        // Disables the screen, sets the overlay to the given transition value and shows it. It
        // then runs the same listener from 1 back to 0 over 1.25 base durations, shrinking the
        // header onto the row before fading it out.
        ViewUtil.setEnabledRecursive(root, false);
        cheatsheetTransitionOverlay.setTransitionValue(v);

        cheatsheetTransitionOverlay.setVisibility(View.VISIBLE);
        cheatsheetTransitionOverlay.setAlpha(1);
        cheatsheetTransitionUnderlay.setVisibility(View.VISIBLE);

        final ValueAnimator titleAnim = ValueAnimator.ofFloat(1f, 0);
        titleAnim.setDuration((int) (Constants.baseDuration * 1.25d));
        titleAnim.setInterpolator(Terps.fastOutSlowIn());
        titleAnim.addUpdateListener(new LaunchRecapAnimListener());
        titleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animateFromCheatSheet_2();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        titleAnim.start();

        currentAnim = titleAnim;
    }

    private void animateFromCheatSheet_2() {
        // The underlay is hidden at once. The overlay fades over half a base duration; when the
        // fade ends the overlay is killed and set to null and the screen is enabled again.
        cheatsheetTransitionUnderlay.setVisibility(View.INVISIBLE);
        if (cheatsheetTransitionOverlay != null) {
            currentAnim = AnimUtil.fadeOut(cheatsheetTransitionOverlay, Constants.baseDuration / 2);
            currentAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (cheatsheetTransitionOverlay != null) {
                        cheatsheetTransitionOverlay.kill();
                        cheatsheetTransitionOverlay = null;
                    }
                    ViewUtil.setEnabledRecursive(root, true);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    /**
     * Holds the codes from onActivityResult until handleActivityResult reads and clears them.
     */
    private static class ActivityResult {
        public int requestCode;
        public int resultCode;
    }
}
