package com.caltezo.multitype.databinding;

public final class R {

    public static final class string {
        public static final int app_name = 2131362161;
        public static final int status_bar_notification_info_overflow = 2131361829;
    }

    public static final class layout {
        public static final int binded_item_template = 2130968709;
        public static final int notification_action = 2130969085;
        public static final int notification_action_tombstone = 2130969086;
        public static final int notification_template_custom_big = 2130969093;
        public static final int notification_template_icon_group = 2130969094;
        public static final int notification_template_part_chronometer = 2130969098;
        public static final int notification_template_part_time = 2130969099;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131755019;
    }

    public static final class id {
        public static final int action_container = 2131822412;
        public static final int action_divider = 2131822418;
        public static final int action_image = 2131822413;
        public static final int action_text = 2131822414;
        public static final int actions = 2131822427;
        public static final int async = 2131820663;
        public static final int blocking = 2131820664;
        public static final int chronometer = 2131822423;
        public static final int dataBinding = 2131820552;
        public static final int forever = 2131820665;
        public static final int icon = 2131820731;
        public static final int icon_group = 2131822428;
        public static final int info = 2131822424;
        public static final int italic = 2131820666;
        public static final int item_touch_helper_previous_elevation = 2131820555;
        public static final int line1 = 2131820556;
        public static final int line3 = 2131820557;
        public static final int normal = 2131820609;
        public static final int notification_background = 2131822425;
        public static final int notification_main_column = 2131822420;
        public static final int notification_main_column_container = 2131822419;
        public static final int onAttachStateChangeListener = 2131820561;
        public static final int onDateChanged = 2131820562;
        public static final int right_icon = 2131822426;
        public static final int right_side = 2131822421;
        public static final int tag_transition_group = 2131820582;
        public static final int text = 2131820583;
        public static final int text2 = 2131820584;
        public static final int textWatcher = 2131820585;
        public static final int time = 2131822422;
        public static final int title = 2131820588;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130838279;
        public static final int notification_bg = 2130838280;
        public static final int notification_bg_low = 2130838281;
        public static final int notification_bg_low_normal = 2130838282;
        public static final int notification_bg_low_pressed = 2130838283;
        public static final int notification_bg_normal = 2130838284;
        public static final int notification_bg_normal_pressed = 2130838285;
        public static final int notification_icon_background = 2130838286;
        public static final int notification_template_icon_bg = 2130839035;
        public static final int notification_template_icon_low_bg = 2130839036;
        public static final int notification_tile_bg = 2130838287;
        public static final int notify_panel_notification_icon_bg = 2130838288;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131492974;
        public static final int compat_button_inset_vertical_material = 2131492975;
        public static final int compat_button_padding_horizontal_material = 2131492976;
        public static final int compat_button_padding_vertical_material = 2131492977;
        public static final int compat_control_corner_material = 2131492978;
        public static final int fastscroll_default_thickness = 2131493011;
        public static final int fastscroll_margin = 2131493012;
        public static final int fastscroll_minimum_range = 2131493013;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131493043;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131493044;
        public static final int item_touch_helper_swipe_escape_velocity = 2131493045;
        public static final int notification_action_icon_size = 2131493061;
        public static final int notification_action_text_size = 2131493062;
        public static final int notification_big_circle_margin = 2131493063;
        public static final int notification_content_margin_start = 2131492893;
        public static final int notification_large_icon_height = 2131493064;
        public static final int notification_large_icon_width = 2131493065;
        public static final int notification_main_column_padding_top = 2131492894;
        public static final int notification_media_narrow_margin = 2131492895;
        public static final int notification_right_icon_size = 2131493066;
        public static final int notification_right_side_padding_top = 2131492888;
        public static final int notification_small_icon_background_padding = 2131493067;
        public static final int notification_small_icon_size_as_large = 2131493068;
        public static final int notification_subtext_size = 2131493069;
        public static final int notification_top_pad = 2131493070;
        public static final int notification_top_pad_large_text = 2131493071;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131623983;
        public static final int notification_icon_bg_color = 2131624174;
        public static final int ripple_material_light = 2131624193;
        public static final int secondary_text_default_material_light = 2131624195;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131689472;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558653;
        public static final int TextAppearance_Compat_Notification_Info = 2131558654;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558941;
        public static final int TextAppearance_Compat_Notification_Time = 2131558657;
        public static final int TextAppearance_Compat_Notification_Title = 2131558659;
        public static final int Widget_Compat_NotificationActionContainer = 2131558661;
        public static final int Widget_Compat_NotificationActionText = 2131558662;
    }

    public static final class attr {
        public static final int fastScrollEnabled = 2130772561;
        public static final int fastScrollHorizontalThumbDrawable = 2130772564;
        public static final int fastScrollHorizontalTrackDrawable = 2130772565;
        public static final int fastScrollVerticalThumbDrawable = 2130772562;
        public static final int fastScrollVerticalTrackDrawable = 2130772563;
        public static final int font = 2130772350;
        public static final int fontProviderAuthority = 2130772343;
        public static final int fontProviderCerts = 2130772346;
        public static final int fontProviderFetchStrategy = 2130772347;
        public static final int fontProviderFetchTimeout = 2130772348;
        public static final int fontProviderPackage = 2130772344;
        public static final int fontProviderQuery = 2130772345;
        public static final int fontStyle = 2130772349;
        public static final int fontWeight = 2130772351;
        public static final int layoutManager = 2130772557;
        public static final int reverseLayout = 2130772559;
        public static final int spanCount = 2130772558;
        public static final int stackFromEnd = 2130772560;
    }

    public static final class styleable {
        public static final int[]
                RecyclerView = {android.R.attr.orientation, android.R.attr.descendantFocusability, R.attr.layoutManager, R.attr.spanCount, R.attr.reverseLayout, R.attr.stackFromEnd, R.attr.fastScrollEnabled, R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable, R.attr.fastScrollHorizontalThumbDrawable, R.attr.fastScrollHorizontalTrackDrawable};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 6;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[]
                FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout};
        public static final int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, R.attr.fontStyle, R.attr.font, R.attr.fontWeight};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
