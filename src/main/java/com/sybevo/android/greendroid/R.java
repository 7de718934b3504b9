package com.sybevo.android.greendroid;

public final class R {

    private R() { }

    public static final class anim {
        
        private anim() {}
        
        public static final int fadein = 0x7f010020;
        public static final int gd_grow_from_bottom = 0x7f010021;
        public static final int gd_grow_from_bottomleft_to_topright = 0x7f010022;
        public static final int gd_grow_from_bottomright_to_topleft = 0x7f010023;
        public static final int gd_grow_from_top = 0x7f010024;
        public static final int gd_grow_from_topleft_to_bottomright = 0x7f010025;
        public static final int gd_grow_from_topright_to_bottomleft = 0x7f010026;
        public static final int gd_rack = 0x7f010027;
        public static final int gd_shrink_from_bottom = 0x7f010028;
        public static final int gd_shrink_from_bottomleft_to_topright = 0x7f010029;
        public static final int gd_shrink_from_bottomright_to_topleft = 0x7f01002a;
        public static final int gd_shrink_from_top = 0x7f01002b;
        public static final int gd_shrink_from_topleft_to_bottomright = 0x7f01002c;
        public static final int gd_shrink_from_topright_to_bottomleft = 0x7f01002d;
    }
    
    public static final class attr {
        
        private attr() {}
        
