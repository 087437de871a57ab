/*
 * Groups attribute resource IDs into int arrays, one per styleable set, and gives index constants
 * for slots in two of them. A reader passes an array to obtainStyledAttributes and gets back a
 * TypedArray whose slots line up with that array. It then reads one slot with the index constant
 * that carries the same name prefix. The arrays are filled once, in the static initializer, when
 * the class is first used. The int index constants are compile-time constants that get copied into
 * the code that uses them, so an array's order and its indexes have to change together.
 */
package com.google.android.material.navigation;

/**
 * Every array field is a blank final, so it is set only once, in the static block, and is non-null
 * after class initialization; an index constant only means something for the array whose name it
 * starts with.
 */
public final class R$styleable {
  /**
   * Arrays with no index constants here, such as ActionBar, can still be passed whole to
   * obtainStyledAttributes, but a reader has to address their slots by numeric position.
   */
  public static final int[] ActionBar;
  
  public static final int[] ActionBarLayout;
  
  public static final int[] ActionMenuItemView;
  
  public static final int[] ActionMenuView;
  
  public static final int[] ActionMode;
  
  public static final int[] ActivityChooserView;
  
  public static final int[] AlertDialog;
  
  public static final int[] AnimatedStateListDrawableCompat;
  
  public static final int[] AnimatedStateListDrawableItem;
  
  public static final int[] AnimatedStateListDrawableTransition;
  
  public static final int[] AppCompatEmojiHelper;
  
  public static final int[] AppCompatImageView;
  
  public static final int[] AppCompatSeekBar;
  
  public static final int[] AppCompatTextHelper;
  
  public static final int[] AppCompatTextView;
  
  public static final int[] AppCompatTheme;
  
  public static final int[] Badge;
  
  public static final int[] ButtonBarLayout;
  
  public static final int[] Capability;
  
  public static final int[] CheckedTextView;
  
  public static final int[] ColorStateListItem;
  
  public static final int[] CompoundButton;
  
  public static final int[] DrawerArrowToggle;
  
  public static final int[] DrawerLayout;
  
  public static final int[] FlowLayout;
  
  public static final int[] FontFamily;
  
  public static final int[] FontFamilyFont;
  
  public static final int[] ForegroundLinearLayout;
  
  public static final int[] Fragment;
  
  public static final int[] FragmentContainerView;
  
  public static final int[] GradientColor;
  
  public static final int[] GradientColorItem;
  
  public static final int[] Insets;
  
  public static final int[] LinearLayoutCompat;
  
  public static final int[] LinearLayoutCompat_Layout;
  
  public static final int[] ListPopupWindow;
  
  public static final int[] MaterialDivider;
  
  public static final int[] MaterialShape;
  
  public static final int[] MaterialTextAppearance;
  
  public static final int[] MenuGroup;
  
  public static final int[] MenuItem;
  
  public static final int[] MenuView;
  
  public static final int[] NavigationBarActiveIndicator;
  
  /**
   * The NavigationBarActiveIndicator indexes run from 0 to 4, one for each of the five array
   * entries; the constants are listed alphabetically rather than by value, so height is 0, width
   * is 1 and color is 2.
   */
  public static final int NavigationBarActiveIndicator_android_color = 2;
  
  public static final int NavigationBarActiveIndicator_android_height = 0;
  
  public static final int NavigationBarActiveIndicator_android_width = 1;
  
  /**
   * The largest index in this group, 4, stays below the array length of 5; marginHorizontal at 3
   * reads the fourth entry.
   */
  public static final int NavigationBarActiveIndicator_marginHorizontal = 3;
  
  public static final int NavigationBarActiveIndicator_shapeAppearance = 4;
  
  /**
   * NavigationBarView indexes run from 0 to 13 with no gaps, one per array entry: backgroundTint
   * at 0 reads the first ID and menu at 13 reads the last.
   */
  public static final int[] NavigationBarView;
  
  public static final int NavigationBarView_backgroundTint = 0;
  
  public static final int NavigationBarView_elevation = 1;
  
  public static final int NavigationBarView_itemActiveIndicatorStyle = 2;
  
  public static final int NavigationBarView_itemBackground = 3;
  
