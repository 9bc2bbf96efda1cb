package com.home.switchlib;

public final class R {

	public static final class attr {
		public static final int font = 2130968831;
		public static final int fontProviderAuthority = 2130968833;
		public static final int fontProviderCerts = 2130968834;
		public static final int fontProviderFetchStrategy = 2130968835;
		public static final int fontProviderFetchTimeout = 2130968836;
		public static final int fontProviderPackage = 2130968837;
		public static final int fontProviderQuery = 2130968838;
		public static final int fontStyle = 2130968839;
		public static final int fontWeight = 2130968841;
		public static final int kswAnimationDuration = 2130968890;
		public static final int kswBackColor = 2130968891;
		public static final int kswBackDrawable = 2130968892;
		public static final int kswBackMeasureRatio = 2130968893;
		public static final int kswBackRadius = 2130968894;
		public static final int kswFadeBack = 2130968895;
		public static final int kswThumbColor = 2130968896;
		public static final int kswThumbDrawable = 2130968897;
		public static final int kswThumbHeight = 2130968898;
		public static final int kswThumbMargin = 2130968899;
		public static final int kswThumbMarginBottom = 2130968900;
		public static final int kswThumbMarginLeft = 2130968901;
		public static final int kswThumbMarginRight = 2130968902;
		public static final int kswThumbMarginTop = 2130968903;
		public static final int kswThumbRadius = 2130968904;
		public static final int kswThumbWidth = 2130968905;
		public static final int kswTintColor = 2130968906;
	}

	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 2131034112;
	}

	public static final class color {
		public static final int ksw_md_back_color = 2131099801;
		public static final int ksw_md_ripple_checked = 2131099802;
		public static final int ksw_md_ripple_normal = 2131099803;
		public static final int ksw_md_solid_checked = 2131099804;
		public static final int ksw_md_solid_checked_disable = 2131099805;
		public static final int ksw_md_solid_disable = 2131099806;
		public static final int ksw_md_solid_normal = 2131099807;
		public static final int ksw_md_solid_shadow = 2131099808;
		public static final int notification_action_color_filter = 2131099856;
		public static final int notification_icon_bg_color = 2131099857;
		public static final int notification_material_background_media_default_color = 2131099858;
		public static final int primary_text_default_material_dark = 2131099863;
		public static final int ripple_material_light = 2131099872;
		public static final int secondary_text_default_material_dark = 2131099873;
		public static final int secondary_text_default_material_light = 2131099874;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131165260;
		public static final int compat_button_inset_horizontal_material = 2131165281;
		public static final int compat_button_inset_vertical_material = 2131165282;
		public static final int compat_button_padding_horizontal_material = 2131165283;
		public static final int compat_button_padding_vertical_material = 2131165284;
		public static final int compat_control_corner_material = 2131165285;
		public static final int ksw_md_thumb_ripple_size = 2131165361;
		public static final int ksw_md_thumb_shadow_inset = 2131165362;
		public static final int ksw_md_thumb_shadow_inset_bottom = 2131165363;
		public static final int ksw_md_thumb_shadow_inset_top = 2131165364;
		public static final int ksw_md_thumb_shadow_offset = 2131165365;
		public static final int ksw_md_thumb_shadow_size = 2131165366;
		public static final int ksw_md_thumb_solid_inset = 2131165367;
		public static final int ksw_md_thumb_solid_size = 2131165368;
		public static final int notification_action_icon_size = 2131165419;
		public static final int notification_action_text_size = 2131165420;
		public static final int notification_big_circle_margin = 2131165421;
		public static final int notification_content_margin_start = 2131165422;
		public static final int notification_large_icon_height = 2131165423;
		public static final int notification_large_icon_width = 2131165424;
		public static final int notification_main_column_padding_top = 2131165425;
		public static final int notification_media_narrow_margin = 2131165426;
		public static final int notification_right_icon_size = 2131165427;
		public static final int notification_right_side_padding_top = 2131165428;
		public static final int notification_small_icon_background_padding = 2131165429;
		public static final int notification_small_icon_size_as_large = 2131165430;
		public static final int notification_subtext_size = 2131165431;
		public static final int notification_top_pad = 2131165432;
		public static final int notification_top_pad_large_text = 2131165433;
	}

	public static final class drawable {
		public static final int ksw_md_thumb = 2131231085;
		public static final int notification_action_background = 2131231153;
		public static final int notification_bg = 2131231154;
		public static final int notification_bg_low = 2131231155;
		public static final int notification_bg_low_normal = 2131231156;
		public static final int notification_bg_low_pressed = 2131231157;
		public static final int notification_bg_normal = 2131231158;
		public static final int notification_bg_normal_pressed = 2131231159;
		public static final int notification_icon_background = 2131231160;
		public static final int notification_template_icon_bg = 2131231161;
		public static final int notification_template_icon_low_bg = 2131231162;
		public static final int notification_tile_bg = 2131231163;
		public static final int notify_panel_notification_icon_bg = 2131231164;
	}

	public static final class id {
		public static final int action0 = 2131296277;
		public static final int action_container = 2131296285;
		public static final int action_divider = 2131296287;
		public static final int action_image = 2131296288;
		public static final int action_text = 2131296295;
		public static final int actions = 2131296296;
		public static final int async = 2131296325;
		public static final int blocking = 2131296355;
		public static final int cancel_action = 2131296408;
		public static final int chronometer = 2131296435;
		public static final int end_padder = 2131296581;
		public static final int forever = 2131296637;
		public static final int icon = 2131296681;
		public static final int icon_group = 2131296682;
		public static final int info = 2131296698;
		public static final int italic = 2131296707;
		public static final int line1 = 2131296754;
		public static final int line3 = 2131296755;
		public static final int media_actions = 2131296847;
		public static final int normal = 2131296898;
		public static final int notification_background = 2131296901;
		public static final int notification_main_column = 2131296902;
		public static final int notification_main_column_container = 2131296903;
		public static final int right_icon = 2131297027;
		public static final int right_side = 2131297028;
		public static final int status_bar_latest_event_content = 2131297107;
		public static final int text = 2131297128;
		public static final int text2 = 2131297130;
		public static final int time = 2131297145;
		public static final int title = 2131297149;
	}

	public static final class integer {
		public static final int cancel_button_image_alpha = 2131361796;
		public static final int status_bar_notification_info_maxnum = 2131361807;
	}

	public static final class layout {
		public static final int notification_action = 2131493071;
		public static final int notification_action_tombstone = 2131493072;
		public static final int notification_media_action = 2131493074;
		public static final int notification_media_cancel_action = 2131493075;
		public static final int notification_template_big_media = 2131493076;
		public static final int notification_template_big_media_custom = 2131493077;
		public static final int notification_template_big_media_narrow = 2131493078;
		public static final int notification_template_big_media_narrow_custom = 2131493079;
		public static final int notification_template_custom_big = 2131493080;
		public static final int notification_template_icon_group = 2131493081;
		public static final int notification_template_lines_media = 2131493082;
		public static final int notification_template_media = 2131493083;
		public static final int notification_template_media_custom = 2131493084;
		public static final int notification_template_part_chronometer = 2131493085;
		public static final int notification_template_part_time = 2131493086;
	}

	public static final class string {
		public static final int status_bar_notification_info_overflow = 2131821049;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131886086;
		public static final int SwitchButtonMD = 2131886341;
		public static final int TextAppearance_Compat_Notification = 2131886390;
		public static final int TextAppearance_Compat_Notification_Info = 2131886391;
		public static final int TextAppearance_Compat_Notification_Info_Media = 2131886392;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131886393;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886394;
		public static final int TextAppearance_Compat_Notification_Media = 2131886395;
		public static final int TextAppearance_Compat_Notification_Time = 2131886396;
		public static final int TextAppearance_Compat_Notification_Time_Media = 2131886397;
		public static final int TextAppearance_Compat_Notification_Title = 2131886398;
		public static final int TextAppearance_Compat_Notification_Title_Media = 2131886399;
		public static final int Widget_Compat_NotificationActionContainer = 2131886567;
		public static final int Widget_Compat_NotificationActionText = 2131886568;
	}

	public static final class styleable {
		public static final int[] FontFamily = { 2130968833, 2130968834,
				2130968835, 2130968836, 2130968837, 2130968838 };

		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;

		public static final int[] FontFamilyFont = { 16844082, 16844083,
				16844095, 16844143, 16844144, 2130968831, 2130968839,
				2130968840, 2130968841, 2130969187 };

		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_ttcIndex = 3;
		public static final int FontFamilyFont_android_fontVariationSettings = 4;
		public static final int FontFamilyFont_font = 5;
		public static final int FontFamilyFont_fontStyle = 6;
		public static final int FontFamilyFont_fontVariationSettings = 7;
		public static final int FontFamilyFont_fontWeight = 8;
		public static final int FontFamilyFont_ttcIndex = 9;

		public static final int[] SwitchButton = { 2130968890, 2130968891,
				2130968892, 2130968893, 2130968894, 2130968895, 2130968896,
				2130968897, 2130968898, 2130968899, 2130968900, 2130968901,
				2130968902, 2130968903, 2130968904, 2130968905, 2130968906 };

		public static final int SwitchButton_kswAnimationDuration = 0;
		public static final int SwitchButton_kswBackColor = 1;
		public static final int SwitchButton_kswBackDrawable = 2;
		public static final int SwitchButton_kswBackMeasureRatio = 3;
		public static final int SwitchButton_kswBackRadius = 4;
		public static final int SwitchButton_kswFadeBack = 5;
		public static final int SwitchButton_kswThumbColor = 6;
		public static final int SwitchButton_kswThumbDrawable = 7;
		public static final int SwitchButton_kswThumbHeight = 8;
		public static final int SwitchButton_kswThumbMargin = 9;
		public static final int SwitchButton_kswThumbMarginBottom = 10;
		public static final int SwitchButton_kswThumbMarginLeft = 11;
		public static final int SwitchButton_kswThumbMarginRight = 12;
		public static final int SwitchButton_kswThumbMarginTop = 13;
		public static final int SwitchButton_kswThumbRadius = 14;
		public static final int SwitchButton_kswThumbWidth = 15;
		public static final int SwitchButton_kswTintColor = 16;
	}
}