        public static final int activeDot = 0x7f030021;
        public static final int defaultSrc = 0x7f03007a;
        public static final int dividerDrawable = 0x7f030080;
        public static final int dividerWidth = 0x7f030084;
        public static final int dotCount = 0x7f030087;
        public static final int dotDrawable = 0x7f030088;
        public static final int dotSpacing = 0x7f030089;
        public static final int dotType = 0x7f03008a;
        public static final int drawable = 0x7f03008b;
        public static final int enabled = 0x7f03009d;
        public static final int gdActionBarApplicationDrawable = 0x7f0300af;
        public static final int gdActionBarBackground = 0x7f0300b0;
        public static final int gdActionBarDividerDrawable = 0x7f0300b1;
        public static final int gdActionBarDividerStyle = 0x7f0300b2;
        public static final int gdActionBarDividerWidth = 0x7f0300b3;
        public static final int gdActionBarHomeDrawable = 0x7f0300b4;
        public static final int gdActionBarItemBackground = 0x7f0300b5;
        public static final int gdActionBarItemColorAlt = 0x7f0300b6;
        public static final int gdActionBarItemColorNormal = 0x7f0300b7;
        public static final int gdActionBarItemStyle = 0x7f0300b8;
        public static final int gdActionBarMaxItems = 0x7f0300b9;
        public static final int gdActionBarStyle = 0x7f0300ba;
        public static final int gdActionBarTitleColor = 0x7f0300bb;
        public static final int gdActionBarTitleStyle = 0x7f0300bc;
        public static final int gdDescriptionItemViewStyle = 0x7f0300bd;
        public static final int gdDrawableHeight = 0x7f0300be;
        public static final int gdDrawableItemViewStyle = 0x7f0300bf;
        public static final int gdDrawableItemViewStyleDrawable = 0x7f0300c0;
        public static final int gdDrawableItemViewStyleText = 0x7f0300c1;
        public static final int gdDrawableMargin = 0x7f0300c2;
        public static final int gdDrawableWidth = 0x7f0300c3;
        public static final int gdItemViewPreferredHalfHeight = 0x7f0300c4;
        public static final int gdItemViewPreferredHeight = 0x7f0300c5;
        public static final int gdItemViewPreferredPaddingLeft = 0x7f0300c6;
        public static final int gdLongTextItemViewStyle = 0x7f0300c7;
        public static final int gdPageIndicatorStyle = 0x7f0300c8;
        public static final int gdProgressBarHeight = 0x7f0300c9;
        public static final int gdProgressBarMargin = 0x7f0300ca;
        public static final int gdProgressBarWidth = 0x7f0300cb;
        public static final int gdProgressItemViewStyle = 0x7f0300cc;
        public static final int gdProgressItemViewStyleProgressBar = 0x7f0300cd;
        public static final int gdProgressItemViewStyleText = 0x7f0300ce;
        public static final int gdQuickActionBarItemStyle = 0x7f0300cf;
        public static final int gdQuickActionBarStyle = 0x7f0300d0;
        public static final int gdQuickActionGridItemStyle = 0x7f0300d1;
        public static final int gdQuickActionGridStyle = 0x7f0300d2;
        public static final int gdSegmentBackground = 0x7f0300d3;
        public static final int gdSegmentCheckmark = 0x7f0300d4;
        public static final int gdSegmentTextColor = 0x7f0300d5;
        public static final int gdSegmentTextSize = 0x7f0300d6;
        public static final int gdSegmentedBarStyle = 0x7f0300d7;
        public static final int gdSegmentedHostStyle = 0x7f0300d8;
        public static final int gdSeparatorItemViewPreferredHeight = 0x7f0300d9;
        public static final int gdSeparatorItemViewStyle = 0x7f0300da;
        public static final int gdSubtextItemViewStyle = 0x7f0300db;
        public static final int gdSubtextItemViewStyleSubtext = 0x7f0300dc;
        public static final int gdSubtextItemViewStyleText = 0x7f0300dd;
        public static final int gdSubtitleItemViewStyle = 0x7f0300de;
        public static final int gdSubtitleItemViewStyleSubtitle = 0x7f0300df;
        public static final int gdSubtitleItemViewStyleText = 0x7f0300e0;
        public static final int gdTabIndicatorBackground = 0x7f0300e1;
        public static final int gdTabIndicatorHeight = 0x7f0300e2;
        public static final int gdTabIndicatorStyle = 0x7f0300e3;
        public static final int gdTabIndicatorTextAppearance = 0x7f0300e4;
        public static final int gdTextAppearance = 0x7f0300e5;
        public static final int gdTextAppearanceLarge = 0x7f0300e6;
        public static final int gdTextAppearanceMedium = 0x7f0300e7;
        public static final int gdTextAppearanceSeparator = 0x7f0300e8;
        public static final int gdTextAppearanceSmall = 0x7f0300e9;
        public static final int gdTextItemViewStyle = 0x7f0300ea;
        public static final int gdThumbnailItemViewStyle = 0x7f0300eb;
        public static final int gdThumbnailItemViewStyleSubtitle = 0x7f0300ec;
        public static final int gdThumbnailItemViewStyleText = 0x7f0300ed;
        public static final int gdThumbnailItemViewStyleThumbnail = 0x7f0300ee;
        public static final int gravity = 0x7f0300f0;
        public static final int homeDrawable = 0x7f0300f4;
        public static final int inDensity = 0x7f0300fd;
        public static final int isInProgress = 0x7f030100;
        public static final int maxItems = 0x7f03015d;
        public static final int segmentedBar = 0x7f030189;
        public static final int segmentedContentView = 0x7f03018a;
        public static final int subtext = 0x7f0301b0;
        public static final int subtitle = 0x7f0301b1;
        public static final int text = 0x7f0301ba;
        public static final int thumbnail = 0x7f0301cc;
        public static final int thumbnailURL = 0x7f0301cd;
        public static final int title = 0x7f0301d3;
        public static final int type = 0x7f0301e8;
        public static final int url = 0x7f0301f1;
    }
    
    public static final class color {
        
        private color() {}
        
        public static final int gd_action_bar_divider_tint = 0x7f050081;
        public static final int gd_action_bar_tint = 0x7f050082;
    }
    
    public static final class dimen {
        
        private dimen() {}
        
