package com.ixterex;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ixterex_background = 2131034846;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_notification = 2131165335;
    }

    public static final class font {
        private font() {}

        public static int inter_bold = 2131230720;

        public static int inter_medium = 2131230721;

        public static int inter_regular = 2131230722;

        public static int inter_semibold = 2131230723;
    }

    public static final class plurals {
        private plurals() {}

        public static int moderation_pieces = 2131623936;

        public static int moderation_waiting = 2131623937;

        public static int tracking_unread = 2131623939;
    }

    public static final class string {
        private string() {}

        public static int account_cancel = 2131689499;

        public static int account_change_password = 2131689500;

        public static int account_confirm_password = 2131689501;

        public static int account_current_password = 2131689502;

        public static int account_delete_action = 2131689503;

        public static int account_delete_body = 2131689504;

        public static int account_delete_confirm = 2131689505;

        public static int account_delete_counts_attachments = 2131689506;

        public static int account_delete_counts_drafts = 2131689507;

        public static int account_delete_counts_messages = 2131689508;

        public static int account_delete_counts_reports = 2131689509;

        public static int account_delete_password_label = 2131689510;

        public static int account_delete_public_warning = 2131689511;

        public static int account_delete_team_blocked = 2131689512;

        public static int account_delete_title = 2131689513;

        public static int account_delete_warning = 2131689514;

        public static int account_email_locked = 2131689515;

        public static int account_field_address = 2131689516;

        public static int account_field_email = 2131689517;

        public static int account_field_name = 2131689518;

        public static int account_field_phone = 2131689519;

        public static int account_loading = 2131689520;

        public static int account_logout_everywhere = 2131689521;

        public static int account_logout_everywhere_body = 2131689522;

        public static int account_logout_everywhere_confirm = 2131689523;

        public static int account_member_since = 2131689524;

        public static int account_menu = 2131689525;

        public static int account_new_password = 2131689526;

        public static int account_notifications_blocked = 2131689527;

        public static int account_notifications_body = 2131689528;

        public static int account_notifications_toggle = 2131689529;

        public static int account_password_changed = 2131689530;

        public static int account_password_mismatch = 2131689531;

        public static int account_password_warning = 2131689532;

        public static int account_profile = 2131689533;

        public static int account_profile_hint = 2131689534;

        public static int account_save = 2131689535;

        public static int account_saved = 2131689536;

        public static int account_section_delete = 2131689537;

        public static int account_section_identity = 2131689538;

        public static int account_section_notifications = 2131689539;

        public static int account_section_password = 2131689540;

        public static int account_section_sessions = 2131689541;

        public static int account_security = 2131689542;

        public static int account_security_hint = 2131689543;

        public static int account_sessions_body = 2131689544;

        public static int account_tab_identity = 2131689545;

        public static int account_tab_security = 2131689546;

        public static int account_title = 2131689547;

        public static int accounts_created_on = 2131689548;

        public static int accounts_disable = 2131689549;

        public static int accounts_disable_body = 2131689550;

        public static int accounts_disable_reason = 2131689551;

        public static int accounts_disable_title = 2131689552;

        public static int accounts_disabled_since = 2131689553;

        public static int accounts_empty = 2131689554;

        public static int accounts_enable = 2131689555;

        public static int accounts_enable_body = 2131689556;

        public static int accounts_enable_title = 2131689557;

        public static int accounts_filter_active = 2131689558;

        public static int accounts_filter_all = 2131689559;

        public static int accounts_filter_disabled = 2131689560;

        public static int accounts_reports_count = 2131689561;

        public static int accounts_search_hint = 2131689562;

        public static int action_back = 2131689563;

        public static int action_cancel = 2131689564;

        public static int action_confirm = 2131689565;

        public static int action_draft = 2131689566;

        public static int action_file_now = 2131689567;

        public static int action_file_report = 2131689568;

        public static int action_next = 2131689569;

        public static int action_previous = 2131689570;

        public static int action_publish = 2131689571;

        public static int action_publish_draft = 2131689572;

        public static int action_remove = 2131689573;

        public static int action_save_and_report = 2131689574;

        public static int action_save_draft = 2131689575;

        public static int action_save_only = 2131689576;

        public static int action_submit = 2131689577;

        public static int action_submitting = 2131689578;

        public static int aggression_cyber = 2131689579;

        public static int aggression_economic = 2131689580;

        public static int aggression_feminicide = 2131689581;

        public static int aggression_kidnapping = 2131689582;

        public static int aggression_other = 2131689583;

        public static int aggression_physical = 2131689584;

        public static int aggression_psychological = 2131689585;

        public static int aggression_sexual = 2131689586;

        public static int aggression_theft = 2131689587;

        public static int aggression_verbal = 2131689588;

        public static int alert_cat_mode = 2131689589;

        public static int alert_cat_news = 2131689590;

        public static int alert_cat_prevention = 2131689591;

        public static int alert_cat_rights = 2131689592;

        public static int alert_cat_zone = 2131689593;

        public static int alert_delete = 2131689594;

        public static int alert_delete_body = 2131689595;

        public static int alert_delete_confirm = 2131689596;

        public static int alert_draft = 2131689597;

        public static int alert_draft_notice = 2131689598;

        public static int alert_edit = 2131689599;

        public static int alert_field_body = 2131689600;

        public static int alert_field_body_hint = 2131689601;

        public static int alert_field_category = 2131689602;

        public static int alert_field_city = 2131689603;

        public static int alert_field_city_hint = 2131689604;

        public static int alert_field_date = 2131689605;

        public static int alert_field_neighborhood = 2131689606;

        public static int alert_field_severity = 2131689607;

        public static int alert_field_title = 2131689608;

        public static int alert_field_title_hint = 2131689609;

        public static int alert_media = 2131689610;

        public static int alert_media_add = 2131689611;

        public static int alert_media_after_save = 2131689612;

        public static int alert_media_hint = 2131689613;

        public static int alert_media_remove = 2131689614;

        public static int alert_new = 2131689615;

        public static int alert_publish = 2131689616;

        public static int alert_published_notice = 2131689617;

        public static int alert_save_draft = 2131689618;

        public static int alert_saved = 2131689619;

        public static int alert_unpublish = 2131689620;

        public static int alerts_admin_subtitle = 2131689621;

        public static int alerts_admin_title = 2131689622;

        public static int alerts_empty_body = 2131689623;

        public static int alerts_empty_title = 2131689624;

        public static int alerts_subtitle = 2131689625;

        public static int alerts_title = 2131689626;

        public static int already_account = 2131689627;

        public static int app_name = 2131689629;

        public static int app_version = 2131689630;

        public static int auth_address = 2131689632;

        public static int auth_address_hint = 2131689633;

        public static int auth_email = 2131689634;

        public static int auth_full_name = 2131689635;

        public static int auth_greeting = 2131689636;

        public static int auth_logout = 2131689637;

        public static int auth_password = 2131689638;

        public static int auth_password_hint = 2131689639;

        public static int auth_phone = 2131689640;

        public static int auth_phone_hint = 2131689641;

        public static int auth_submit_login = 2131689642;

        public static int auth_submit_register = 2131689643;

        public static int auth_subtitle = 2131689644;

        public static int auth_tab_login = 2131689645;

        public static int auth_tab_register = 2131689646;

        public static int auth_title = 2131689647;

        public static int auth_working = 2131689648;

        public static int compliance_footer = 2131689673;

        public static int datetime_heading = 2131689705;

        public static int datetime_subtitle = 2131689706;

        public static int detail_attachments = 2131689709;

        public static int detail_checksum = 2131689710;

        public static int detail_from_me = 2131689711;

        public static int detail_from_team = 2131689712;

        public static int detail_message_hint = 2131689713;

        public static int detail_no_viewer = 2131689714;

        public static int detail_open_attachment = 2131689715;

        public static int detail_save_attachment = 2131689716;

        public static int detail_save_failed = 2131689717;

        public static int detail_saved_attachment = 2131689718;

        public static int detail_send = 2131689719;

        public static int detail_thread = 2131689720;

        public static int detail_thread_draft = 2131689721;

        public static int detail_thread_empty = 2131689722;

        public static int draft_explainer = 2131689724;

        public static int error_attachments_not_saved = 2131689727;

        public static int error_network = 2131689729;

        public static int error_report_not_saved = 2131689730;

        public static int error_unreadable_file = 2131689731;

        public static int evidence_add_image = 2131689732;

        public static int evidence_count = 2131689733;

        public static int evidence_heading = 2131689734;

        public static int evidence_intro = 2131689735;

        public static int evidence_subtitle = 2131689736;

        public static int field_accused = 2131689741;

        public static int field_accused_explainer = 2131689742;

        public static int field_accused_hint = 2131689743;

        public static int field_alias = 2131689744;

        public static int field_alias_hint = 2131689745;

        public static int field_city_hint = 2131689746;

        public static int field_city_label = 2131689747;

        public static int field_city_label_plain = 2131689748;

        public static int field_date_hint = 2131689749;

        public static int field_date_label = 2131689750;

        public static int field_datetime = 2131689751;

        public static int field_description = 2131689752;

        public static int field_description_hint = 2131689753;

        public static int field_email_reg = 2131689754;

        public static int field_email_reg_hint = 2131689755;

        public static int field_identifier = 2131689756;

        public static int field_identifier_example = 2131689757;

        public static int field_identifier_hint = 2131689758;

        public static int field_narrative_hint = 2131689759;

        public static int field_narrative_label = 2131689760;

        public static int field_neighborhood_hint = 2131689761;

        public static int field_neighborhood_label = 2131689762;

        public static int field_optional = 2131689763;

        public static int field_other_hint = 2131689764;

        public static int field_other_label = 2131689765;

        public static int field_phone_cm = 2131689766;

        public static int field_phone_hint = 2131689767;

        public static int field_pwd_confirm = 2131689768;

        public static int field_street = 2131689769;

        public static int field_street_hint = 2131689770;

        public static int field_time_hint = 2131689771;

        public static int field_time_label = 2131689772;

        public static int field_title_label = 2131689773;

        public static int field_type = 2131689774;

        public static int field_type_hint = 2131689775;

        public static int filter_all = 2131689776;

        public static int forgot_password = 2131689777;

        public static int form_required_hint = 2131689778;

        public static int go_login = 2131689779;

        public static int go_register = 2131689780;

        public static int help_action = 2131689781;

        public static int help_body = 2131689782;

        public static int help_title = 2131689783;

        public static int home_emergency_gendarmerie = 2131689785;

        public static int home_emergency_police = 2131689786;

        public static int home_emergency_samu = 2131689787;

        public static int home_emergency_subtitle = 2131689788;

        public static int home_emergency_title = 2131689789;

        public static int home_empty_body = 2131689790;

        public static int home_empty_title = 2131689791;

        public static int home_my_reports = 2131689792;

        public static int home_my_reports_count = 2131689793;

        public static int home_new_report = 2131689794;

        public static int impact_high = 2131689796;

        public static int impact_low = 2131689797;

        public static int impact_medium = 2131689798;

        public static int language_english = 2131689802;

        public static int language_french = 2131689803;

        public static int language_label = 2131689804;

        public static int legal_footer = 2131689805;

        public static int location_heading = 2131689806;

        public static int location_subtitle = 2131689807;

        public static int login_badge = 2131689808;

        public static int login_submit = 2131689809;

        public static int login_subtitle = 2131689810;

        public static int login_title = 2131689811;

        public static int login_title_alt = 2131689812;

        public static int map_cities = 2131689828;

        public static int map_collapse = 2131689829;

        public static int map_empty_body = 2131689830;

        public static int map_empty_title = 2131689831;

        public static int map_expand = 2131689832;

        public static int map_high_impact = 2131689833;

        public static int map_latest = 2131689834;

        public static int map_neighborhoods = 2131689835;

        public static int map_ranking = 2131689836;

        public static int map_subtitle = 2131689837;

        public static int map_title = 2131689838;

        public static int map_top_type = 2131689839;

        public static int map_unplaced = 2131689840;

        public static int map_verified_cases = 2131689841;

        public static int map_window_all = 2131689842;

        public static int map_window_quarter = 2131689843;

        public static int map_window_year = 2131689844;

        public static int mfa_cancel = 2131689867;

        public static int mfa_code_hint = 2131689868;

        public static int mfa_confirm = 2131689869;

        public static int mfa_not_you = 2131689870;

        public static int mfa_sent_to = 2131689871;

        public static int mfa_subtitle = 2131689872;

        public static int mfa_title = 2131689873;

        public static int moderation_author = 2131689874;

        public static int moderation_call = 2131689875;

        public static int moderation_close = 2131689876;

        public static int moderation_decided = 2131689877;

        public static int moderation_decision = 2131689878;

        public static int moderation_empty_body = 2131689879;

        public static int moderation_empty_title = 2131689880;

        public static int moderation_from_author = 2131689881;

        public static int moderation_make_public = 2131689882;

        public static int moderation_member_since = 2131689883;

        public static int moderation_needs_info = 2131689884;

        public static int moderation_note_explainer = 2131689885;

        public static int moderation_note_hint = 2131689886;

        public static int moderation_public_explainer = 2131689887;

        public static int moderation_reject = 2131689888;

        public static int moderation_reply_hint = 2131689889;

        public static int moderation_similar = 2131689890;

        public static int moderation_similar_score = 2131689891;

        public static int moderation_submitted_at = 2131689892;

        public static int moderation_subtitle = 2131689893;

        public static int moderation_tab_accounts = 2131689894;

        public static int moderation_tab_alerts = 2131689895;

        public static int moderation_tab_map = 2131689896;

        public static int moderation_tab_queue = 2131689897;

        public static int moderation_thread = 2131689898;

        public static int moderation_thread_empty = 2131689899;

        public static int moderation_title = 2131689900;

        public static int moderation_verify = 2131689901;

        public static int moderation_write = 2131689902;

        public static int narrative_heading = 2131689965;

        public static int narrative_subtitle = 2131689966;

        public static int nav_back = 2131689967;

        public static int nav_new_report = 2131689968;

        public static int nav_quick_exit = 2131689969;

        public static int new_report_subtitle = 2131689971;

        public static int new_report_title = 2131689972;

        public static int no_account = 2131689973;

        public static int notif_channel_description = 2131689975;

        public static int notif_channel_name = 2131689976;

        public static int notif_new_reply = 2131689977;

        public static int notif_reply_and_status = 2131689978;

        public static int notif_status_changed = 2131689979;

        public static int pager_next = 2131689982;

        public static int pager_previous = 2131689983;

        public static int pager_range = 2131689984;

        public static int phone_helper = 2131689990;

        public static int picker_date_empty = 2131689991;

        public static int picker_date_none = 2131689992;

        public static int picker_date_title = 2131689993;

        public static int picker_time_title = 2131689994;

        public static int privacy_anonymous_off = 2131689995;

        public static int privacy_anonymous_on = 2131689996;

        public static int privacy_anonymous_title = 2131689997;

        public static int privacy_heading = 2131689998;

        public static int pwd_mismatch = 2131689999;

        public static int pwd_rule_digit = 2131690000;

        public static int pwd_rule_length = 2131690001;

        public static int pwd_rule_summary = 2131690002;

        public static int pwd_strength = 2131690003;

        public static int pwd_strength_medium = 2131690004;

        public static int pwd_strength_none = 2131690005;

        public static int pwd_strength_strong = 2131690006;

        public static int pwd_strength_weak = 2131690007;

        public static int quick_exit_action = 2131690008;

        public static int quick_exit_hint = 2131690009;

        public static int reg_badge = 2131690012;

        public static int reg_submit = 2131690013;

        public static int reg_subtitle = 2131690014;

        public static int reg_title = 2131690015;

        public static int report_anonymous = 2131690016;

        public static int report_default_title = 2131690017;

        public static int report_facts_on = 2131690018;

        public static int report_facts_on_at = 2131690019;

        public static int report_filed_on = 2131690020;

        public static int report_meta_separator = 2131690021;

        public static int report_reference = 2131690022;

        public static int report_severity_chip = 2131690023;

        public static int reset_back_to_login = 2131690024;

        public static int reset_code_hint = 2131690025;

        public static int reset_code_label = 2131690026;

        public static int reset_code_sent = 2131690027;

        public static int reset_confirm = 2131690028;

        public static int reset_done_body = 2131690029;

        public static int reset_done_title = 2131690030;

        public static int reset_request_body = 2131690031;

        public static int reset_resend = 2131690032;

        public static int reset_send_code = 2131690033;

        public static int reset_title = 2131690034;

        public static int role_admin = 2131690035;

        public static int role_citizen = 2131690036;

        public static int role_investigator = 2131690037;

        public static int role_moderator = 2131690038;

        public static int role_ngo = 2131690039;

        public static int role_victim = 2131690040;

        public static int save_only_explainer = 2131690041;

        public static int search_empty = 2131690043;

        public static int search_hint = 2131690044;

        public static int search_loading = 2131690045;

        public static int search_subtitle = 2131690047;

        public static int search_title = 2131690048;

        public static int section_evidence = 2131690052;

        public static int section_incident = 2131690053;

        public static int section_location = 2131690054;

        public static int session_secure = 2131690056;

        public static int severity_heading = 2131690057;

        public static int severity_subtitle = 2131690058;

        public static int status_closed = 2131690063;

        public static int status_draft = 2131690064;

        public static int status_needs_info = 2131690065;

        public static int status_pending = 2131690066;

        public static int status_rejected = 2131690067;

        public static int status_verified = 2131690068;

        public static int step_1_title = 2131690069;

        public static int step_2_title = 2131690070;

        public static int step_3_title = 2131690071;

        public static int step_4_title = 2131690072;

        public static int step_counter = 2131690073;

        public static int step_of = 2131690074;

        public static int support_body = 2131690076;

        public static int support_title = 2131690077;

        public static int tab_alerts = 2131690080;

        public static int tab_map = 2131690081;

        public static int tab_moderation = 2131690082;

        public static int tab_report = 2131690083;

        public static int tab_search = 2131690084;

        public static int tab_tracking = 2131690085;

        public static int terms_accept = 2131690087;

        public static int tracking_empty_body = 2131690102;

        public static int tracking_empty_title = 2131690103;

        public static int tracking_subtitle = 2131690104;

        public static int tracking_title = 2131690105;

        public static int type_sheet_subtitle = 2131690106;

        public static int typology_heading = 2131690107;

        public static int typology_subtitle = 2131690108;

        public static int upload_browse = 2131690109;

        public static int upload_drop_here = 2131690110;

        public static int upload_or = 2131690111;
    }

    public static final class style {
        private style() {}

        public static int Theme_IxteRex = 2131755627;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 2131886080;

        public static int locales_config = 2131886081;

        public static int network_security_config = 2131886082;
    }
}
