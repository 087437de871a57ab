/*
 * Presents one lesson as swipeable card stacks, along with a zoomed-out grid, a floating action
 * button that launches interactions, onboarding dialogs and a completion screen. onCreate resolves
 * the lesson id, an optional bundle id and a startup card index from the intent or saved state. It
 * then uses a LessonVo already held by Global, loads an unzipped lesson from disk, or leaves
 * placeholder loading cards. A one-shot global layout listener records card metrics, then either
 * starts the download chain (master JSON, lesson zip, unzip, load) or places the cards. Bus events
 * from the cards, grid, gallery, downloader and dialogs drive progress, the fab and transitions,
 * and they are received only between onResume and onPause. zoomTransitionValue links card scale,
 * nav alpha, grid scale and header position, while currentAnim holds the latest main animation so
 * back presses and tap navigation wait for it.
 */
package com.google.android.apps.primer.lesson;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.view.ViewCompat;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.BlockableRelativeLayout;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.AssetScheduler;
import com.google.android.apps.primer.core.Bitmaps;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.FileDownloader;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.LessonCardMetrics;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.core.model.Model;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.dashboard.BundleDetailActivity;
import com.google.android.apps.primer.dashboard.LessonAndRecapTransitionUtil;
import com.google.android.apps.primer.events.NewLessonUnzippedEvent;
import com.google.android.apps.primer.events.ShareInfo;
import com.google.android.apps.primer.ix.IxActivity;
import com.google.android.apps.primer.ix.vos.IxVo;
import com.google.android.apps.primer.lesson.card.LessonCard;
import com.google.android.apps.primer.lesson.card.LessonIxCard;
import com.google.android.apps.primer.lesson.card.LessonLoadingCard;
import com.google.android.apps.primer.lesson.gallery.Gallery;
import com.google.android.apps.primer.lesson.gallery.GalleryClosedEvent;
import com.google.android.apps.primer.lesson.gallery.GalleryThumbClickEvent;
import com.google.android.apps.primer.lesson.grid.LessonGrid;
import com.google.android.apps.primer.lesson.grid.LessonGridCardClickEvent;
import com.google.android.apps.primer.lesson.grid.LessonGridCardSnapper;
import com.google.android.apps.primer.lesson.vos.BundleVo;
import com.google.android.apps.primer.lesson.vos.LessonIxCardVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.recap.NewRecapActivity;
import com.google.android.apps.primer.recap.OverlayHeader;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.HttpUtil;
import com.google.android.apps.primer.util.ImageShareUtil;
import com.google.android.apps.primer.util.TextShareUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.app.SnackUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.app.VersionService;
import com.google.android.apps.primer.util.general.CircleFillLinearAnim;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.util.general.Terps;
import com.google.android.apps.primer.vos.ColorwayVo;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class NewLessonActivity extends PrimerActivity {

    /**
     * Show takes half a base duration and hide a quarter, so the fab leaves faster than it
     * arrives.
     */
    private final static int FAB_SHOW_DURATION = Constants.baseDuration / 2;
    private final static int FAB_HIDE_DURATION = Constants.baseDuration / 4;

    // -----------------------------------------------------------------

    private String intentLessonId;
    /**
     * Read from the intent extras, or from saved state after a recreate; it stays null for a
     * lesson opened outside a bundle, and then bundleVo stays null too.
     */
    private String intentBundleId;
    private Model model;
    private UserLessonVo userLessonVo;
    private LessonVo lessonVo;
    /**
     * Placeholder LessonCards built with a null lesson while the zip is still missing. A non-null
     * value marks the download phase, when onBackPressed simply finishes. It is killed and nulled
     * once the real cards have faded in.
     */
    private LessonCards loadingCards;
    /**
     * Set only when this activity queues the master JSON, so onMasterJsonDownloaded ignores
     * refreshes it did not ask for and handles the matching event once.
     */
    private boolean isLoadingMasterJson;
    private BlockableRelativeLayout root;
    private NewLessonNav nav;
    private NewLessonCompleteView lessonCompleteView;
    /**
     * Built when the completion screen is shown. sendCompleteAnalytics and
     * launchNextLessonOrBundle read it, so they are only valid after that point.
     */
    private LessonCompleteVo lessonCompleteVo;
    private LessonCards cards;
    private LessonGrid grid;
    private Gallery gallery;
    private OverlayHeader gridHeader;
    private View almostDoneDialog;
    private TextView almostDoneBody;
    private ImageView ghostBackButton;
    private ImageView ghostShareButton;
    private ImageView ghostInfoButton;
    private View ghostProgressBar;
    private ViewGroup accessNav;
    private TextView accessPrevious;
    private TextView accessNext;
    private TextView ixPrompt;
    private ViewGroup snackHolder;
    private ViewGroup menu;
    private TextView menuItemShareCard;
    private TextView menuItemShareLesson;
    private FloatingActionButton fab;
    private LessonGridCardSnapper snapper;
    /**
     * The fab's current scale animation, killed before each show or hide so two scale tweens never
     * fight over the same view.
     */
    private Animator fabAnim;
    /**
     * Latest main animation. While it runs, onBackPressed and the ShouldDismiss/ShouldRecall taps
     * do nothing. onDestroy kills it.
     */
    private Animator currentAnim;
    /**
     * Centre of the fab in root coordinates, refreshed by positionFab. It is the origin of the
     * circle fill into an interaction and of the reverse fill on return.
     */
    private PointF fabCenter = new PointF();
    private Animator swipeBounceAnim;
    /**
     * 1 means plain card view and LessonCardMetrics.gridCardScaleDown() means fully zoomed out to
     * the grid. Any value below 1 keeps the access nav hidden and cancels pending onboarding
     * dialogs.
     */
    private float zoomTransitionValue = 1f;
    private ValueAnimator gridHeaderAnim;
    private boolean isAnimatingIn;
    private BundleVo bundleVo;
    private boolean shouldRunInteractionOnStartup;
    private boolean shouldShowAnimated;
    /**
     * Absolute card index (across all stacks) to open at. It stays 0 unless saved state or the
     * intent supply one, and it is reset to 0 if it is past the last card.
     */
    private int startupIndex;
    /**
     * -1 means the intent carried no "index" extra.
     */
    private int startupIndexFromIntent;
    /**
     * -1 means there was no saved "index", i.e. this is not a configuration-change recreate.
     */
    private int startupIndexFromSavedInstanceState;
    /**
     * Counts dismiss and recall finishes since the last save. Once it passes 5 while progress is
     * dirty, progress is saved and pushed and the counter resets.
     */
    private int activityCounter;
    private float defaultFabElevation;
    /**
     * True when saved state says the completion screen was showing. The layout listener then
     * rebuilds that screen directly instead of placing cards.
     */
    private boolean isLessonCompleteReinstantiation;
    private boolean hasAlreadyVisited;
    private LessonOnboardingDialog onboardingDialog;
    /**
     * Remembers that the almost-done dialog hid a visible fab, so closing the dialog brings the
     * fab back only in that case.
     */
    private boolean fabHiddenByAlmostDoneDialog = false;
    /**
     * Completion state from before this visit. It decides whether completing stamps a time,
     * whether the almost-done popup may appear, whether zoom onboarding is offered, and the
     * isRepeated analytics value.
     */
    private boolean wasAlreadyCompleted;
    /**
     * Completed-lesson count taken at the very start of onCreate. pinDialogTest uses it to hold
     * pin onboarding back until at least one lesson has been finished.
     */
    private int numLessonsCompleted;
    /**
     * Same count taken again once the lesson is set up (after a download this can be later). It is
     * reported as totalLessons in completion analytics.
     */
    private int numLessonsAlreadyCompleted;
    private ImageShareUtil imageShareUtil;
    /**
     * Menu width measured at first layout. showMenu grows the menu toward this width, so it must
     * be read before any resize.
     */
    private int defaultMenuWidth;

    // -----------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = Global.get().model();
        // Counted before this lesson's record can be created or changed below.
        numLessonsCompleted = Global.get().model().userLessons().getCompletedLessonIds(false).size();

        Bundle intentExtras = getIntent() != null ? getIntent().getExtras() : null;
        // Asks for the top card's interaction to launch once the cards finish animating in. The
        // AnimInComplete handler consumes the flag so it fires once.
        if (intentExtras != null && intentExtras.getBoolean("run_interaction")) {
            shouldRunInteractionOnStartup = true;
        }

        // get any startup index from both the intent or savedinstancestate
        startupIndexFromIntent = -1;
        // The default of 0 is never used, because the value is only read when the extra is
        // present.
        if (getIntent() != null && getIntent().hasExtra("index")) {
            startupIndexFromIntent = getIntent().getIntExtra("index", 0);
        }
        startupIndexFromSavedInstanceState = -1;
        // The saved index takes priority over the intent in setLessonVoAndRelated.
        if (savedInstanceState != null && savedInstanceState.containsKey("index")) {
            startupIndexFromSavedInstanceState = savedInstanceState.getInt("index");
        }

        // Views must exist before any lesson setup, because setLessonVoAndRelated writes to cards,
        // gridHeader and root.
        initViews();

        // set this activity up to point to the designated lesson + bundle. if coming from recreate,
        // this comes from savedinstance.
        if (intentExtras != null) {
            intentLessonId = intentExtras.getString("lessonId");
        }
        // A recreated activity may lack the extra, so the id saved in onSaveInstanceState is used
        // instead.
        if (intentLessonId == null && savedInstanceState != null) {
            intentLessonId = savedInstanceState.getString("lessonId");
        }
        // Nothing can be loaded without an id. The user sees an alert and the activity finishes
        // about two seconds later.
        if (intentLessonId == null) {
            L.e("intent has no lesson id");
            showErrorAndExit();
            return;
        }

        if (intentExtras != null) {
            intentBundleId = intentExtras.getString("bundleId");
        }
        // The bundle id is optional; a missing one leaves the lesson standalone.
        if (intentBundleId == null && savedInstanceState != null &&
                savedInstanceState.getString("bundleId") != null) {
            intentBundleId = savedInstanceState.getString("bundleId");
        }

        {
            String s = String.format("intent's lessonId %s;  intent's bundleid %s", intentLessonId,
                    intentBundleId);
            L.v(s);
        }

        LessonVo lessonVo = null;
        // Reuses Global's LessonVo only when its id matches, which avoids a second parse of the
        // same lesson.
        boolean isLessonVoInMemory = Global.get().currentLessonVo() != null &&
                intentLessonId.equals(Global.get().currentLessonVo().properties().id());

        if (isLessonVoInMemory) {
            L.v("lessonvo is already preloaded (good)");
            lessonVo = Global.get().currentLessonVo();
        } else if (LessonUnzipUtil.isLessonUnzipped(intentLessonId)) {
            L.v("lessonvo wasn't preloaded, but it exists, so loading it now");
            lessonVo = LessonVo.load(intentLessonId);
            if (lessonVo == null) {
                showErrorAndExit();
                return;
            }
        }

        // With no LessonVo yet, lessonVo stays null; the layout listener sees that and starts
        // doDownload.
        if (lessonVo != null) {
            setLessonVoAndRelated(lessonVo);
        } else {
            L.i("LessonVo isn't loaded or lesson zip isn't even downloaded yet. Must wait.");
            // instantiate dummy loading cards right off the bat
            loadingCards = new LessonCards(this, null);

            ViewGroup.LayoutParams lp =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            // Inserted at child index 0 so the placeholder sits beneath every other control in
            // root.
            root.addView(loadingCards, 0, lp);
            // Placeholder cards must not react to swipes.
            loadingCards.removeTouchListener();
        }

        // Stays disabled until the cards report AnimInComplete, or until the non-animated setup
        // enables it directly.
        setUiEnabled(false);

        // Keeps updateAccessNav from showing the access buttons during the entrance.
        isAnimatingIn = true;
        // Restores the completion screen only when the previous instance was showing it.
        isLessonCompleteReinstantiation = savedInstanceState != null &&
                savedInstanceState.getBoolean("isAtComplete");
        // Card metrics depend on measured sizes, so the rest of setup waits for the first layout
        // pass.
        root.getViewTreeObserver().addOnGlobalLayoutListener(onLayout);
    }

    /**
     * Inflates the layout and caches every control. It wires listeners and puts the animated
     * controls in their hidden starting states; it touches no lesson data, so it is valid before a
     * lesson is loaded.
     */
    private void initViews() {
        setContentView(R.layout.new_lesson_activity);
        // Root paints the colorway background itself, so the window background is dropped.
        getWindow().setBackgroundDrawable(null); // lighten overdraw
        root = (BlockableRelativeLayout) findViewById(R.id.root);
        nav = (NewLessonNav) findViewById(R.id.nav);
        // The nav starts transparent and is faded in by the entrance or download animations.
        nav.setAlpha(0f);
        menu = (ViewGroup) findViewById(R.id.context_menu);
        menuItemShareCard = (TextView) findViewById(R.id.share_card);
        menuItemShareCard.setOnClickListener(onMenuItemShareCard);
        menuItemShareLesson = (TextView) findViewById(R.id.share_lesson);
        menuItemShareLesson.setOnClickListener(onMenuItemShareLesson);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Hidden at zero scale; showFab scales it up from whatever scale it has.
        fab.setVisibility(View.INVISIBLE);
        fab.setScaleX(0);
        fab.setScaleY(0);
        fab.setOnClickListener(onFabClick);
        ixPrompt = (TextView) findViewById(R.id.ix_prompt);
        // Invisible and transparent. updateIxPrompt makes it visible at alpha 0, and onDrag raises
        // the alpha with drag distance.
        ixPrompt.setVisibility(View.INVISIBLE);
        ixPrompt.setAlpha(0f);
        gridHeader = (OverlayHeader) findViewById(R.id.header);
        // Shown only once initGrid puts the grid in place.
        gridHeader.setVisibility(View.INVISIBLE);
        gridHeader.closeButton().setOnLongClickListener(onButtonLongClick);
        // Header close button: the grid scrolls to the current card first, and only when that
        // finishes does the zoom back to card view run. It does nothing if the grid or cards are
        // gone.
        gridHeader.closeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (grid == null || cards == null) {
                    return;
                }
                grid.onTransitionToCardViewStart();
                grid.animateTo(cards.currentStackIndex(), cards.currentCardIndex(),
                        new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                transitionFullyToCardView(true);
                            }
                        });

            }
        });
        ghostBackButton = (ImageView) findViewById(R.id.ghost_home);
        ghostBackButton.setOnClickListener(onUiBackButtonClick);
        ghostBackButton.setOnLongClickListener(onButtonLongClick);
        ghostShareButton = (ImageView) findViewById(R.id.ghost_menu);
        ghostShareButton.setOnClickListener(onShareButtonClick);
        ghostShareButton.setOnLongClickListener(onButtonLongClick);
        ghostInfoButton = (ImageView) findViewById(R.id.ghost_zoom);
        ghostInfoButton.setOnClickListener(onInfoButtonClick);
        ghostInfoButton.setOnLongClickListener(onButtonLongClick);
        ghostProgressBar = findViewById(R.id.ghost_progress);
        ghostProgressBar.setOnClickListener(onProgressClick);

        almostDoneDialog = findViewById(R.id.almost_done_dialog);
        almostDoneBody = (TextView) almostDoneDialog.findViewById(R.id.almost_done_body);

        // Adds the status bar height to the top margins of the nav, the ghost buttons and the
        // menu, so they sit below the status bar.
        if (Env.isGteKitkat()) {
            ViewUtil.increaseTopMargin(nav, ViewUtil.getStatusBarHeight(this));
            ViewUtil.increaseTopMargin(ghostBackButton, ViewUtil.getStatusBarHeight(this));
            ViewUtil.increaseTopMargin(ghostShareButton, ViewUtil.getStatusBarHeight(this));
            ViewUtil.increaseTopMargin(menu, ViewUtil.getStatusBarHeight(this));
        }

        // Half a grid unit; e.g. with 16 px per unscaled unit the menu gets 8 px more top and
        // right margin.
        int margin = (int) (.5 * LessonCardMetrics.pxPerUnscaledGridUnit());
        ViewUtil.increaseTopMargin(menu, margin);
        ViewUtil.increaseRightMargin(menu, margin);

        // allow insets
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets content draw behind the navigation bar. updateAccessNav adds the nav bar height
            // to the access nav padding to compensate.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        accessNav = (ViewGroup) findViewById(R.id.access_nav);
        // The previous/next access buttons are only faded in when touch exploration is on.
        accessNav.setVisibility(View.INVISIBLE);
        accessNav.setAlpha(0f);
        accessPrevious = (TextView) findViewById(R.id.previous_card);
        accessPrevious.setOnClickListener(onAccessNavButton);
        accessNext = (TextView) findViewById(R.id.next_card);
        accessNext.setOnClickListener(onAccessNavButton);

        // Development builds get a button that jumps to the first card of the last stack.
        if (Constants.buildType() == Constants.BuildType.DEV) {
            View b = findViewById(R.id.debug_end);
            b.setVisibility(View.VISIBLE);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int lastStackIndex = lessonVo.stacks().size() - 1;
                    cards.setCurrentStackAndCard(lastStackIndex, 0);
                }
            });
        }

        snackHolder = (ViewGroup) findViewById(R.id.snack_holder);
        // The cards container comes from the layout. Its delegate forwards drag and pinch-scaling
        // callbacks to cardsDelegate below.
        cards = (LessonCards) findViewById(R.id.cards_holder);
        cards.setDelegate(cardsDelegate);

        // Kept so the fab's elevation can be restored after interactions set it to 0.
        defaultFabElevation = getResources().getDimension(R.dimen.fab_elevation);

        TextViewUtil.applyTextViewStyles(root);
    }

    // may be called before or after the root's layout occurs
    private void setLessonVoAndRelated(LessonVo vo) {
        lessonVo = vo;
        // Global must point at this lesson, because gridHeader.populate below reads Global's
        // current LessonVo.
        if (lessonVo != Global.get().currentLessonVo()) {
            Global.get().setCurrentLessonVo(lessonVo);
        }
        int total = lessonVo.totalCards();
        L.v("totalCards: " + total);


        // A failed bundle lookup only logs, so cards and the snapper then get a null bundle.
        if (intentBundleId != null) {
            bundleVo = Global.get().lessonsVo().getBundleVoById(intentBundleId);
            if (bundleVo == null) {
                L.w("bundle id lookup failed: " + intentBundleId);
            }
        }
        cards.setBundleVo(bundleVo);

        ColorwayVo colorway = Global.get().lessonsVo().getLessonColorway(intentLessonId);
        Global.get().setCurrentColorway(colorway);

        // On a first visit a progress record is created with a start time and pushed at once.
        userLessonVo = model.userLessons().get(lessonVo.properties().id());
        if (userLessonVo == null) {
            userLessonVo = model.userLessons().makeAndAdd(lessonVo.properties().id(),
                    lessonVo.totalCards());
            userLessonVo.setStartedTimeNow();
            userLessonVo.saveAndPush();
        }

        // Read before any progress update in this session can change it.
        wasAlreadyCompleted = userLessonVo.isComplete();

        // Any recorded progress above zero counts as a repeat visit for analytics.
        hasAlreadyVisited = model.userLessons().getAbsolutePercent(lessonVo.properties().id()) > 0f;
        numLessonsAlreadyCompleted = Global.get().model().userLessons().getCompletedLessonIds(false).size();

        // Index priority: saved state, then intent, then 0. For example, after rotating on card 7
        // the saved index 7 is used, without the entrance animation or a rerun of the interaction.
        if (startupIndexFromSavedInstanceState > -1) { // config change recreate
            int i = startupIndexFromSavedInstanceState;
            L.v("using startupindex from savedInstanceState: " + i);
            startupIndex = startupIndexFromSavedInstanceState;
            shouldShowAnimated = false; // config change recreate; don't re-animate entrance
            shouldRunInteractionOnStartup = false; // don't rerun interaction
        } else if (startupIndexFromIntent > -1) { // intent
            int i = startupIndexFromIntent;
            L.v("using startupindex from intent: " + i);
            startupIndex = startupIndexFromIntent;
            shouldShowAnimated = true;
        } else {
            L.v("no explicit startupindex specified");
            shouldShowAnimated = true;
        }

        // E.g. a 20-card lesson asked to open at index 25 opens at 0 instead.
        if (startupIndex >= lessonVo.totalCards()) {
            startupIndex = 0; // failsafe
        }

        // Opening further in than the stored cursor moves the cursor forward. E.g. cursor 3 and
        // startupIndex 10 saves cursor 10; this is a local save, not a push.
        if (startupIndex > userLessonVo.cursor()) {
            int oldCursor = userLessonVo.cursor();
            int newCursor = startupIndex;
            String m = "advancing cursor to deeplinked card index; old: " + oldCursor + " " +
                    "new: " + newCursor;
            L.d(m);
            userLessonVo.setCursor(startupIndex);
            userLessonVo.save();
        }

        // The snapper serves the grid thumbnail requests that onLessonCardsEvent posts on the bus.
        snapper = new LessonGridCardSnapper(true, root, lessonVo, bundleVo);
        cards.setLessonVo(lessonVo);
        gridHeader.populate(OverlayHeader.Type.LESSON_GRID, Global.get().currentLessonVo().properties());

        // The background takes the lesson colorway's primary color; transitionBackToHome later
        // hands this color back as a result.
        root.setBackgroundColor(Global.get().currentColorway().primary());

        // remove this lesson from the new ids, if it was there before
        List<String> featured = Global.get().newIds().featuredLessonIds();
        // Removes this lesson from the featured new-ids list. The loop breaks right after the
        // removal, so iteration never continues over the modified list.
        for (String s : featured) {
            if (s.equals(lessonVo.properties().id())) {
                Global.get().newIds().featuredLessonIds().remove(s);
                Global.get().newIds().save();
                break;
            }
        }
        List<String> all = Global.get().newIds().lessonListIds();
        // Same removal for the lesson-list new ids.
        for (String s : all) {
            if (s.equals(lessonVo.properties().id())) {
                Global.get().newIds().lessonListIds().remove(s);
                Global.get().newIds().save();
                break;
            }
        }

        Fa.get().send("LessonViewConnectivityStatus", "status",
                HttpUtil.connectivityStatusString());

        Bundle b = new Bundle();
        b.putString("lessonId", lessonVo.properties().id());
        b.putString("isRepeated", hasAlreadyVisited ? "true" : "false");
        b.putInt("totalLessons", model.userLessons().vos().size());
        Fa.get().send("LessonView", b);

        boolean isFeatured = Global.get().lessonsVo().isLessonInFeed(intentLessonId);
        Fa.get().send("LessonViewIsFeaturedLesson", "isFeatured", isFeatured ? "true" :
                "false");
    }

    // -----------------------------------------------------------------
    // Downloading
    // -----------------------------------------------------------------

    private void doDownload() {
        // Download phase: the placeholder loading stack animates in (still not swipeable), and the
        // nav fades and slides in, then the route picks which download to start.
        L.v("");
        loadingCards.setLoadingStack();
        loadingCards.animateIn();
        loadingCards.removeTouchListener();

        nav.setVisibility(View.VISIBLE);
        nav.setAlpha(0f);
        nav.setProgress(0f);

        // start the nav bar progress bar fade in anim
        Animator targetAlpha = ObjectAnimator.ofFloat(nav, "alpha", 0f, .5f);
        // Only half alpha while downloading; onLessonDownloaded2 fades the nav to full once the
        // lesson is ready.
        targetAlpha.setDuration((int) (2.5 * Constants.baseDuration));
        targetAlpha.setInterpolator(Terps.linear());

        // slide the nav up into place
        Animator targetY = ObjectAnimator.ofFloat(nav, "y", nav.getY() + 4f *
                LessonCardMetrics.pxPerScaledGridUnit(), nav.getY());
        // Slides the nav up from 4 scaled grid units below its layout position.
        targetY.setDuration((int) (2.5 * Constants.baseDuration));
        targetY.setInterpolator(PathInterpolatorCompat.create(.36f, .68f, .2f, 1f));

        AnimatorSet set = new AnimatorSet();
        // The nav animation waits a fixed delay so the loading stack starts first.
        set.setStartDelay(435);
        set.playTogether(targetAlpha, targetY);
        set.start();
        currentAnim = set;

        doDownloadRoute();
    }

    // also called from the download error dialog's retry button
    private void doDownloadRoute() {
        // check to see if the locally copied master.json contains the meta for that lessonid
        // either meta exists, or req to server to update master.json
        if (Global.get().lessonsVo().getMetaVoById(intentLessonId) == null) {
            // Without meta for this id, the background turns neutral gray (the colorway is not yet
            // known) and the master JSON is refreshed first.
            L.v("meta for that lessonid does NOT exist, must check for latest master json");
            root.setBackgroundColor(getResources().getColor(R.color.light_gray));
            doDownloadMasterJson();
        } else {
            // Meta is known, so the colorway can be applied now and the zip fetched directly.
            L.v("meta for that lessonid exists, but must download lesson zip");
            ColorwayVo colorway = Global.get().lessonsVo().getLessonColorway(intentLessonId);
            Global.get().setCurrentColorway(colorway);
            root.setBackgroundColor(colorway.primary());
            doDownloadLesson();
        }
    }

    /**
     * Offline, the error dialog appears at once instead of queueing a request. Retry from that
     * dialog runs the route again.
     */
    private void doDownloadMasterJson() {
        if (!HttpUtil.isConnected()) {
            showDownloadErrorDialog();
        } else {
            L.v("");
            isLoadingMasterJson = true;
            Global.get().assetScheduler().queueMasterJsonNow();
        }
    }

    @Subscribe
    public void onMasterJsonDownloaded(AssetScheduler.MasterJsonHandledEvent evt) {
        // Ignores the event unless this activity queued the request, and clears the flag so the
        // handler runs once per request.
        if (!isLoadingMasterJson) {
            return;
        }
        isLoadingMasterJson = false;
        // Still no meta after the refresh means this lesson cannot be downloaded, so the
        // retry/cancel dialog is shown.
        if (Global.get().lessonsVo().getMetaVoById(intentLessonId) == null) {
            showDownloadErrorDialog();
        } else {
            ColorwayVo colorway = Global.get().lessonsVo().getLessonColorway(intentLessonId);
            Global.get().setCurrentColorway(colorway);

            // tween the background from the placeholder gray to the lesson's color
            ValueAnimator v = ValueAnimator.ofFloat(0, 1).setDuration(Constants.baseDuration);
            // Tweens the background from the placeholder gray to the new colorway's primary over
            // one base duration.
            v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                ArgbEvaluator eval = new ArgbEvaluator();
                int col1 = getResources().getColor(R.color.light_gray);
                int col2 = Global.get().currentColorway().primary;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float p = (float) animation.getAnimatedValue();
                    int c = (int) eval.evaluate(p, col1, col2);
                    root.setBackgroundColor(c);
                }
            });
            v.start();
            currentAnim = v;

            doDownloadLesson();
        }
    }

    /**
     * The "lesson_download" callback id is how onLessonDownloaded tells this request's result from
     * other downloads.
     */
    private void doDownloadLesson() {
        new FileDownloader()
                .queueLessonZip(intentLessonId, "lesson_download", true);
    }

    @Subscribe
    public void onLessonDownloaded(FileDownloader.Event evt) {
        // Skips results for other callback ids and results that arrive after finish() was called.
        if (isFinishing() || !evt.callbackId.equals("lesson_download")) {
            return;
        }
        L.d("");

        if (evt.result == FileDownloader.Event.Result.FAIL) {
            showDownloadErrorDialog();
        } else {
            // A zip that downloaded but fails to unzip is a file error and exits rather than
            // retrying.
            boolean unzipped = LessonUnzipUtil.unzipLessonIfNecessary(intentLessonId);
            if (!unzipped) {
                showErrorAndExit();
            } else {
                // Posts the unzipped event for any other bus subscribers.
                Global.get().bus().post(new NewLessonUnzippedEvent(intentLessonId));

                // Fades out the loading card's progress bar before continuing; without a loading
                // card it continues at once.
                LessonCard loadingCard = loadingCards == null ? null : loadingCards.topCard();
                if (loadingCard != null) {
                    // fade out the progress bar of the lesson loading card
                    final View progress = ((LessonLoadingCard) loadingCard).progressBar();
                    final float v = progress.getAlpha();
                    currentAnim = AnimUtil.makeAnim(progress, "alpha", v, 0,
                            (int) (Constants.baseDuration * .75), Terps.linear(),
                            onLessonDownloaded2);
                    currentAnim.start();
                } else {
                    onLessonDownloaded2.onComplete();
                }
            }
        }
    }

    /**
     * Final download step: loads the unzipped lesson, sets it up without the entrance animation,
     * fades the cards in, then brings the nav to full alpha and removes the placeholders.
     */
    private final OnCompleteListener onLessonDownloaded2 = new OnCompleteListener() {
        @Override
        public void onComplete() {
            // cards is nulled in onDestroy, so a fade that finishes after destruction stops here.
            if (cards == null) {
                return;
            }
            LessonVo lessonVo = LessonVo.load(intentLessonId);
            if (lessonVo == null) {
                showErrorAndExit();
            } else {
                setLessonVoAndRelated(lessonVo);
                // Must come after setLessonVoAndRelated, which sets it true on the non-saved-state
                // path.
                shouldShowAnimated = false; // no jarring animations; just roll in like a normal lesson
                initPostLayoutAndLessonVo();

                // animate cards container in; card will come automatically ofc
                cards.setVisibility(View.VISIBLE);
                // Three-quarters of a base duration, the same length as the progress bar fade-out
                // before it.
                final int d = (int) (Constants.baseDuration * .75);
                currentAnim = AnimUtil.makeAnim(cards, "alpha", 0f, 1f, d, Terps.linear(),
                        new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                if (nav != null) {
                                    Animator targetAlpha = AnimUtil.makeAnim(nav, "alpha",
                                            nav.getAlpha(), 1f, (int) (Constants.baseDuration * 1.5),
                                            Terps.linear());
                                    targetAlpha.start();
                                    // Nulling loadingCards ends the download phase for
                                    // onBackPressed, which stops finishing immediately.
                                    if (loadingCards != null) {
                                        loadingCards.kill();
                                    }
                                    loadingCards = null;

                                    // Clearing isAnimatingIn here lets the access nav appear, as
                                    // animateIn does on the normal path.
                                    isAnimatingIn = false;
                                    updateAccessNav();
                                }
                            }
                        });
                currentAnim.start();

            }
        }
    };

    /**
     * Runs once both the layout and the LessonVo are ready, from either the layout listener or the
     * download chain. It sets progress, places the cards at startupIndex, then animates in or
     * shows everything immediately.
     */
    private void initPostLayoutAndLessonVo() {
        L.d("");

        // Progress shown is the apparent percent at the startup card, which may be behind the
        // stored cursor.
        float p = userLessonVo.apparentPercent(startupIndex);
        nav.setProgress(p);
        updateProgressGhostButton(p);

        // Converts the absolute index to [stack, card]. A stack index past the end is clamped to
        // the last stack's first card.
        int[] ints = lessonVo.absoluteIndexToStackAndCard(startupIndex);
        int stackIndex = ints[0];
        int cardIndex = ints[1];
        if (stackIndex >= lessonVo.stacks().size()) {
            stackIndex = lessonVo.stacks().size() - 1;
            cardIndex = 0;
            // failsafe
        }
        cards.setCurrentStackAndCard(stackIndex, cardIndex);
        cards.setVisibility(View.VISIBLE);

        // Animated path: after a short pause, animateIn runs; the cards later post AnimInComplete,
        // which enables the UI.
        if (shouldShowAnimated) {
            currentAnim = AnimUtil.animateDummy(290, new OnCompleteListener() {
                @Override
                public void onComplete() {
                    animateIn();
                }
            });
        } else {
            // Non-animated path (recreate or after download): everything is shown at full alpha
            // and the UI is enabled right away, with the fab only for an interaction card.
            nav.setVisibility(View.VISIBLE);
            nav.setAlpha(1f);
            cards.holder().setVisibility(View.VISIBLE);
            cards.holder().setAlpha(1f);
            if (cards.topCard() != null && cards.topCard() instanceof LessonIxCard) {
                showFab(true);
            }
            setUiEnabled(true);
        }
    }

    /**
     * Entrance animation: the cards animate themselves while the nav fades from 0 and slides up 4
     * scaled grid units over 2.5 base durations. The access nav and a service ping wait for the
     * end.
     */
    private void animateIn() {
        cards.animateIn();
        nav.setVisibility(View.VISIBLE);
        nav.setAlpha(0f);

        Animator targetAlpha = ObjectAnimator.ofFloat(nav, "alpha", 0f, 1f);
        targetAlpha.setDuration((int) (2.5 * Constants.baseDuration));
        targetAlpha.setInterpolator(Terps.linear());

        Animator targetY = ObjectAnimator.ofFloat(nav, "y", nav.getY() + 4f * LessonCardMetrics.pxPerScaledGridUnit(), nav.getY());
        targetY.setDuration((int) (2.5 * Constants.baseDuration));
        targetY.setInterpolator(PathInterpolatorCompat.create(.36f, .68f, .2f, 1f));

        AnimatorSet set = new AnimatorSet();
        set.playTogether(targetAlpha, targetY);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimatingIn = false;
                updateAccessNav();
                Global.get().serviceScheduler().ping();
            }
        });
        set.start();
        currentAnim = set;
    }

    /**
     * Blocking dialog with no cancel-by-outside: retry reruns doDownloadRoute, which checks meta
     * again, and cancel finishes the activity.
     */
    private void showDownloadErrorDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        b.setIcon(R.drawable.download_error_icon);
        b.setTitle(R.string.dialog_download_error_title);
        b.setMessage(R.string.dialog_download_error_copy);
        b.setPositiveButton(R.string.dialog_download_error_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDownloadRoute();
            }
        });
        b.setNegativeButton(R.string.dialog_download_error_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        b.setCancelable(false);
        b.show();
    }

    /**
     * Swipe hint for users who have never swiped: after 3 base durations a snack appears and the
     * user is marked as having swiped, so the hint is not shown again. After 3 more durations the
     * card bounces.
     */
    private void doSwipeBounceAnim() {
        swipeBounceAnim = AnimUtil.animateDummy((int) (Constants.baseDuration * 3), new OnCompleteListener() {
            public void onComplete() {
                Fa.get().send("LessonSwipeUpToastDidAppear", "lessonId",
                        lessonVo.properties().id());
                SnackUtil.show(snackHolder, R.string.lesson_bounce_anim_snack);
                Global.get().model().user().setHasSwipedAnyCard(true);
                Global.get().model().user().save(-1);

                swipeBounceAnim = AnimUtil.animateDummy((int) (Constants.baseDuration * 3),
                        new OnCompleteListener() {
                            public void onComplete() {
                                doSwipeBounceAnim_2();
                            }
                        });
            }
        });
    }

    /**
     * Lifts the top card 50 dp with acceleration, then drops it back with a bounce. E.g. y 300 at
     * 2 px per dp goes to 200 and back to 300. It does nothing if there is no top card.
     */
    private void doSwipeBounceAnim_2() {
        if (cards.topCard() == null) {
            return;
        }
        float y = cards.topCard().getY();
        float y2 = cards.topCard().getY() - Env.dpToPx(50f);

        ObjectAnimator anim1 = AnimUtil.makeAnim(cards.topCard(), "y", y, y2,
                (int) (Constants.baseDuration * 1.5), Terps.accelerate(), new OnCompleteListener() {
            public void onComplete() {

            }
        });


        ObjectAnimator anim2 = AnimUtil.makeAnim(cards.topCard(), "y", y2, y,
                (int) (Constants.baseDuration * 2), Terps.bounce(), new OnCompleteListener() {
            public void onComplete() {

            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(anim1, anim2);
        set.start();
        swipeBounceAnim = set;
    }

    /**
     * The bus is registered only while resumed, so events posted while paused are not handled
     * here; onPause unregisters.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Global.get().bus().register(this);
        Global.get().assetScheduler().ping();
        VersionService.ping();
        updateAccessNav();
    }

    /**
     * Shows the access buttons only after the entrance and only at full zoom, and only when touch
     * exploration is on (otherwise they fade out).
     */
    private void updateAccessNav() {
        if (!isAnimatingIn && accessNav != null && !(zoomTransitionValue < 1f)) {
            if (Env.isTouchExplorationEnabled()) {
                // Bottom padding is 4 dp, plus the nav bar height when root extends past the
                // display height and draws behind the navigation bar.
                int padding = (int) Env.dpToPx(4f);
                if (Env.isGteKitkat() && ViewUtil.hasScreenNavBar() && root.getHeight() > Env.displayHeight()) {
                    padding += ViewUtil.getNavBarHeight();
                }
                ViewUtil.setBottomPadding(accessNav, padding);
            }

            if (Env.isTouchExplorationEnabled()) {
                AnimUtil.fadeIn(accessNav);
            } else {
                AnimUtil.fadeOut(accessNav);
            }

        }
    }

    /**
     * Leaving the screen persists dirty progress and restarts the periodic-save counter. It also
     * stops a pending swipe hint so it cannot fire while away.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Global.get().bus().unregister(this);
        if (userLessonVo != null && userLessonVo.isDirty()) {
            activityCounter = 0;
            userLessonVo.saveAndPush();
        }
        AnimUtil.kill(swipeBounceAnim);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes any circle fill overlay left on root by the interaction transition.
        CircleFillLinearAnim.removeIfExists(root);
    }

    /**
     * Kills animations and child components and nulls their fields. Delayed callbacks elsewhere
     * check these fields for null before touching views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnimUtil.kill(currentAnim);
        currentAnim = null;
        if (snapper != null) {
            snapper.kill();
            snapper = null;
        }
        if (root != null) {
            root.setOnTouchListener(null);
            ViewUtil.removeOnGlobalLayoutListener(root, onLayout);
            root = null;
        }
        if (nav != null) {
            nav = null;
        }
        if (cards != null) {
            cards.kill();
            cards = null;
        }
        if (grid != null) {
            grid.kill();
            grid = null;
        }
        if (lessonCompleteView != null) {
            lessonCompleteView.kill();
            lessonCompleteView = null;
        }
        if (imageShareUtil != null) {
            imageShareUtil.kill();
            imageShareUtil = null;
        }
    }

    /**
     * Saves what onCreate reads back: the lesson id, the current absolute card index (only once a
     * lesson is loaded), the bundle id if present, and whether the completion screen was up.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("lessonId", intentLessonId);
        if (lessonVo != null && cards != null) {
            outState.putInt("index", cards.cursor());
        }
        if (StringUtil.hasContent(intentBundleId)) {
            outState.putString("bundleId", intentBundleId);
        }
        if (lessonCompleteView != null) {
            outState.putBoolean("isAtComplete", true);
        }
    }

    /**
     * requestCode 1 is the return from IxActivity launched by launchInteraction; 101 is the return
     * from the recap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) { // returning from an interaction
            switch (resultCode) {
                case 0:
                case 1:
                    // undo circle anim
                    fab.setVisibility(View.INVISIBLE);
                    // Result codes 0 and 1 reverse the circle fill over the accent color, then
                    // reposition and reshow the fab at normal elevation.
                    CircleFillLinearAnim.delayFlag = true;
                    CircleFillLinearAnim.delayFlag = true;
                    currentAnim = CircleFillLinearAnim.reverse(root, fabCenter.x, fabCenter.y,
                            Global.get().currentColorway().accent, Global.get().currentColorway().accent,
                            new OnCompleteListener() {
                                public void onComplete() {
                                    positionFab();
                                    fab.setVisibility(View.VISIBLE);
                                    setFabElevation(defaultFabElevation);
                                }
                            });

                    break;

                case 2:
                    // Result code 2 on the last card disables the UI, so nothing can be tapped
                    // while the dismissal leads into the completion screen.
                    if (cards.currentAbsIndex() >= (lessonVo.totalCards() - 1)) {
                        setUiEnabled(false); // this is the last card
                    }
                    AnimUtil.kill(fabAnim);
                    // For result 2 the fab switches to the check icon. After the reverse fill and
                    // one more base duration, the top card is dismissed automatically.
                    fab.setImageBitmap(Bitmaps.fabCheckBitmap());
                    fab.setVisibility(View.INVISIBLE);
                    CircleFillLinearAnim.delayFlag = true;
                    currentAnim = CircleFillLinearAnim.reverse(root, fabCenter.x, fabCenter.y,
                            Global.get().currentColorway().accent(),
                            Global.get().currentColorway().accent(), new OnCompleteListener() {
                                public void onComplete() {
                                    positionFab();
                                    fab.setVisibility(View.VISIBLE);
                                    setFabElevation(defaultFabElevation);

                                    // then dismiss the top card
                                    currentAnim = AnimUtil.animateDummy(Constants.baseDuration, new
                                            OnCompleteListener() {
                                                @Override
                                                public void onComplete() {
                                                    if (cards != null) {
                                                        cards.dismissTopCard();
                                                        currentAnim = AnimUtil.animateDummy(
                                                                Constants.baseDuration);
                                                    }
                                                }
                                            });

                                }
                            });
                    break;
            }
            // The interaction's vo is cleared from Global for every result of request 1.
            Global.get().setCurrentIxVo(null);
        } else if (requestCode == 101) {
            animateInAfterRecap();
        }
    }

    /**
     * Back handling works as a priority chain. During download it finishes; with no lesson it does
     * nothing, and it also does nothing while an animation runs. Otherwise it closes, in this
     * order, onboarding, the almost-done dialog, the gallery or the grid zoom. Failing those, it
     * steps back a card when past the first, and only then leaves to home.
     */
    @Override
    public void onBackPressed() {
        if (loadingCards != null) {
            finish();
        } else if (lessonVo == null || lessonVo.stacks() == null) {
            return;
        } else if (currentAnim != null && currentAnim.isRunning()) {
            L.v("ignoring back-pressed, anim is running ");
        } else if (cards != null && cards.isAnimating()) {
            L.v("ignoring back-pressed, cards anim is running");
        } else if (onboardingDialog != null && onboardingDialog.getVisibility() == View.VISIBLE) {
            onboardingDialog.hideAndKill();
            onboardingDialog = null;
        } else if (almostDoneDialog.getVisibility() == View.VISIBLE) {
            showOrHideAlmostDoneDialog(false);
            onboardingDialog = null;
        } else if (gallery != null && gallery.getVisibility() == View.VISIBLE) {
            gallery.onBack();
        } else if (grid != null && zoomTransitionValue == LessonCardMetrics.gridCardScaleDown()) {
            grid.onTransitionToCardViewStart();
            currentAnim = grid.animateTo(cards.currentStackIndex(), cards.currentCardIndex(),
                    new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            currentAnim = null;
                            transitionFullyToCardView(true);
                        }
                    });
        } else if (lessonVo != null && cards.currentAbsIndex() > 0 && lessonCompleteView == null) {
            Fa.get().send("LessonTapPrevious", "lessonId", lessonVo.properties().id());
            cards.recallCardOrStack();
        } else {
            if (lessonCompleteView != null) {
                sendCompleteAnalytics("LessonCompleteClose");
            }
            transitionBackToHome();
        }
    }

    /**
     * Shows or hides the almost-done dialog with a 200 ms fade. The body text differs when the
     * user has completed no lessons yet. A visible fab is hidden while the dialog shows and
     * restored on close.
     */
    public void showOrHideAlmostDoneDialog(boolean show) {
        if (show) {
            if (Global.get().model().userLessons().getCompletedLessonIds(false).size() == 0) {
                almostDoneBody.setText(getString(R.string.almost_done_body_first));
            } else {
                almostDoneBody.setText(getString(R.string.almost_done_body));
            }
            currentAnim = AnimUtil.fadeIn(almostDoneDialog, 200);
            almostDoneDialog.bringToFront();
            if (fab.getVisibility() == View.VISIBLE) {
                fabHiddenByAlmostDoneDialog = true;
                AnimUtil.fadeOut(fab, 100); // hide the fab while the dialog is open
            }
        } else {
            currentAnim = AnimUtil.fadeOut(almostDoneDialog, 200);
            if (fabHiddenByAlmostDoneDialog) {
                fabHiddenByAlmostDoneDialog = false;
                AnimUtil.fadeIn(fab);
            }
        }
    }

    /**
     * Closes the almost-done dialog and stays in the lesson.
     */
    public void keepGoingPressed(View v) {
        Fa.get().send("LessonKeepGoing", "lessonId", lessonVo.properties().id());
        showOrHideAlmostDoneDialog(false);
    }

    /**
     * Closes the almost-done dialog and leaves to home.
     */
    public void exitLessonPressed(View v) {
        Fa.get().send("LessonConfirmExit", "lessonId", lessonVo.properties().id());
        showOrHideAlmostDoneDialog(false);
        transitionBackToHome();
    }

    /**
     * Shows a generic file-error alert, then finishes after 2000 ms via a dummy animation held in
     * currentAnim.
     */
    private void showErrorAndExit() {
        ViewUtil.showAlert(this, "Sorry", "A file error occurred.", null);
        currentAnim = AnimUtil.animateDummy(2000, new OnCompleteListener() {
            @Override
            public void onComplete() {
                finish();
            }
        });
    }

    /**
     * Rebuilds the completion screen without animation after a recreate, with the progress and
     * info controls hidden and the nav kept on top.
     */
    private void showLessonCompleteSynchronous() {
        lessonCompleteVo = new LessonCompleteVo(lessonVo.properties(), bundleVo);
        accessNav.setVisibility(View.INVISIBLE);
        lessonCompleteView = (NewLessonCompleteView) ViewUtil.inflateAndAdd(root, R.layout
                .new_lesson_complete);
        nav.setVisibility(View.VISIBLE);
        hideProgressAndInfoButton(false);
        nav.bringToFront();
        lessonCompleteView.populate(lessonCompleteVo);
        lessonCompleteView.showNow();
    }

    /**
     * Runs when the cards run out. On a first completion it stamps the completion time, pushes
     * progress and adds the lesson id to the profile new ids. It fades the lesson UI, announces
     * completion to accessibility, and animates in the completion view, and the continuation
     * re-enables the UI.
     */
    private void transitionToLessonComplete() {
        if (!wasAlreadyCompleted) {
            userLessonVo.setCompletedTimeNow();
            userLessonVo.saveAndPush();
            String lessonId = lessonVo.properties().id();

            Global.get().newIds().profileIds().add(lessonId);
            Global.get().newIds().save();
            L.v("added id to newProfileIds: " + lessonId + " " + Global.get().newIds().profileIds());
        }

        // determine type of lesson complete, then show corresponding screen

        lessonCompleteVo = new LessonCompleteVo(lessonVo.properties(), bundleVo);
        // The UI stays disabled until the completion view's animate-in calls
        // transitionToLessonCompleteContinued.
        setUiEnabled(false);
        AnimUtil.fadeOut(cards.holder());
        if (fab.getVisibility() == View.VISIBLE) {
            AnimUtil.fadeOut(fab);
        }
        if (accessNav.getVisibility() == View.VISIBLE) {
            AnimUtil.fadeOut(accessNav);
        }
        // With touch exploration on, the announcement uses the bonus wording when the lesson has a
        // bonus.
        if (Env.isTouchExplorationEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int id = lessonVo.properties().hasBonus() ? R.string.android_desc_lesson_complete_with_bonus : R.string.android_desc_lesson_complete;
            String desc = getResources().getString(id);
            root.announceForAccessibility(desc);
        }
        lessonCompleteView = (NewLessonCompleteView) ViewUtil.inflateAndAdd(root, R.layout
                .new_lesson_complete);
        // The nav stays above the newly added completion view.
        nav.bringToFront();
        lessonCompleteView.populate(lessonCompleteVo);
        lessonCompleteView.animateIn(transitionToLessonCompleteContinued);
        sendCompleteAnalytics("LessonComplete");
    }

    /**
     * Hides the progress and info controls in the nav and hides their ghost touch targets as well.
     */
    private void hideProgressAndInfoButton(boolean animated) {
        nav.hideProgressAndInfoButton(animated);
        ghostInfoButton.setVisibility(View.GONE);
        ghostProgressBar.setVisibility(View.GONE);
    }

    /**
     * Runs after the completion view animates in: re-enables the UI and hides progress and info
     * with animation.
     */
    private final OnCompleteListener transitionToLessonCompleteContinued = new OnCompleteListener() {
        @Override
        public void onComplete() {
            setUiEnabled(true);
            hideProgressAndInfoButton(true);
            int d = (int) (Constants.baseDuration * .7);

            List<Animator> list = new ArrayList<>();

            list.add(ObjectAnimator.ofFloat(lessonCompleteView, "y", new float[]{
                    lessonCompleteView.getY(),
                    lessonCompleteView.getY() - 0f,
            }).setDuration(d));

            AnimatorSet set = new AnimatorSet();
            set.playTogether(list);
            set.start();
            currentAnim = set;
        }
    };

    /**
     * Leaves the lesson: disables input, closes the menu, and fades the nav, cards, fab,
     * completion view and (if visible) access nav together over 0.7 base durations before
     * finishing.
     */
    private void transitionBackToHome() {
        setUiEnabled(false);
        hideMenu();

        ixPrompt.setVisibility(View.INVISIBLE);

        int d = (int) (Constants.baseDuration * .7);

        List<Animator> list = new ArrayList<>();

        list.add(ObjectAnimator.ofFloat(nav, "alpha", new float[]{1, 0}).setDuration(d));
        list.add(ObjectAnimator.ofFloat(cards.holder(), "alpha", new float[]{1, 0}).setDuration(d));
        list.add(ObjectAnimator.ofFloat(fab, "alpha", new float[]{1, 0}).setDuration(d));

        if (lessonCompleteView != null) {
            list.add(ObjectAnimator.ofFloat(lessonCompleteView, "alpha", new float[]{1, 0}).setDuration(d));
        }

        if (accessNav.getVisibility() == View.VISIBLE) {
            list.add(ObjectAnimator.ofFloat(accessNav, "alpha", 1, 0).setDuration(d));
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(list);
        set.start();
        currentAnim = set;

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Intent i = new Intent();
                // Root's background must be a ColorDrawable, which holds because it is only ever
                // set through setBackgroundColor. The color is returned so the caller can continue
                // with it.
                int c = ((ColorDrawable) root.getBackground()).getColor();
                i.putExtra("resultBgColor", c); // handed back via onActivityResult
                setResult(RESULT_OK, i);
                finish();
                // Disables the system exit animation because the fade already happened.
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Builds the grid lazily for a zoom-out. It is inserted just below snackHolder so snacks stay
     * on top, and the header is re-added last so it draws above the grid.
     */
    private void initGrid() {
        grid = new LessonGrid(this);
        root.addView(grid, root.indexOfChild(snackHolder));
        ViewUtil.setDimensions(grid, -1f, -1f); // match parent
        grid.populate(lessonVo, bundleVo);
        int stackIndex = cards.currentStackIndex();
        int cardIndex = cards.currentCardIndex();
        // The grid highlights the card currently on screen.
        grid.setRowAndCard(stackIndex, cardIndex);
        grid.setPivotX(LessonCardMetrics.lessonRootWidth() / 2f);
        ViewUtil.removeView(gridHeader);
        root.addView(gridHeader);
        gridHeader.setVisibility(View.VISIBLE);
        gridHeader.setTransitionValue(1f);

        // Grid and card holder share a pivot at the centre of the card area, e.g. navBottom 200
        // and card height 800 give pivot y 600, so both scale about the same point.
        float pivotY = LessonCardMetrics.navBottom() + LessonCardMetrics.scaledCardFullHeight() / 2f;
        grid.setPivotY(pivotY);
        cards.holder().setPivotY(pivotY);

        // The grid's transition start uses the stored cursor (furthest card reached), not the card
        // on screen.
        int idx = userLessonVo.cursor();
        int[] ints = lessonVo.absoluteIndexToStackAndCard(idx);
        grid.onTransitionToGridStart(ints[0], ints[1]);
    }

    /**
     * Zooms from the current zoom value back to 1, and when done discards the grid entirely, clips
     * children again and shows the fab for an interaction card. Zoom-in from the grid is slower
     * (1.5 base durations) than a released pinch.
     */
    private void transitionFullyToCardView(boolean fromZoom) {
        if (grid == null) {
            return;
        }

        // Progress is refreshed first, since a grid tap may have moved the cards.
        updateProgress(cards.currentAbsIndex());

        cards.setVisibility(View.VISIBLE);
        cards.holder().setVisibility(View.VISIBLE);
        for (int i = 0; i < cards.holder().getChildCount(); i++) {
            cards.holder().getChildAt(i).setVisibility(View.VISIBLE);
        }

        ValueAnimator v = ValueAnimator.ofFloat(zoomTransitionValue, 1f);
        if (fromZoom) {
            v.setDuration((int) (Constants.baseDuration * 1.5));
            v.setInterpolator(Terps.accelerateDecelerate());
        } else {
            v.setDuration(Constants.baseDuration);
            v.setInterpolator(Terps.decelerate());
        }
        v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                setZoomTransitionValue((float) animator.getAnimatedValue());
            }
        });
        v.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (grid != null) {
                    grid.setVisibility(View.INVISIBLE);
                    grid.onTransitionToCardViewComplete();
                    grid.kill();
                    grid = null;
                }

                root.setClipChildren(true);
                gridHeader.setVisibility(View.INVISIBLE);

                if (cards.topCard() != null && cards.topCard() instanceof LessonIxCard) {
                    showFab();
                }
                updateAccessNav();
            }
        });
        v.start();
        currentAnim = v;

        // Access buttons fade back in over two base durations when touch exploration is on.
        if (Env.isTouchExplorationEnabled()) {
            AnimUtil.fadeIn(accessNav, Constants.baseDuration * 2);
        }
    }

    /**
     * Zooms out to the grid. Doing so counts as having seen the zoom onboarding, so that dialog is
     * not offered afterwards.
     */
    private void transitionFullyToGridView() {
        if (!Global.get().model().user().hasDialogLessonZoomShown()) {
            Global.get().model().user().setDialogLessonZoomShown(true);
            Global.get().model().user().save(-1);
        }

        if (grid == null) {
            L.d("grid was null");
            initGrid();
        }

        // The interaction prompt is hidden so it does not show over the grid.
        ixPrompt.setVisibility(View.INVISIBLE);

        // Children may draw outside their bounds while scaled.
        root.setClipChildren(false);
        int d = Constants.baseDuration;
        ValueAnimator v = ValueAnimator.ofFloat(zoomTransitionValue, LessonCardMetrics.gridCardScaleDown());
        v.setDuration(d);
        v.setInterpolator(Terps.decelerate());
        v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                setZoomTransitionValue((float) animator.getAnimatedValue());
            }
        });
        v.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (lessonVo != null) {
                    Fa.get().send("LessonZoomOut", "lessonId", lessonVo.properties().id());
                }

                // When fully zoomed out, the cards are hidden and the grid is told which row is
                // current.
                if (cards != null) {
                    cards.setVisibility(View.INVISIBLE);
                    if (grid != null) {
                        grid.onTransitionToGridComplete(cards.currentStackIndex());
                    }
                }
            }
        });
        v.start();
        currentAnim = v;
    }

    /**
     * Single setter for the zoom state: scales the card holder, fades the nav, and when a grid
     * exists scales and fades it and slides the header. All pinch and zoom animations go through
     * here.
     */
    private void setZoomTransitionValue(float value) {
        zoomTransitionValue = value;
        cards.holder().setScaleX(zoomTransitionValue);
        cards.holder().setScaleY(zoomTransitionValue);
        // Nav alpha follows value from .80 to 1 and is clamped, e.g. value .9 gives alpha .5 and
        // anything below .8 gives 0.
        float navAlpha = MathUtil.clamp(MathUtil.normalize(value, .80f, 1f), 0f, 1f);
        nav.setAlpha(navAlpha);
        if (grid != null) {
            // map the card scale (1 down to gridCardScaleDown) onto the grid's scale
            // (1 / gridCardScaleDown down to 1), so the grid meets the cards at grid view
            float ds = LessonCardMetrics.gridCardScaleDown();
            // E.g. with a grid scale-down of .5, card value 1 gives grid scale 2, .75 gives 1.5
            // and .5 gives 1.
            float scale = MathUtil.map(zoomTransitionValue, 1f, ds, 1f / ds, 1f);

            grid.setScaleX(scale);
            grid.setScaleY(scale);
            float gridAlpha = .33f;
            // Grid alpha rises as value falls from .90 toward .33 and is clamped to 0..1, so the
            // grid is invisible during the first part of a pinch.
            gridAlpha = MathUtil.clamp(MathUtil.normalize(value, .90f, gridAlpha), 0f, 1f);
            grid.setAlpha(gridAlpha);

            // grid header
            float hc = .25f;
            // The header offset moves from 0 at value .25 to -1.05 header heights at value .5
            // (clamped). Near card view the header therefore sits just above the top edge, off
            // screen.
            float ht = .5f;
            float p = MathUtil.map(value, hc, ht, 0f, -1.05f, true);

            float y = p * gridHeader.getHeight();
            if (Env.isGteKitkat()) {
                y += ViewUtil.getStatusBarHeight(this);
            }
            gridHeader.setY(y);
        }
    }

    /**
     * Scrolling the grid up hides the header (target 0) and scrolling down reveals it (target 1).
     * Any header tween in progress is killed and restarted from its current value.
     */
    @Subscribe
    public void onGridScroll(LessonGrid.ScrollDirEvent evt) {
        final float t = evt.direction == LessonGrid.ScrollDirection.UP ? 0 : 1;
        AnimUtil.kill(gridHeaderAnim);
        gridHeaderAnim = ValueAnimator.ofFloat(gridHeader.transitionValue(), t);
        gridHeaderAnim.setDuration(Constants.baseDuration);
        gridHeaderAnim.setInterpolator(Terps.fastOutSlowIn());
        gridHeaderAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                gridHeader.setTransitionValue((float) animation.getAnimatedValue());
            }
        });
        gridHeaderAnim.start();
    }

    /**
     * Launches the top card's interaction when it is an interaction card; otherwise it only logs.
     */
    private void launchInteractionForTopCard() {
        if (cards.topCard() != null && cards.topCard() instanceof LessonIxCard) {
            LessonIxCardVo vo = (LessonIxCardVo) cards.topCard().vo();
            launchInteraction(vo.interactionId());
        } else {
            L.v("Top view is not an IX view");
        }
    }

    /**
     * Starts an interaction by growing an accent circle from the fab centre over root, then
     * opening IxActivity with request code 1. An unknown id logs and returns before any visual
     * change.
     */
    private void launchInteraction(String ixId) {
        IxVo ixVo = lessonVo.getIxVoById(ixId);
        if (ixVo == null) {
            L.e("ERROR: No interaction vo exists with id " + ixId);
            return;
        }
        Global.get().setCurrentIxVo(ixVo);

        int ixIndex = lessonVo.getIxIndexById(ixId);
        // The first interaction in the lesson is passed as a quick start. Later interactions that
        // do not save are passed as body interactions.
        final boolean isQuickStart = ixIndex == 0;
        final boolean isBodyInteraction = ixIndex > 0 && !ixVo.shouldSave();

        // Flat and hidden so the circle fill draws over where the fab was.
        setFabElevation(0);
        fab.setVisibility(View.INVISIBLE);
        // Below Lollipop the fab is also moved far off screen.
        if (Env.isLtLollipop()) {
            fab.setX(-1000);
        }
        currentAnim = CircleFillLinearAnim.forward(root, fabCenter.x, fabCenter.y,
                Global.get().currentColorway().accent(), Global.get().currentColorway().accent(),
                new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        ixPrompt.setVisibility(View.INVISIBLE);
                        Intent i = new Intent(NewLessonActivity.this, IxActivity.class);
                        // True when the stored cursor is past the current card, i.e. the user
                        // already went beyond this interaction.
                        boolean hasAlreadyVisited = userLessonVo.cursor() > cards.cursor() ? true : false;

                        i.putExtra("lessonId", lessonVo.properties().id());
                        i.putExtra("hasAlready", hasAlreadyVisited);
                        i.putExtra("isQuickStart", isQuickStart);
                        i.putExtra("isBodyInteraction", isBodyInteraction);

                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(i, 1);
                    }
                });
    }

    /**
     * Receives drag and pinch-scaling callbacks from the cards container.
     */
    LessonCards.Delegate cardsDelegate = new LessonCards.Delegate() {
        @Override
        public void onDrag(float dx) {
            if (ixPrompt.getVisibility() == View.VISIBLE) {
                // Prompt alpha grows with horizontal drag distance, reaching 1 at 40% of the card
                // width. E.g. width 1000 and dx 200 give alpha .5.
                float p = Math.abs(dx) / cards.getWidth() * 2.5f;
                p = Math.min(p, 1f);
                ixPrompt.setAlpha(p);
            }
        }

        @Override
        public void updateIxPrompt(boolean showing) {
            if (showing) {
                ixPrompt.setVisibility(View.VISIBLE);
                ixPrompt.setAlpha(0f);
            } else {
                ixPrompt.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onScalingStart() {
            // A pinch starts: the fab hides, the grid is built if needed, the access nav fades,
            // the zoom value is reset to 1, and clipping is turned off.
            if (fab.getVisibility() == View.VISIBLE) {
                hideFab();
            }
            if (grid == null) {
                initGrid();
            }

            if (accessNav.getVisibility() == View.VISIBLE) {
                AnimUtil.fadeOut(accessNav, Constants.baseDuration);
            }


            setZoomTransitionValue(1f); // will set zoomTransitionValue to 1

            root.setClipChildren(false);
        }

        @Override
        public void onScalingChange(float value) {
            // The pinch value never goes below the fully zoomed-out grid scale.
            if (value < LessonCardMetrics.gridCardScaleDown()) {
                value = LessonCardMetrics.gridCardScaleDown();
            }
            setZoomTransitionValue(value);
        }

        @Override
        public void onScalingEnd(boolean toGrid) {
            // Released pinch: it either completes to the grid or springs back to card view.
            if (toGrid) {
                transitionFullyToGridView();
            } else {
                transitionFullyToCardView(false);
            }
        }
    };

    /**
     * Opens the share menu over the cards. Card swipes are off, a tap on the cards closes the
     * menu, and the controls behind it are hidden from accessibility. It does nothing without a
     * top card.
     */
    private void showMenu() {
        if (cards.topCard() == null || menu == null) {
            return;
        }
        menuItemShareLesson.setVisibility(View.VISIBLE);
        menu.bringToFront();

        cards.removeTouchListener();

        cards.setOnClickListener(onCardsClickAfterMenu);
        ViewCompat.setImportantForAccessibility(cards, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        ViewCompat.setImportantForAccessibility(accessNav, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        ViewCompat.setImportantForAccessibility(ghostBackButton, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(ghostShareButton, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(ghostProgressBar, View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        menu.setVisibility(View.VISIBLE);
        // Menu height is read now that it is visible, and the animation grows to it.
        final int fh = menu.getHeight();

        menu.setAlpha(0f);
        menuItemShareCard.setVisibility(View.INVISIBLE);
        menuItemShareLesson.setVisibility(View.INVISIBLE);

        // grow the menu open while fading it in
        final int d1 = (int) (Constants.baseDuration * .66);
        // Width grows with the square of progress and height linearly, e.g. at p .5 the menu is
        // 25% wide and 50% tall, so it opens downward first and then widens.
        ValueAnimator v = ValueAnimator.ofFloat(0f, 1f);
        v.setDuration(d1);
        v.setInterpolator(Terps.bez50());
        v.start();
        v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                float p = (float) anim.getAnimatedValue();
                float w = p * p * defaultMenuWidth;
                float h = p * fh;
                ViewUtil.setDimensions(menu, w, h);
                menu.setAlpha(p);
            }
        });
        currentAnim = v;

        menuItemShareLesson.setAlpha(0f);
        // The items fade in staggered at 70% and 85% of the open duration.
        AnimUtil.fadeIn(menuItemShareLesson, Constants.baseDuration / 2, (int) (d1 * .7));

        menuItemShareCard.setAlpha(0f);
        AnimUtil.fadeIn(menuItemShareCard, Constants.baseDuration / 2, (int) (d1 * .85));
    }

    /**
     * Reverses showMenu: fades the menu, restores card swipes and accessibility of cards, access
     * nav and ghost buttons. Root itself is marked not important for accessibility.
     */
    private void hideMenu() {
        AnimUtil.fadeOut(menu, Constants.baseDuration / 2);
        cards.setOnClickListener(null);
        cards.setTouchListener();
        ViewCompat.setImportantForAccessibility(root, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(cards, View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        ViewCompat.setImportantForAccessibility(accessNav, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setImportantForAccessibility(ghostBackButton, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setImportantForAccessibility(ghostShareButton, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setImportantForAccessibility(ghostProgressBar, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * Opens the text share for the whole lesson, tagged as coming from the lesson menu.
     */
    private void doLessonShare() {
        String id = lessonVo.properties().id();
        String title = lessonVo.properties().title();
        Fa.get().send("LessonShareLessonOpen", "lessonId", id);
        TextShareUtil.doLessonShare(this, id, title, TextShareUtil.LessonShareType.LESSON_MENU);
    }

    private void showFab() {
        showFab(false);
    }

    /**
     * Scales the fab up (or snaps it, when immediate) with an overshoot. It waits while an
     * onboarding dialog is visible, and onOnboardDialogClosed shows it later. The icon is a check
     * when the top card can advance and a play icon otherwise.
     */
    private void showFab(boolean immediate) {
        AnimUtil.kill(fabAnim);
        if (onboardingDialog != null && onboardingDialog.getVisibility() == View.VISIBLE) {
            return; // wait until the onboarding dialog is closed
        }
        positionFab();
        fab.setBackgroundTintList(ColorStateList.valueOf(Global.get().currentColorway().accent));
        Bitmap bitmap = cards.canTopCardAdvance() ?
                Bitmaps.fabCheckBitmap() : Bitmaps.fabPlayBitmap();
        fab.setImageBitmap(bitmap);
        fab.setVisibility(View.VISIBLE);
        fab.setAlpha(1f);
        int d = immediate ? 0 : FAB_SHOW_DURATION;
        fabAnim = AnimUtil.animateScale(fab, fab.getScaleX(), 1, d, 0, Terps.overshoot(), true);
        fabAnim.start();
    }

    /**
     * Places the fab inside the bottom-right of the card area and updates fabCenter. E.g. root
     * 1080 wide, card 900 wide, fab 150 and 10 px units give x = 990 − 150 − 30 = 810. With
     * navBottom 200 and card height 1200, y = 200 + 1200 − 90 − 75 = 1235.
     */
    private void positionFab() {
        if (root == null) {
            return;
        }
        setFabElevation(defaultFabElevation);
        float w = fab.getWidth();

        // Below Lollipop the width used is 85% and y is raised by 19% of it, to allow for the
        // older fab's size.
        if (Env.isLtLollipop()) {
            w *= .85f;
        }

        float rightX = root.getWidth() / 2f + LessonCardMetrics.scaledCardFullWidth() / 2f;
        float x = rightX - w - 3 * LessonCardMetrics.pxPerScaledGridUnit();
        float y = LessonCardMetrics.navBottom() +
                LessonCardMetrics.scaledCardFullHeight() -
                2 * LessonCardMetrics.pxPerScaledGridUnit() -
                7 * LessonCardMetrics.pxPerScaledGridUnit() -
                w / 2; //fab pivot is center

        if (Env.isLtLollipop()) {
            y -= w * .19f / 1;
        }

        fab.setX(x);
        fab.setY(y);
        fabCenter.x = x + fab.getWidth() / 2f;
        fabCenter.y = y + fab.getHeight() / 2f;
    }

    /**
     * Scales the fab to zero with deceleration and makes it invisible at the end, so it no longer
     * takes clicks.
     */
    public void hideFab() {
        AnimUtil.kill(fabAnim);
        fabAnim = AnimUtil.animateScale(fab, fab.getScaleX(), 0f, FAB_HIDE_DURATION, 0, Terps.decelerate());
        fabAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fab.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Home button. It first offers the almost-done popup when the user is at least halfway (index
     * ≥ total/2 with integer division, e.g. index 7 of 15), not completed before, and not on the
     * completion screen. Otherwise it leaves, animating the completion view out first if shown.
     */
    private View.OnClickListener onUiBackButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean showAlmostDonePopup = cards != null && cards.currentAbsIndex() >= lessonVo.totalCards() / 2 && !wasAlreadyCompleted && almostDoneDialog.getVisibility() != View.VISIBLE &&
                    lessonCompleteView == null;
            if (showAlmostDonePopup) {
                showOrHideAlmostDoneDialog(true);
                Fa.get().send("LessonExitDialog", "lessonId", lessonVo.properties().id());
            } else {
                if (lessonCompleteView != null) {
                    animateOutLessonCompleteView(new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            transitionBackToHome();
                        }
                    });
                    sendCompleteAnalytics("LessonCompleteClose");
                } else {
                    transitionBackToHome();
                    Fa.get().send("LessonHitHome", "lessonId", lessonVo.properties().id());
                }
            }
        }
    };

    /**
     * On the completion screen the lesson is shared directly; otherwise the share menu opens.
     */
    private View.OnClickListener onShareButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (lessonCompleteView != null && lessonCompleteView.getVisibility() == View.VISIBLE) {
                // don't show menu
                doLessonShare();
            } else {
                Fa.get().send("LessonShareMenu", "lessonId", lessonVo.properties().id());
                showMenu();
            }
        }
    };


    /**
     * Zoom-out button, ignored on the completion screen; same steps as a pinch start, then a full
     * zoom to the grid.
     */
    private View.OnClickListener onInfoButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (lessonCompleteView == null) {
                Fa.get().send("LessonZoomOutButton", "lessonId", lessonVo.properties().id());

                if (fab.getVisibility() == View.VISIBLE) {
                    hideFab();
                }
                if (grid == null) {
                    initGrid();
                }

                if (accessNav.getVisibility() == View.VISIBLE) {
                    AnimUtil.fadeOut(accessNav, Constants.baseDuration);
                }

                transitionFullyToGridView();
            }
        }
    };

    /**
     * Long press shows the content description as a tooltip and consumes the event.
     */
    private View.OnLongClickListener onButtonLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v.getContentDescription() != null) {
                ViewUtil.showToolTipToast(v, v.getContentDescription().toString());
            }
            return true;
        }
    };

    /**
     * Tapping progress shows the zoom onboarding, only while it has never been shown and not on
     * the completion screen.
     */
    private View.OnClickListener onProgressClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (lessonCompleteView == null &&
                    !Global.get().model().user().hasDialogLessonZoomShown()) {
                showOnboardingDialog(LessonOnboardingDialog.Type.ZOOM, 0);
            }
        }
    };

    /**
     * The card id sent to analytics is the absolute card index.
     */
    private View.OnClickListener onMenuItemShareCard = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String lessonId = lessonVo.properties()
                    .id();
            Fa.get().send("LessonShareOpen", "lessonId", lessonId, "cardId",
                    Integer.toString(cards.cursor()));
            hideMenu();
            doCardShare(ShareInfo.Type.CARD_FROM_LESSON);
        }
    };

    private View.OnClickListener onMenuItemShareLesson = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideMenu();
            doLessonShare();
        }
    };

    private View.OnClickListener onCardsClickAfterMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideMenu();
        }
    };

    /**
     * The fab only acts when the top card is an interaction card.
     */
    private View.OnClickListener onFabClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LessonCard card = cards.topCard();
            if (card != null && card instanceof LessonIxCard) {
                String id = ((LessonIxCardVo) card.vo()).interactionId();
                launchInteraction(id);
            }
        }
    };

    /**
     * Any view other than the previous button counts as next.
     */
    private View.OnClickListener onAccessNavButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == accessPrevious) {
                cards.recallCardOrStack();
            } else {
                cards.dismissTopCard();
            }
        }
    };

    /**
     * One-shot layout handler: removes itself first so it runs once. It then either restores the
     * completion screen or records root and nav metrics, prepares the cards, places the prompt,
     * measures the menu and continues with the download or card placement.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onLayout = new ViewTreeObserver
            .OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            ViewUtil.removeOnGlobalLayoutListener(root, onLayout);
            if (isLessonCompleteReinstantiation) {
                showLessonCompleteSynchronous();
            } else {
                LessonCardMetrics.setLessonRootWidth(root.getWidth());
                LessonCardMetrics.setLessonRootHeight(root.getHeight());
                LessonCardMetrics.setNavBottom(nav.getY() + nav.getHeight());

                cards.onLayoutReady();
                if (loadingCards != null) {
                    loadingCards.onLayoutReady();
                }
                // The prompt sits two prompt heights above the bottom of the card area.
                float y = LessonCardMetrics.navBottom() + LessonCardMetrics.scaledCardFullHeight() -
                        ixPrompt.getHeight() * 2f; // tricky. text is not positioned relative to view yet.
                ixPrompt.setY(y);

                ixPrompt.setVisibility(View.VISIBLE);

                // Read before showMenu ever resizes the menu.
                defaultMenuWidth = menu.getWidth();

                if (lessonVo == null) {
                    doDownload();
                } else {
                    initPostLayoutAndLessonVo();
                }
            }
        }
    };

    /**
     * The cursor only moves forward: going back from card 5 to 3 leaves the cursor at 5 but shows
     * the percent for 3. Changes are only marked dirty; saving happens periodically, on pause or
     * on completion.
     */
    private void updateProgress(int index) {
        if (index > userLessonVo.cursor()) {
            userLessonVo.setCursor(index);
            userLessonVo.setDirty();
        }
        float p = userLessonVo.apparentPercent(index);
        nav.setProgress(p);
        updateProgressGhostButton(p);
    }

    /**
     * Fills the "@%" placeholder of the progress description with the whole percent followed by a
     * space; e.g. 0.456 becomes "45 ".
     */
    private void updateProgressGhostButton(float value) {
        String fVal = getResources().getString(R.string.android_desc_lesson_nav_progress);
        int percentAsInt = (int) (value * 100);
        String target = percentAsInt + " ";
        fVal = fVal.replace("@%", target);
        ghostProgressBar.setContentDescription(fVal);
        ghostProgressBar.setFocusable(true);
    }

    /**
     * Removes the gallery and restores accessibility for the controls that launchGallery hid.
     */
    @Subscribe
    public void onGalleryClose(GalleryClosedEvent evt) {
        if (gallery != null) {
            L.v("lesson - gallery closed itself");
            root.removeView(gallery);
            gallery.kill();
            gallery = null;
        }
        ViewCompat.setImportantForAccessibility(ghostBackButton, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setImportantForAccessibility(ghostShareButton, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setImportantForAccessibility(ghostProgressBar, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setImportantForAccessibility(accessNav, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setImportantForAccessibility(cards, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * Shares an image of the top card. The first share creates the overlay in root's parent (which
     * must be a FrameLayout) and waits a moment before sharing, rechecking that the activity and
     * top card still exist.
     */
    private void doCardShare(final ShareInfo.Type type) {
        final ShareInfo info = new ShareInfo(type);

        info.contentView = cards.topCard();
        info.lessonId = lessonVo.properties().id();
        info.lessonCardIndex = cards.currentAbsIndex();
        if (imageShareUtil == null) {
            imageShareUtil = new ImageShareUtil((FrameLayout) root.getParent());
            AnimUtil.animateDummy(1, new OnCompleteListener() { // overlay needs time to figure out its size
                @Override
                public void onComplete() {
                    if (root == null || cards == null || cards.topCard() == null) {
                        return;
                    }
                    imageShareUtil.doShare(info);
                }
            });
        } else {
            imageShareUtil.doShare(info);
        }
    }

    /**
     * The account was not found, so any animation stops and the user is signed out.
     */
    @Subscribe
    public void onUserNotFound(ServiceScheduler.UserNotFoundEvent e) {
        AnimUtil.kill(currentAnim);
        AppUtil.doSignOut(this, true);
    }

    /**
     * Only phase 1 of a grid card click is handled. The cards jump to the chosen card and the zoom
     * returns to card view; analytics fire only when a different card was chosen.
     */
    @Subscribe
    public void onGridCardClickEvent(LessonGridCardClickEvent evt) {
        if (evt.phase != 1) {
            return;
        }
        if (grid == null) {
            return;
        }
        boolean selectedCurrentCard =
                evt.rowIndex == cards.currentStackIndex() && evt.cardIndex == cards.currentCardIndex();
        if (!selectedCurrentCard) {
            Fa.get().send("LessonZoomSelect", "lessonId", lessonVo.properties().id());
        }
        cards.setCurrentStackAndCard(evt.rowIndex, evt.cardIndex);
        grid.onTransitionToCardViewStart();
        transitionFullyToCardView(true);
    }

    /**
     * Opens the gallery over the lesson and hides the controls beneath it from accessibility until
     * onGalleryClose.
     */
    @Subscribe
    public void launchGallery(GalleryThumbClickEvent evt) {
        gallery = (Gallery) ViewUtil.inflateAndAdd(root, R.layout.lesson_gallery);
        gallery.populate(evt);

        ViewCompat.setImportantForAccessibility(ghostBackButton, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        ViewCompat.setImportantForAccessibility(ghostShareButton, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        ViewCompat.setImportantForAccessibility(ghostProgressBar, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        ViewCompat.setImportantForAccessibility(accessNav, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        ViewCompat.setImportantForAccessibility(cards, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    /**
     * Main reaction to card events, which keeps the fab, progress, periodic saves, grid thumbnails
     * and onboarding in step with the cards. isCurrentIx is read once, before handling, from the
     * top card at event time.
     */
    @Subscribe
    public void onLessonCardsEvent(final LessonCardsEvent evt) {
        if (root == null) {
            return;
        }

        boolean isCurrentIx = cards.topCard() != null && cards.topCard() instanceof LessonIxCard;

        switch (evt.type) {
            case DismissStart:
                // Progress moves as soon as a dismissal starts, using the cursor carried by the
                // event.
                updateProgress(evt.cursor);
                if (isCurrentIx) {
                    hideFab();
                }
                break;

            case DismissFinish:
                if (isCurrentIx) {
                    showFab();
                }

                // periodically persist progress
                activityCounter++;
                // Saves and pushes on the sixth dismiss/recall since the last save, if there is
                // unsaved progress.
                if (activityCounter > 5 && userLessonVo.isDirty()) {
                    activityCounter = 0;
                    userLessonVo.saveAndPush();
                }

                // request a grid thumbnail of the current card if it doesn't exist yet
                if (cards.topCard() != null) {
                    // Requests a grid thumbnail for the new current card only if none is stored
                    // yet.
                    boolean gridThumbExists = LessonGrid.doesThumbExist(lessonVo.properties().id(),
                            cards.currentStackIndex(), cards.currentCardIndex());
                    if (!gridThumbExists) {
                        LessonGridCardSnapper.Request req =
                                new LessonGridCardSnapper.Request(
                                        lessonVo.properties().id(),
                                        true,
                                        cards.currentStackIndex(),
                                        cards.currentCardIndex(),
                                        true
                                );
                        Global.get().bus().post(req);
                    }
                }

                // Pin onboarding takes precedence over zoom onboarding; each appears after two
                // base durations.
                if (pinDialogTest()) {
                    Fa.get().send("EducationTeachPin");
                    showOnboardingDialog(LessonOnboardingDialog.Type.PIN,
                            (int) (Constants.baseDuration * 2));
                } else if (zoomDialogTest()) {
                    showOnboardingDialog(LessonOnboardingDialog.Type.ZOOM,
                            (int) (Constants.baseDuration * 2));
                }


                int idx = cards.currentAbsIndex();
                L.v("card index: " + idx);
                break;

            case AnimInComplete:
                // First point where the cards accept input on the animated entrance path.
                setUiEnabled(true); // cards finished animating in; allow interaction
                if (isCurrentIx) {
                    showFab();
                    if (shouldRunInteractionOnStartup) {
                        shouldRunInteractionOnStartup = false;
                        launchInteractionForTopCard();
                    }
                }
                if (!LessonGrid.doesThumbExist(lessonVo.properties().id(),
                        cards.currentStackIndex(), cards.currentCardIndex())) {
                    LessonGridCardSnapper.Request req =
                            new LessonGridCardSnapper.Request(
                                    lessonVo.properties().id(),
                                    true,
                                    cards.currentStackIndex(),
                                    cards.currentCardIndex(),
                                    true
                            );
                    Global.get().bus().post(req);
                }

                // A user who has never swiped gets the swipe hint instead of zoom onboarding.
                if (Global.get().model() != null && !Global.get().model().user().hasSwipedAnyCard()) {
                    doSwipeBounceAnim();
                } else if (zoomDialogTest()) {
                    showOnboardingDialog(LessonOnboardingDialog.Type.ZOOM,
                            (int) (Constants.baseDuration * 2));
                }
                break;

            case RecallStart:
                updateProgress(evt.cursor);
                // The fab also hides when the card coming back (second card) is an interaction
                // card.
                boolean hasIxSecond = cards.secondCard() != null && cards.secondCard() instanceof
                        LessonIxCard;
                if (hasIxSecond || isCurrentIx) {
                    hideFab();
                }
                break;

            case RecallFinish: // recall
                if (isCurrentIx) {
                    showFab();
                }
                // Three or more recalls in a row suggest searching, so zoom onboarding is shown at
                // once if not seen yet.
                if (cards.numConsecutiveRecalls() >= 3 && !Global.get().model().user()
                        .hasDialogLessonZoomShown()) {
                    Fa.get().send("EducationTeachZoom");
                    showOnboardingDialog(LessonOnboardingDialog.Type.ZOOM, 0);
                }

                activityCounter++;
                if (activityCounter > 5 && userLessonVo.isDirty()) {
                    activityCounter = 0;
                    userLessonVo.saveAndPush();
                }
                break;


            case DragStart:
                AnimUtil.kill(swipeBounceAnim);
                if (isCurrentIx) {
                    hideFab();
                } else {
                    if (fab.getVisibility() == View.VISIBLE) { // sanity check
                        L.w("fab is showing when it shouldn't");
                        hideFab();
                    }
                }
                break;

            case DragSnapBackFinish:
                // The fab returns only at full zoom, so it stays hidden if the snap-back happened
                // mid-pinch.
                if (isCurrentIx && zoomTransitionValue == 1) {
                    showFab();
                }
                break;

            case TapToRevealSelect:
                Fa.get().send("LessonTapToReveal", "lessonId", lessonVo.properties().id());
                break;

            case FailedSwipe:
                Fa.get().send("LessonFailedSwipe", "lessonId", lessonVo.properties().id());
                if (swipeDialogTest()) {
                    Fa.get().send("EducationTeachSwipe");
                    showOnboardingDialog(LessonOnboardingDialog.Type.SWIPE, 0);
                }
                break;

            case Pinned:
                // Pin and unpin share one snack counter, so at most three such snacks appear in
                // total.
                if (Global.get().pinSnackCount() < 3) {
                    Global.get().setPinSnackCount(Global.get().pinSnackCount() + 1);
                    SnackUtil.show(snackHolder, R.string.card_pinned);
                }
                if (!Global.get().model().user().hasDialogLessonPinShown()) {
                    showOnboardingDialog(LessonOnboardingDialog.Type.PIN, Constants.baseDuration * 2);
                }
                break;

            case Unpinned:
                if (Global.get().pinSnackCount() < 3) {
                    Global.get().setPinSnackCount(Global.get().pinSnackCount() + 1);
                    SnackUtil.show(snackHolder, R.string.card_unpinned);
                }
                break;

            case ShouldDismiss:
                // Tap-to-advance is ignored while an animation runs or when the top card cannot
                // advance yet.
                if ((currentAnim != null && currentAnim.isRunning()) || !cards.canTopCardAdvance()) {
                    return;
                }
                cards.topCard().performClick();
                cards.dismissTopCard();

                Fa.get().send("LessonTapNext", "lessonId", lessonVo.properties().id());
                break;

            case ShouldRecall:
                // Tap-to-go-back is ignored while an animation runs or on the first card.
                if ((currentAnim != null && currentAnim.isRunning()) || cards.currentAbsIndex() <= 0) {
                    return;
                }
                cards.topCard().performClick();
                cards.recallCardOrStack();

                Fa.get().send("LessonTapPrevious", "lessonId", lessonVo.properties().id());
                break;
        }


    }

    /**
     * Enables or disables every user control at once: the card holder, ghost buttons and access
     * buttons.
     */
    private void setUiEnabled(boolean enable) {
        cards.holder().setEnabled(enable);
        ghostBackButton.setEnabled(enable);
        ghostShareButton.setEnabled(enable);
        ghostProgressBar.setEnabled(enable);
        ghostInfoButton.setEnabled(enable);

        accessNext.setEnabled(enable);
        accessPrevious.setEnabled(enable);
    }

    /**
     * Blocks touches on root while the completion view animates out, then runs the caller's
     * continuation.
     */
    private void animateOutLessonCompleteView(final OnCompleteListener onComplete) {
        root.setInterceptTouchEvents(true);
        AnimUtil.fadeOut(nav);
        lessonCompleteView.animateOut(new OnCompleteListener() {
            @Override
            public void onComplete() {
                root.setInterceptTouchEvents(false);
                onComplete.onComplete();
            }
        });
    }

    /**
     * Returning from the recap re-shows the completion view with touches blocked until it settles.
     * It does nothing if there is no completion view.
     */
    private void animateInAfterRecap() {
        if (lessonCompleteView == null) {
            return;
        }
        root.setInterceptTouchEvents(true);
        hideProgressAndInfoButton(false);
        AnimUtil.fadeIn(nav);
        lessonCompleteView.animateInAfterRecap(new OnCompleteListener() {
            @Override
            public void onComplete() {
                root.setInterceptTouchEvents(false);
            }
        });
    }

    @Subscribe
    public void onNoMoreCards(NoMoreCardsEvent evt) {
        transitionToLessonComplete();
    }

    private void setFabElevation(final float value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fab.setElevation(value);
        }
    }

    /**
     * Next button: after the completion view leaves, the background is tweened back to this
     * lesson's primary color if it differs, then the next lesson or bundle is launched.
     */
    @Subscribe
    public void onLessonCompleteNextClick(NewLessonCompleteView.NextButtonClickEvent evt) {
        animateOutLessonCompleteView(new OnCompleteListener() {
            @Override
            public void onComplete() {
                int currColor = ((ColorDrawable) root.getBackground()).getColor();
                int colorway = Global.get().lessonsVo().getLessonColorway(intentLessonId).primary;
                if (currColor != colorway) {
                    tweenBackgroundColor(currColor, colorway, launchNextLessonOrBundle);
                } else {
                    launchNextLessonOrBundle.onComplete();
                }
            }
        });
        sendCompleteAnalytics("LessonStartFromComplete");
    }

    /**
     * Recap button: after the completion view leaves, the recap opens with request code 101, whose
     * result re-shows the completion view.
     */
    @Subscribe
    public void onLessonCompleteRecapClick(NewLessonCompleteView.RecapButtonClickEvent evt) {
        animateOutLessonCompleteView(new OnCompleteListener() {
            @Override
            public void onComplete() {
                Intent i = new Intent(NewLessonActivity.this, NewRecapActivity.class);

                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.putExtra("lessonId", lessonVo.properties().id());
                i.putExtra("isFromLesson", true); // recap was opened from a lesson
                startActivityForResult(i, 101);
            }
        });
        sendCompleteAnalytics("LessonCompleteOpenRecap");
    }

    /**
     * Blends root between the two colors over one base duration after half a duration's delay,
     * blocking touches until the continuation runs.
     */
    private void tweenBackgroundColor(int color1, int color2, final OnCompleteListener onComplete) {
        root.setInterceptTouchEvents(true);

        final int c1 = color1;
        final int c2 = color2;
        ValueAnimator a = ValueAnimator.ofInt(0, 255).setDuration(Constants.baseDuration);
        a.setStartDelay(Constants.baseDuration / 2);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int blend = Util.blend(c2, c1, (int) animation.getAnimatedValue());
                root.setBackgroundColor(blend);
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.setInterceptTouchEvents(false);
                onComplete.onComplete();
            }
        });
        a.start();
        currentAnim = a;
    }

    /**
     * Requires lessonCompleteVo to exist. The type is reported as lesson_of_set, set_complete, or
     * standalone for any other completion type.
     */
    public void sendCompleteAnalytics(String eventName) {
        Bundle b = new Bundle();
        b.putString("lessonId", lessonVo.properties().id());
        if (bundleVo != null) {
            b.putString("setId", bundleVo.id);
        }
        b.putString("isRepeated", wasAlreadyCompleted ? "true" : "false");
        b.putInt("totalLessons", numLessonsAlreadyCompleted);
        if (lessonCompleteVo.nextMetaVo() != null) {
            b.putString("nextLessonId", lessonCompleteVo.nextMetaVo().id());
        }
        if (lessonCompleteVo.nextBundleVo() != null) {
            b.putString("nextSetId", lessonCompleteVo.nextBundleVo().id);
        }
        String type = "standalone";
        switch (lessonCompleteVo.type()) {
            case SHOW_NEXT_LESSON_IN_BUNDLE:
                type = "lesson_of_set";
                break;
            case SHOW_NEXT_BUNDLE:
                type = "set_complete";
                break;
        }
        b.putString("type", type);
        Fa.get().send(eventName, b);
    }

    /**
     * Opens the next bundle's detail screen (clearing activities above it) or the next lesson at
     * card 0, then finishes this activity after a delay.
     */
    private final OnCompleteListener launchNextLessonOrBundle = new OnCompleteListener() {
        @Override
        public void onComplete() {
            if (lessonCompleteVo.type() == LessonCompleteVo.Type.SHOW_NEXT_BUNDLE) {
                Intent i = new Intent(NewLessonActivity.this, BundleDetailActivity.class);
                i.putExtra("bundleDetailId", lessonCompleteVo.nextBundleVo().id);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                NewLessonActivity.this.overridePendingTransition(0, 0);
            } else {
                LessonAndRecapTransitionUtil.launchLesson(NewLessonActivity.this, lessonCompleteVo
                        .nextMetaVo().id(), bundleVo != null ? bundleVo.id : null, 0);
            }
            delayAndFinish();
        }
    };

    private void delayAndFinish() {
        AnimUtil.animateDummy(Constants.baseDuration, new OnCompleteListener() {
            @Override
            public void onComplete() {
                finish();
            }
        });
    }

    /**
     * Zoom onboarding is only offered on lessons completed before this visit.
     */
    private boolean zoomDialogTest() {
        return (!Global.get().model().user().hasDialogLessonZoomShown() && wasAlreadyCompleted);
    }

    /**
     * Pin onboarding needs the user past the first stack and at least one completed lesson counted
     * at creation.
     */
    private boolean pinDialogTest() {
        return !Global.get().model().user().hasDialogLessonPinShown() && cards.currentStackIndex()
                >= 1 && numLessonsCompleted > 0;
    }

    /**
     * Swipe onboarding follows three or more failed swipes in a row on a non-interaction card.
     */
    private boolean swipeDialogTest() {
        return !Global.get().model().user().hasDialogLessonSwipeShown() && cards
                .numConsecutiveFailedSwipes() >= 3 && !(cards.topCard() instanceof LessonIxCard);
    }

    /**
     * Shows one onboarding dialog after a delay unless the user is zoomed out by then. Its shown
     * flag is stored and saved so it appears once, and a previous dialog is killed. Input and the
     * fab stay off until ClosedEvent.
     */
    private void showOnboardingDialog(final LessonOnboardingDialog.Type type, int delay) {
        currentAnim = AnimUtil.animateDummy(delay, new OnCompleteListener() {
            @Override
            public void onComplete() {
                if (zoomTransitionValue < 1f) {
                    L.v("aborting onboarding dialog because is zooming out / zoomed out");
                } else {
                    if (onboardingDialog != null) {
                        onboardingDialog.kill();
                    }
                    AnimUtil.kill(currentAnim);

                    String s = null;
                    switch (type) {
                        case SWIPE:
                            s = "Swipe";
                            Global.get().model().user().setDialogLessonSwipeShown(true);
                            break;
                        case PIN:
                            s = "Pin";
                            Global.get().model().user().setDialogLessonPinShown(true);
                            break;
                        case ZOOM:
                            s = "Zoom";
                            Global.get().model().user().setDialogLessonZoomShown(true);
                            break;
                    }
                    Global.get().model().user().save(-1);
                    Fa.get().send("EducationView" + s);

                    setUiEnabled(false);
                    if (fab.getVisibility() == View.VISIBLE) {
                        hideFab();
                    }
                    onboardingDialog = (LessonOnboardingDialog) ViewUtil.inflateAndAdd
                            (NewLessonActivity.this,
                                    root, R.layout.lesson_onboarding_dialog);
                    onboardingDialog.show(type);
                }
            }
        });
    }

    /**
     * The dialog closed: the fab is shown again for an interaction card and input is re-enabled.
     */
    @Subscribe
    public void onOnboardDialogClosed(LessonOnboardingDialog.ClosedEvent evt) {
        onboardingDialog = null;
        if (cards.topCard() instanceof LessonIxCard) {
            showFab();
        }
        setUiEnabled(true);
    }

    /**
     * The dialog's zoom button zooms out after 250 ms, following the same steps as the info
     * button.
     */
    @Subscribe
    public void onZoomDialogButtonPressed(LessonOnboardingDialog.ZoomOutEvent evt) {
        ghostInfoButton.postDelayed(new Runnable() {
            public void run() {
                Fa.get().send("LessonZoomOutButton", "lessonId", lessonVo.properties().id());
                if (fab.getVisibility() == View.VISIBLE) {
                    hideFab();
                }
                if (grid == null) {
                    initGrid();
                }
                if (accessNav.getVisibility() == View.VISIBLE) {
                    AnimUtil.fadeOut(accessNav, Constants.baseDuration);
                }
                transitionFullyToGridView();
            }
        }, 250);
    }
}