        public static final int gd_action_bar_height = 0x7f060083;
        public static final int gd_arrow_offset = 0x7f060084;
        public static final int gd_drawable_height = 0x7f060085;
        public static final int gd_drawable_margin = 0x7f060086;
        public static final int gd_drawable_width = 0x7f060087;
        public static final int gd_item_view_half_height = 0x7f060088;
        public static final int gd_item_view_height = 0x7f060089;
        public static final int gd_item_view_padding_left = 0x7f06008a;
        public static final int gd_progress_bar_height = 0x7f06008b;
        public static final int gd_progress_bar_margin = 0x7f06008c;
        public static final int gd_progress_bar_width = 0x7f06008d;
        public static final int gd_separator_item_view_height = 0x7f06008e;
        public static final int gd_separator_item_view_padding_left = 0x7f06008f;
    }
    
    public static final class drawable {
        
        private drawable() {}
        
        public static final int gd_action_bar_add = 0x7f070253;
        public static final int gd_action_bar_all_friends = 0x7f070254;
        public static final int gd_action_bar_compass = 0x7f070255;
        public static final int gd_action_bar_compose = 0x7f070256;
        public static final int gd_action_bar_edit = 0x7f070257;
        public static final int gd_action_bar_export = 0x7f070258;
        public static final int gd_action_bar_eye = 0x7f070259;
        public static final int gd_action_bar_gallery = 0x7f07025a;
        public static final int gd_action_bar_group = 0x7f07025b;
        public static final int gd_action_bar_help = 0x7f07025c;
        public static final int gd_action_bar_home = 0x7f07025d;
        public static final int gd_action_bar_info = 0x7f07025e;
        public static final int gd_action_bar_item = 0x7f07025f;
        public static final int gd_action_bar_item_focused = 0x7f070260;
        public static final int gd_action_bar_item_pressed = 0x7f070261;
        public static final int gd_action_bar_list = 0x7f070262;
        public static final int gd_action_bar_locate = 0x7f070263;
        public static final int gd_action_bar_locate_myself = 0x7f070264;
        public static final int gd_action_bar_mail = 0x7f070265;
        public static final int gd_action_bar_refresh = 0x7f070266;
        public static final int gd_action_bar_search = 0x7f070267;
        public static final int gd_action_bar_settings = 0x7f070268;
        public static final int gd_action_bar_share = 0x7f070269;
        public static final int gd_action_bar_slideshow = 0x7f07026a;
        public static final int gd_action_bar_sort_alpha = 0x7f07026b;
        public static final int gd_action_bar_sort_by_size = 0x7f07026c;
        public static final int gd_action_bar_star = 0x7f07026d;
        public static final int gd_action_bar_take_photo = 0x7f07026e;
        public static final int gd_action_bar_talk = 0x7f07026f;
        public static final int gd_action_bar_trashcan = 0x7f070270;
        public static final int gd_page_indicator_dot = 0x7f070271;
        public static final int gd_page_indicator_dot_focused = 0x7f070272;
        public static final int gd_page_indicator_dot_normal = 0x7f070273;
        public static final int gd_page_indicator_dot_normal_focused = 0x7f070274;
        public static final int gd_page_indicator_dot_normal_normal = 0x7f070275;
        public static final int gd_page_indicator_dot_normal_pressed = 0x7f070276;
        public static final int gd_page_indicator_dot_pressed = 0x7f070277;
        public static final int gd_page_indicator_dot_selected = 0x7f070278;
        public static final int gd_page_indicator_dot_selected_focused = 0x7f070279;
        public static final int gd_page_indicator_dot_selected_normal = 0x7f07027a;
        public static final int gd_page_indicator_dot_selected_pressed = 0x7f07027b;
        public static final int gd_quick_action_arrow_up = 0x7f07027c;
        public static final int gd_quick_action_bar_arrow_down = 0x7f07027d;
        public static final int gd_quick_action_bar_background = 0x7f07027e;
        public static final int gd_quick_action_bar_bottom_frame = 0x7f07027f;
        public static final int gd_quick_action_bar_grip_left = 0x7f070280;
        public static final int gd_quick_action_bar_grip_right = 0x7f070281;
        public static final int gd_quick_action_bar_item = 0x7f070282;
        public static final int gd_quick_action_bar_item_normal = 0x7f070283;
        public static final int gd_quick_action_bar_item_pressed = 0x7f070284;
        public static final int gd_quick_action_bar_item_selected = 0x7f070285;
        public static final int gd_quick_action_grid_arrow_down = 0x7f070286;
        public static final int gd_quick_action_grid_bg = 0x7f070287;
        public static final int gd_quick_action_grid_bottom_frame = 0x7f070288;
        public static final int gd_quick_action_grid_selector = 0x7f070289;
        public static final int gd_quick_action_grid_selector_focused = 0x7f07028a;
        public static final int gd_quick_action_grid_selector_pressed = 0x7f07028b;
        public static final int gd_quick_action_top_frame = 0x7f07028c;
        public static final int gd_segment_checkmark = 0x7f07028d;
        public static final int gd_segment_checkmark_off = 0x7f07028e;
        public static final int gd_segment_checkmark_on = 0x7f07028f;
        public static final int gd_segment_divider = 0x7f070290;
        public static final int gd_segment_label = 0x7f070291;
        public static final int gd_segment_label_focused = 0x7f070292;
        public static final int gd_segment_label_normal = 0x7f070293;
        public static final int gd_segment_label_pressed = 0x7f070294;
        public static final int gd_shadow_bottom = 0x7f070295;
        public static final int gd_shadow_top = 0x7f070296;
        public static final int gd_tab_indicator = 0x7f070297;
        public static final int gd_tab_indicator_normal = 0x7f070298;
        public static final int gd_tab_indicator_pressed = 0x7f070299;
        public static final int gd_tab_indicator_selected = 0x7f07029a;
        public static final int gd_tab_indicator_unselected = 0x7f07029b;
    }
    