  public static final int NavigationBarView_itemIconSize = 4;
  
  public static final int NavigationBarView_itemIconTint = 5;
  
  public static final int NavigationBarView_itemPaddingBottom = 6;
  
  public static final int NavigationBarView_itemPaddingTop = 7;
  
  public static final int NavigationBarView_itemRippleColor = 8;
  
  public static final int NavigationBarView_itemTextAppearanceActive = 9;
  
  public static final int NavigationBarView_itemTextAppearanceInactive = 10;
  
  public static final int NavigationBarView_itemTextColor = 11;
  
  public static final int NavigationBarView_labelVisibilityMode = 12;
  
  /**
   * Because the array is in ascending ID order and the indexes follow array position, inserting an
   * ID before the last entry moves menu, and every index after the insertion point, up by one.
   */
  public static final int NavigationBarView_menu = 13;
  
  /**
   * NavigationBarView indexes cannot be reused on this array even where IDs overlap: the ID at
   * NavigationBarView slot 1 sits at slot 8 here.
   */
  public static final int[] NavigationView;
  
  public static final int[] PopupWindow;
  
  public static final int[] PopupWindowBackgroundState;
  
  public static final int[] RecycleListView;
  
  public static final int[] ScrimInsetsFrameLayout;
  
  public static final int[] SearchView;
  
  public static final int[] ShapeAppearance;
  
  public static final int[] Spinner;
  
  public static final int[] StateListDrawable;
  
  public static final int[] StateListDrawableItem;
  
  public static final int[] SwitchCompat;
  
  public static final int[] TextAppearance;
  
  public static final int[] ThemeEnforcement;
  
  public static final int[] Toolbar;
  
  public static final int[] View;
  
  public static final int[] ViewBackgroundHelper;
  
  public static final int[] ViewStubCompat;
  