    public static final class id {
        
        private id() {}
        
        public static final int gd_action_bar = 0x7f08014b;
        public static final int gd_action_bar_content_view = 0x7f08014c;
        public static final int gd_action_bar_home_item = 0x7f08014d;
        public static final int gd_action_bar_host = 0x7f08014e;
        public static final int gd_action_bar_item = 0x7f08014f;
        public static final int gd_action_bar_item_progress_bar = 0x7f080150;
        public static final int gd_action_bar_title = 0x7f080151;
        public static final int gd_description = 0x7f080152;
        public static final int gd_drawable = 0x7f080153;
        public static final int gd_progress_bar = 0x7f080154;
        public static final int gd_subtext = 0x7f080158;
        public static final int gd_subtitle = 0x7f080159;
        public static final int gd_text = 0x7f08015a;
        public static final int gd_thumbnail = 0x7f08015b;
        public static final int gdi_arrow_down = 0x7f08015c;
        public static final int gdi_arrow_up = 0x7f08015d;
        public static final int gdi_grid = 0x7f08015f;
        public static final int gdi_quick_action_items = 0x7f080161;
        public static final int gdi_rack = 0x7f080162;
        public static final int gdi_scroll = 0x7f080163;

        public static final int dashboard = 0x7f0800f9;
        public static final int empty = 0x7f080132;
        public static final int multiple = 0x7f0802d3;
        public static final int normal = 0x7f0802d8;
        public static final int single = 0x7f080396;
        
        public static final int bottom = 0x7f080066;
        public static final int center = 0x7f0800af;
        public static final int center_horizontal = 0x7f0800b0;
        public static final int center_vertical = 0x7f0800b1;
        public static final int left = 0x7f080257;
        public static final int right = 0x7f08031b;
        public static final int top = 0x7f080404;
        
        public static final int ldpi = 0x7f080254;
        public static final int mdpi = 0x7f0802ca;
        public static final int hdpi = 0x7f080177;
        public static final int xhdpi = 0x7f0804fb;
        
        public static final int gdi_header = 0x7f080160;
        public static final int gdi_footer = 0x7f08015e;
        
        public static final int gd_segmented_bar = 0x7f080155;
        public static final int gd_segmented_content_view = 0x7f080156;
        public static final int gd_separator_text = 0x7f080157;
    }
    
    public static final class layout {
        
        private layout() {}
        
        public static final int gd_action_bar_dashboard = 0x7f0b009e;
        public static final int gd_action_bar_empty = 0x7f0b009f;
        public static final int gd_action_bar_item_base = 0x7f0b00a0;
        public static final int gd_action_bar_item_loader = 0x7f0b00a1;
        public static final int gd_action_bar_normal = 0x7f0b00a2;
        public static final int gd_content_dashboard = 0x7f0b00a3;
        public static final int gd_content_empty = 0x7f0b00a4;
        public static final int gd_content_normal = 0x7f0b00a5;
        public static final int gd_custom_item_view = 0x7f0b00a6;
        public static final int gd_description_item_view = 0x7f0b00a7;
        public static final int gd_drawable_item_view = 0x7f0b00a8;
        public static final int gd_expandable_list_content_dashboard = 0x7f0b00a9;
        public static final int gd_expandable_list_content_empty = 0x7f0b00aa;
        public static final int gd_expandable_list_content_normal = 0x7f0b00ab;
        public static final int gd_list_content_dashboard = 0x7f0b00ac;
        public static final int gd_list_content_empty = 0x7f0b00ad;
        public static final int gd_list_content_normal = 0x7f0b00ae;
        public static final int gd_long_text_item_view = 0x7f0b00af;
        public static final int gd_progress_item_view = 0x7f0b00b0;
        public static final int gd_quick_action_bar = 0x7f0b00b1;
        public static final int gd_quick_action_bar_item = 0x7f0b00b2;
        public static final int gd_quick_action_grid = 0x7f0b00b3;
        public static final int gd_quick_action_grid_item = 0x7f0b00b4;
        public static final int gd_separator_item_view = 0x7f0b00b6;
        public static final int gd_subtext_item_view = 0x7f0b00b7;
        public static final int gd_subtitle_item_view = 0x7f0b00b8;
        public static final int gd_text_item_view = 0x7f0b00bb;
        public static final int gd_thumbnail_item_view = 0x7f0b00bc;
        
        public static final int gd_segment = 0x7f0b00b5;

        public static final int gd_tab_indicator = 0x7f0b00ba;
        public static final int gd_tab_content = 0x7f0b00b9;
    }
    
    public static final class string {
        
        private string() {}
        
        public static final int gd_add = 0x7f0f0115;
        public static final int gd_all_friends = 0x7f0f0116;
        public static final int gd_compass = 0x7f0f0117;
        public static final int gd_compose = 0x7f0f0118;
        public static final int gd_edit = 0x7f0f0119;
        public static final int gd_export = 0x7f0f011a;
        public static final int gd_eye = 0x7f0f011b;
        public static final int gd_gallery = 0x7f0f011c;
        public static final int gd_go_home = 0x7f0f011d;
        public static final int gd_group = 0x7f0f011e;
        public static final int gd_help = 0x7f0f011f;
        public static final int gd_info = 0x7f0f0120;
        public static final int gd_list = 0x7f0f0121;
        public static final int gd_locate = 0x7f0f0122;
        public static final int gd_locate_myself = 0x7f0f0123;
        public static final int gd_mail = 0x7f0f0124;
        public static final int gd_pick_photo = 0x7f0f0125;
        public static final int gd_refresh = 0x7f0f0126;
        public static final int gd_search = 0x7f0f0127;
        public static final int gd_settings = 0x7f0f0128;
        public static final int gd_share = 0x7f0f0129;
        public static final int gd_slideshow = 0x7f0f012a;
        public static final int gd_sort_alpha = 0x7f0f012b;
        public static final int gd_sort_by_size = 0x7f0f012c;
        public static final int gd_star = 0x7f0f012d;
        public static final int gd_take_photo = 0x7f0f012e;
        public static final int gd_talk = 0x7f0f012f;
        public static final int gd_trashcan = 0x7f0f0130;
        public static final int refreshRate = 0x7f0f01ee;
        public static final int cleanRate = 0x7f0f0089;
    }
    
    public static final class style {
        
        private style() {}