  static {
    // The arrays below are written in ascending numeric order, and a TypedArray slot is just the
    // position in its array; ActionBar has 29 entries, in slots 0 to 28.
    ActionBar = new int[] { 
        2130968651, 2130968658, 2130968659, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968947, 
        2130968969, 2130968970, 2130969003, 2130969137, 2130969145, 2130969153, 2130969154, 2130969158, 2130969180, 2130969203, 
        2130969328, 2130969458, 2130969549, 2130969558, 2130969559, 2130969686, 2130969690, 2130969834, 2130969848 };
    // ActionBarLayout and ActionMenuItemView each hold a single ID, so a TypedArray built from
    // either has only slot 0.
    ActionBarLayout = new int[] { 16842931 };
    ActionMenuItemView = new int[] { 16843071 };
    // ActionMenuView is empty, so a TypedArray built from it has length 0 and nothing to read;
    // AppCompatEmojiHelper below is the same.
    ActionMenuView = new int[0];
    // ActionMode shares five IDs with ActionBar; a shared ID names one attribute, but the slots
    // differ, e.g. ActionMode's fourth entry is slot 3 here and slot 13 in ActionBar.
    ActionMode = new int[] { 2130968651, 2130968658, 2130968802, 2130969137, 2130969690, 2130969848 };
    ActivityChooserView = new int[] { 2130969032, 2130969186 };
    AlertDialog = new int[] { 16842994, 2130968717, 2130968720, 2130969316, 2130969317, 2130969454, 2130969625, 2130969633 };
    AnimatedStateListDrawableCompat = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    AnimatedStateListDrawableItem = new int[] { 16842960, 16843161 };
    AnimatedStateListDrawableTransition = new int[] { 16843161, 16843849, 16843850, 16843851 };
    AppCompatEmojiHelper = new int[0];
    AppCompatImageView = new int[] { 16843033, 2130969651, 2130969831, 2130969832 };
    AppCompatSeekBar = new int[] { 16843074, 2130969827, 2130969828, 2130969829 };
    AppCompatTextHelper = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
    AppCompatTextView = new int[] { 
        16842804, 2130968644, 2130968645, 2130968646, 2130968647, 2130968648, 2130968982, 2130968983, 2130968984, 2130968985, 
        2130968987, 2130968988, 2130968989, 2130968990, 2130969008, 2130969066, 2130969103, 2130969112, 2130969229, 2130969309, 
        2130969733, 2130969795 };
    AppCompatTheme = new int[] { 
        16842839, 16842926, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 
        2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 
        2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 
        2130968610, 2130968611, 2130968612, 2130968613, 2130968618, 2130968620, 2130968621, 2130968622, 2130968623, 2130968642, 
        2130968689, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968722, 2130968723, 2130968749, 2130968760, 
        2130968815, 2130968816, 2130968817, 2130968819, 2130968820, 2130968821, 2130968822, 2130968861, 2130968863, 2130968886, 
        2130968919, 2130968964, 2130968965, 2130968966, 2130968972, 2130968977, 2130968994, 2130968995, 2130968999, 2130969000, 
        2130969001, 2130969153, 2130969172, 2130969312, 2130969313, 2130969314, 2130969315, 2130969318, 2130969319, 2130969320, 
        2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969524, 2130969525, 2130969526, 2130969548, 
        2130969550, 2130969566, 2130969568, 2130969569, 2130969570, 2130969598, 2130969599, 2130969600, 2130969601, 2130969643, 
        2130969644, 2130969698, 2130969761, 2130969763, 2130969764, 2130969765, 2130969767, 2130969768, 2130969769, 2130969770, 
        2130969783, 2130969784, 2130969851, 2130969852, 2130969854, 2130969855, 2130969891, 2130969905, 2130969906, 2130969907, 
        2130969908, 2130969909, 2130969910, 2130969911, 2130969912, 2130969913, 2130969914 };
    // Badge has 12 entries, in slots 0 to 11; with no index constants for it, the order written
    // here is what readers count on.
    Badge = new int[] { 2130968652, 2130968662, 2130968664, 2130968666, 2130968667, 2130968668, 2130969155, 2130969156, 2130969384, 2130969464, 
        2130969889, 2130969890 };
    ButtonBarLayout = new int[] { 2130968626 };
    Capability = new int[] { 2130969565, 2130969616 };
    CheckedTextView = new int[] { 16843016, 2130968746, 2130968747, 2130968748 };
    ColorStateListItem = new int[] { 16843173, 16843551, 16844359, 2130968627, 2130969225 };
    CompoundButton = new int[] { 16843015, 2130968714, 2130968724, 2130968725 };
    DrawerArrowToggle = new int[] { 
        2130968638, 2130968639, 2130968669, 2130968814, 2130968986, 2130969119, 2130969642, 2130969812 };
    // DrawerLayout's only ID also appears in ActionBar, NavigationBarView and NavigationView; in
    // NavigationBarView it is slot 1, the elevation index.
    DrawerLayout = new int[] { 2130969003 };
    FlowLayout = new int[] { 2130969214, 2130969310 };
    FontFamily = new int[] { 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110 };
    FontFamilyFont = new int[] { 
        16844082, 16844083, 16844095, 16844143, 16844144, 2130969102, 2130969111, 2130969112, 2130969113, 2130969883 };
    ForegroundLinearLayout = new int[] { 16843017, 16843264, 2130969116 };
    // Fragment and FragmentContainerView share two IDs, but the second array lacks Fragment's
    // middle entry, so Fragment's last ID is slot 2 there and slot 1 in FragmentContainerView.
    Fragment = new int[] { 16842755, 16842960, 16842961 };
    FragmentContainerView = new int[] { 16842755, 16842961 };
    GradientColor = new int[] { 
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 
        16844050, 16844051 };
    GradientColorItem = new int[] { 16843173, 16844052 };
    Insets = new int[] { 2130969336, 2130969337, 2130969338, 2130969517, 2130969519, 2130969520, 2130969523 };
    LinearLayoutCompat = new int[] { 
        16842927, 16842948, 16843046, 16843047, 16843048, 2130968970, 2130968975, 2130969391, 2130969621 };
    LinearLayoutCompat_Layout = new int[] { 16842931, 16842996, 16842997, 16843137 };
    ListPopupWindow = new int[] { 16843436, 16843437 };
    MaterialDivider = new int[] { 2130968971, 2130968973, 2130968974, 2130968976, 2130969230 };
    MaterialShape = new int[] { 2130969605, 2130969613 };
    MaterialTextAppearance = new int[] { 16843958, 16844159, 2130969309 };
    MenuGroup = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    MenuItem = new int[] { 
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 
        16843236, 16843237, 16843375, 2130968594, 2130968614, 2130968617, 2130968628, 2130968905, 2130969165, 2130969166, 
        2130969465, 2130969619, 2130969857 };
    MenuView = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969554, 2130969680 };
    // These five IDs back the NavigationBarActiveIndicator indexes: slot 0 is read with the height
    // constant and slot 4 with shapeAppearance, whose ID is also MaterialShape's slot 0.
    NavigationBarActiveIndicator = new int[] { 16843093, 16843097, 16843173, 2130969335, 2130969605 };
    // These 14 entries back indexes 0 to 13; the first ID also appears in ViewBackgroundHelper at
    // slot 1, so the same attribute has a different index there.
    NavigationBarView = new int[] { 
        2130968660, 2130969003, 2130969193, 2130969194, 2130969199, 2130969200, 2130969204, 2130969205, 2130969206, 2130969218, 
        2130969219, 2130969220, 2130969228, 2130969392 };
    // NavigationView has 35 entries, in slots 0 to 34, and shares several IDs with
    // NavigationBarView, including those at its slots 1, 3, 4 and 13, each at a different position
    // here.
    NavigationView = new int[] { 
        16842931, 16842964, 16842973, 16843039, 2130968692, 2130968973, 2130968974, 2130968992, 2130969003, 2130969136, 
        2130969194, 2130969196, 2130969198, 2130969199, 2130969200, 2130969201, 2130969206, 2130969207, 2130969208, 2130969209, 
        2130969210, 2130969211, 2130969212, 2130969213, 2130969217, 2130969220, 2130969221, 2130969392, 2130969605, 2130969613, 
        2130969681, 2130969682, 2130969683, 2130969684, 2130969858 };
    PopupWindow = new int[] { 16843126, 16843465, 2130969514 };
    PopupWindowBackgroundState = new int[] { 2130969663 };
    RecycleListView = new int[] { 2130969516, 2130969522 };
    ScrimInsetsFrameLayout = new int[] { 2130969187 };
    SearchView = new int[] { 
        16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968631, 2130968632, 2130968643, 
        2130968795, 2130968895, 2130968957, 2130969121, 2130969136, 2130969144, 2130969167, 2130969231, 2130969563, 2130969564, 
        2130969594, 2130969595, 2130969596, 2130969685, 2130969694, 2130969886, 2130969897 };
    ShapeAppearance = new int[] { 
        2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931 };
    Spinner = new int[] { 16842930, 16843126, 16843131, 16843362, 2130969549 };
    // StateListDrawable holds the same six IDs, in the same order, as
    // AnimatedStateListDrawableCompat, so a given slot index names the same attribute in both.
    StateListDrawable = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    StateListDrawableItem = new int[] { 16843161 };
    SwitchCompat = new int[] { 
        16843044, 16843045, 16843074, 2130969624, 2130969645, 2130969696, 2130969697, 2130969699, 2130969821, 2130969822, 
        2130969823, 2130969862, 2130969872, 2130969873 };
    TextAppearance = new int[] { 
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 
        16843692, 16844165, 2130969103, 2130969112, 2130969733, 2130969795 };
    ThemeEnforcement = new int[] { 16842804, 2130969018, 2130969019 };
    Toolbar = new int[] { 
        16842927, 16843072, 2130968715, 2130968803, 2130968804, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 
        2130968911, 2130969328, 2130969331, 2130969383, 2130969392, 2130969455, 2130969456, 2130969549, 2130969686, 2130969688, 
        2130969689, 2130969834, 2130969838, 2130969839, 2130969840, 2130969841, 2130969842, 2130969843, 2130969845, 2130969846 };
    // View's second ID also sits at slot 1 of SearchView.
    View = new int[] { 16842752, 16842970, 2130969518, 2130969521, 2130969805 };
    ViewBackgroundHelper = new int[] { 16842964, 2130968660, 2130968661 };
    // ViewStubCompat is the last assignment; a blank static final field added to this class has to
    // be assigned in this block, or the class will not compile.
    ViewStubCompat = new int[] { 16842960, 16842994, 16842995 };
  }
}