        public static final int GreenDroid = 0x7f1000b8;
        public static final int Theme_GreenDroid = 0x7f10015e;
        public static final int Theme_GreenDroid_NoTitleBar = 0x7f100161;
        public static final int Theme_GreenDroid_Light_NoTitleBar = 0x7f100160;
        public static final int Theme_GreenDroid_Light = 0x7f10015f;
        public static final int GreenDroid_Animation = 0x7f1000b9;
        public static final int GreenDroid_Animation_PopUp_Left = 0x7f1000c0;
        public static final int GreenDroid_Animation_PopUp_Center = 0x7f1000bf;
        public static final int GreenDroid_Animation_PopUp_Right = 0x7f1000c1;
        public static final int GreenDroid_Animation_PopUp = 0x7f1000be;
        public static final int GreenDroid_Animation_PopDown_Left = 0x7f1000bc;
        public static final int GreenDroid_Animation_PopDown_Center = 0x7f1000bb;
        public static final int GreenDroid_Animation_PopDown_Right = 0x7f1000bd;
        public static final int GreenDroid_Animation_PopDown = 0x7f1000ba;
        
        public static final int GreenDroid_Widget = 0x7f1000c2;
        public static final int GreenDroid_Widget_ActionBar = 0x7f1000c3;
        public static final int GreenDroid_Widget_ActionBar_Dashboard = 0x7f1000c4;
        public static final int GreenDroid_Widget_ActionBar_Title = 0x7f1000c7;
        public static final int GreenDroid_Widget_ActionBar_Empty = 0x7f1000c5;
        public static final int GreenDroid_Widget_ActionBar_Item = 0x7f1000c6;
        
        public static final int GreenDroid_Widget_ItemView = 0x7f1000c8;
        
        public static final int GreenDroid_Widget_ItemView_DescriptionItemView = 0x7f1000c9;
        public static final int GreenDroid_Widget_ItemView_DrawableItemView = 0x7f1000ca;
        public static final int GreenDroid_Widget_ItemView_DrawableItemView_Drawable = 0x7f1000cb;
        public static final int GreenDroid_Widget_ItemView_DrawableItemView_Text = 0x7f1000cc;
        public static final int GreenDroid_Widget_ItemView_LongTextItemView = 0x7f1000cd;
        public static final int GreenDroid_Widget_ItemView_ProgressItemView = 0x7f1000ce;
        public static final int GreenDroid_Widget_ItemView_ProgressItemView_ProgressBar = 0x7f1000cf;
        public static final int GreenDroid_Widget_ItemView_ProgressItemView_Text = 0x7f1000d0;
        public static final int GreenDroid_Widget_ItemView_SeparatorItemView = 0x7f1000d1;
        public static final int GreenDroid_Widget_ItemView_SubtextItemView = 0x7f1000d2;
        public static final int GreenDroid_Widget_ItemView_SubtextItemView_Subtext = 0x7f1000d3;
        public static final int GreenDroid_Widget_ItemView_SubtextItemView_Text = 0x7f1000d4;
        public static final int GreenDroid_Widget_ItemView_SubtitleItemView = 0x7f1000d5;
        public static final int GreenDroid_Widget_ItemView_SubtitleItemView_Subtitle = 0x7f1000d6;
        public static final int GreenDroid_Widget_ItemView_SubtitleItemView_Text = 0x7f1000d7;
        public static final int GreenDroid_Widget_ItemView_TextItemView = 0x7f1000d8;
        public static final int GreenDroid_Widget_ItemView_ThumbnailItemView = 0x7f1000d9;
        public static final int GreenDroid_Widget_ItemView_ThumbnailItemView_Subtitle = 0x7f1000da;
        public static final int GreenDroid_Widget_ItemView_ThumbnailItemView_Text = 0x7f1000db;
        public static final int GreenDroid_Widget_ItemView_ThumbnailItemView_Thumbnail = 0x7f1000dc;
        
        // QUICK ACTION BOX [ BEGIN ]
        public static final int GreenDroid_Widget_QuickAction_Bar_Item = 0x7f1000e0;
        public static final int GreenDroid_Widget_QuickAction_Item = 0x7f1000e3;
        public static final int GreenDroid_Widget_QuickAction_Bar = 0x7f1000df;
        public static final int GreenDroid_Widget_QuickAction_Grid_Item = 0x7f1000e2;
        public static final int GreenDroid_Widget_QuickAction_Grid = 0x7f1000e1;
        public static final int GreenDroid_Widget_QuickAction = 0x7f1000de;
        // QUICK ACTION BOX [ END ]
        
        // TAB INDICATOR [ BEGIN ]
        public static final int GreenDroid_Widget_TabIndicator = 0x7f1000e6;
        
        // TAB INDICATOR [ END ]
        public static final int GreenDroid_Widget_PageIndicator = 0x7f1000dd;
        public static final int GreenDroid_Widget_SegmentedHost = 0x7f1000e5;
        public static final int GreenDroid_Widget_SegmentedBar = 0x7f1000e4;
        
        public static final int TextAppearance = 0x7f100104;
        public static final int TextAppearance_Large = 0x7f10013f;
        public static final int TextAppearance_Small = 0x7f100142;
        public static final int TextAppearance_Medium = 0x7f100140;
        public static final int TextAppearance_Separator = 0x7f100141;
        public static final int TextAppearance_TabIndicator = 0x7f100143;
    }
    
    public static final class styleable {
        
        private styleable() {}
        
        public static final int[] AsyncImageView = { 
            0x7f03007a, 0x7f0300fd, 0x7f0301f1
        };
        /**
         * <p>This symbol is the offset where the {@link com.sybevo.android.greendroid.R.attr#defaultSrc defaultSrc}
         * attribute's value can be found in the {@link #AsyncImageView} array.
         */
        public static final int AsyncImageView_defaultSrc = 0;
        public static final int AsyncImageView_inDensity = 1;
        /**
         * <p>This symbol is the offset where the {@link com.sybevo.android.greendroid.R.attr#url url}
         * attribute's value can be found in the {@link #AsyncImageView} array.
         */
        public static final int AsyncImageView_url = 2;

        public static final int[] ActionBar = {
             0x7f030033,0x7f030035,0x7f030036,0x7f030070,
             0x7f030071,0x7f030072,0x7f030073,0x7f030074,
             0x7f030075,0x7f030078,0x7f03007e,0x7f03007f,
             0x7f030080,0x7f030084,0x7f03009b,0x7f0300f1,
             0x7f0300f2,0x7f0300f3,0x7f0300f4,0x7f0300f5,
             0x7f0300f6,0x7f0300fe,0x7f030103,0x7f030156,
             0x7f03015d,0x7f030164,0x7f030170,0x7f030174,
             0x7f030175,0x7f0301b1,0x7f0301b4,0x7f0301d3,
             0x7f0301dc,0x7f0301e8
        };
        public static final int ActionBar_background = 0;
        public static final int ActionBar_backgroundSplit = 1;
        public static final int ActionBar_backgroundStacked = 2;
        public static final int ActionBar_contentInsetEnd = 3;
        public static final int ActionBar_contentInsetEndWithActions = 4;
        public static final int ActionBar_contentInsetLeft = 5;
        public static final int ActionBar_contentInsetRight = 6;
        public static final int ActionBar_contentInsetStart = 7;
        public static final int ActionBar_contentInsetStartWithNavigation = 8;
        public static final int ActionBar_customNavigationLayout = 9;
        public static final int ActionBar_displayOptions = 10;
        public static final int ActionBar_divider = 11;
        public static final int ActionBar_dividerDrawable = 12;
        public static final int ActionBar_dividerWidth = 13;
        public static final int ActionBar_elevation = 14;
        public static final int ActionBar_height = 15;
        public static final int ActionBar_hideOnContentScroll = 16;
        public static final int ActionBar_homeAsUpIndicator = 17;
        public static final int ActionBar_homeDrawable = 18;
        public static final int ActionBar_homeLayout = 19;
        public static final int ActionBar_icon = 20;
        public static final int ActionBar_indeterminateProgressStyle = 21;
        public static final int ActionBar_itemPadding = 22;
        public static final int ActionBar_logo = 23;
        public static final int ActionBar_maxItems = 24;
        public static final int ActionBar_navigationMode = 25;
        public static final int ActionBar_popupTheme = 26;
        public static final int ActionBar_progressBarPadding = 27;
        public static final int ActionBar_progressBarStyle = 28;
        public static final int ActionBar_subtitle = 29;
        public static final int ActionBar_subtitleTextStyle = 30;
        public static final int ActionBar_title = 31;
        public static final int ActionBar_titleTextStyle = 32;
        public static final int ActionBar_type = 33;

        public static final int[] ProgressItem = {
            0x7f030100
        };
        public static final int ProgressItem_isInProgress = 0;

        public static final int[] SeparatorItem = {
            
        };

        public static final int[] Item = {
            0x7f03009d
        };
        /**
         * <p>This symbol is the offset where the {@link com.sybevo.android.greendroid.R.attr#enabled enabled}
         * attribute's value can be found in the {@link #Item} array.
         */
        public static final int Item_enabled = 0;

        public static final int[] DrawableItem = {
            0x7f03008b
        };
        /**
         * <p>This symbol is the offset where the {@link com.sybevo.android.greendroid.R.attr#drawable drawable}
         * attribute's value can be found in the {@link #DrawableItem} array.
         */
        public static final int DrawableItem_drawable = 0;

        public static final int[] TextItem = {
            0x7f0301ba
        };
        /**
         * <p>This symbol is the offset where the {@link com.sybevo.android.greendroid.R.attr#text text}
         * attribute's value can be found in the {@link #TextItem} array.
         */
        public static final int TextItem_text = 0;
        
        public static final int[] DescriptionItem = {
            
        };

        public static final int[] LongTextItem = {
            
        };

        public static final int[] SubtextItem = {
            0x7f0301b0
        };
        public static final int SubtextItem_subtext = 0;

        public static final int[] SubtitleItem = {
            0x7f0301b1
        };
        /**
         * <p>This symbol is the offset where the {@link com.sybevo.android.greendroid.R.attr#subtitle Subtitle}
         * attribute's value can be found in the {@link #SubtitleItem} array.
         */
        public static final int SubtitleItem_subtitle = 0;

        public static final int[] ThumbnailItem = {
            0x7f0301cc, 0x7f0301cd
        };
        /**
         * <p>This symbol is the offset where the {@link com.sybevo.android.greendroid.R.attr#thumbnail thumbnail}
         * attribute's value can be found in the {@link #ThumbnailItem} array.
         */
        public static final int ThumbnailItem_thumbnail = 0;
        /**
         * <p>This symbol is the offset where the {@link com.sybevo.android.greendroid.R.attr#thumbnailURL thumbnailURL}
         * attribute's value can be found in the {@link #ThumbnailItem} array.
         */
        public static final int ThumbnailItem_thumbnailURL = 1;

        public static final int[] PageIndicator = {
            0x7f030021, 0x7f030087, 0x7f030088, 0x7f030089, 0x7f03008a, 0x7f0300f0
        };
        public static final int PageIndicator_activeDot = 0;
        public static final int PageIndicator_dotCount = 1;
        public static final int PageIndicator_dotDrawable = 2;
        public static final int PageIndicator_dotSpacing = 3;
        public static final int PageIndicator_dotType = 4;
        public static final int PageIndicator_gravity = 5;

        public static final int[] SegmentedBar = {
            0x7f030080, 0x7f030084
        };
        public static final int SegmentedBar_dividerDrawable = 0;
        public static final int SegmentedBar_dividerWidth = 1;

        public static final int[] SegmentedHost = {
            0x7f030189, 0x7f03018a
        };
        public static final int SegmentedHost_segmentedBar = 0;
        public static final int SegmentedHost_segmentedContentView = 1;
    }
}
