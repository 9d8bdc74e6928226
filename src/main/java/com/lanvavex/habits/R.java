package com.lanvavex.habits;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 2131034145;

    public static int purple_200 = 2131034188;

    public static int purple_500 = 2131034189;

    public static int purple_700 = 2131034190;

    public static int teal_200 = 2131034203;

    public static int teal_700 = 2131034204;

    public static int white = 2131034209;

    private color() {}
  }

  public static final class drawable {
    public static int ic_add_circle = 2131165271;

    public static int ic_alarm = 2131165272;

    public static int ic_all_inclusive = 2131165273;

    public static int ic_analytics = 2131165274;

    public static int ic_apple = 2131165275;

    public static int ic_archive = 2131165276;

    public static int ic_arrow_downward = 2131165277;

    public static int ic_arrow_drop_down = 2131165278;

    public static int ic_arrow_drop_up = 2131165279;

    public static int ic_arrow_upward = 2131165280;

    public static int ic_audiobook = 2131165281;

    public static int ic_backup = 2131165282;

    public static int ic_bar_chart = 2131165283;

    public static int ic_bed = 2131165284;

    public static int ic_beer = 2131165285;

    public static int ic_bell = 2131165286;

    public static int ic_bicycle = 2131165287;

    public static int ic_bolt = 2131165288;

    public static int ic_book = 2131165289;

    public static int ic_brain = 2131165290;

    public static int ic_breathwork = 2131165291;

    public static int ic_brush = 2131165292;

    public static int ic_bug_report = 2131165293;

    public static int ic_cake = 2131165294;

    public static int ic_calendar = 2131165295;

    public static int ic_camera = 2131165302;

    public static int ic_car = 2131165303;

    public static int ic_chat = 2131165304;

    public static int ic_check = 2131165296;

    public static int ic_check_circle = 2131165305;

    public static int ic_chess = 2131165306;

    public static int ic_chevron_left = 2131165307;

    public static int ic_chevron_right = 2131165308;

    public static int ic_clean = 2131165309;

    public static int ic_cleaning = 2131165310;

    public static int ic_clock = 2131165311;

    public static int ic_code = 2131165312;

    public static int ic_coffee = 2131165313;

    public static int ic_cold_shower = 2131165314;

    public static int ic_cookie = 2131165315;

    public static int ic_description = 2131165316;

    public static int ic_diamond = 2131165317;

    public static int ic_digital_detox = 2131165318;

    public static int ic_drink = 2131165319;

    public static int ic_dumbbell = 2131165320;

    public static int ic_eco = 2131165321;

    public static int ic_eco_leaf = 2131165322;

    public static int ic_error_outline = 2131165323;

    public static int ic_fastfood = 2131165324;

    public static int ic_fire = 2131165325;

    public static int ic_flight = 2131165326;

    public static int ic_folder = 2131165327;

    public static int ic_food = 2131165328;

    public static int ic_footsteps = 2131165329;

    public static int ic_forest = 2131165330;

    public static int ic_fruit = 2131165331;

    public static int ic_gamepad = 2131165332;

    public static int ic_gift = 2131165333;

    public static int ic_graduation = 2131165334;

    public static int ic_guitar = 2131165335;

    public static int ic_headphones = 2131165336;

    public static int ic_heart = 2131165337;

    public static int ic_home = 2131165338;

    public static int ic_hourglass = 2131165339;

    public static int ic_info = 2131165340;

    public static int ic_journal = 2131165341;

    public static int ic_key = 2131165342;

    public static int ic_language = 2131165343;

    public static int ic_laptop = 2131165344;

    public static int ic_launcher_background = 2131165345;

    public static int ic_launcher_foreground = 2131165346;

    public static int ic_laundry = 2131165347;

    public static int ic_leaf = 2131165348;

    public static int ic_lightbulb = 2131165349;

    public static int ic_lock = 2131165350;

    public static int ic_lock_open = 2131165351;

    public static int ic_medical = 2131165352;

    public static int ic_meditation = 2131165353;

    public static int ic_mic = 2131165354;

    public static int ic_money = 2131165355;

    public static int ic_moon = 2131165356;

    public static int ic_morning_sun = 2131165357;

    public static int ic_mountain = 2131165358;

    public static int ic_movie = 2131165359;

    public static int ic_music = 2131165360;

    public static int ic_no_cell = 2131165361;

    public static int ic_no_food = 2131165362;

    public static int ic_no_sugar = 2131165363;

    public static int ic_notification = 2131165364;

    public static int ic_open_in_new = 2131165365;

    public static int ic_palette = 2131165366;

    public static int ic_party = 2131165367;

    public static int ic_pause = 2131165368;

    public static int ic_pencil = 2131165369;

    public static int ic_people = 2131165370;

    public static int ic_person = 2131165371;

    public static int ic_pet = 2131165372;

    public static int ic_phone = 2131165373;

    public static int ic_piano = 2131165374;

    public static int ic_piggy = 2131165375;

    public static int ic_pill = 2131165376;

    public static int ic_plant = 2131165377;

    public static int ic_play_arrow = 2131165378;

    public static int ic_pool = 2131165379;

    public static int ic_posture = 2131165380;

    public static int ic_pray = 2131165381;

    public static int ic_recycle = 2131165382;

    public static int ic_restaurant = 2131165383;

    public static int ic_run = 2131165384;

    public static int ic_sad = 2131165385;

    public static int ic_salad = 2131165386;

    public static int ic_scale = 2131165387;

    public static int ic_school = 2131165388;

    public static int ic_settings = 2131165389;

    public static int ic_shield = 2131165390;

    public static int ic_shopping = 2131165391;

    public static int ic_shower = 2131165392;

    public static int ic_sleep_early = 2131165393;

    public static int ic_smile = 2131165394;

    public static int ic_smoke_free = 2131165395;

    public static int ic_soccer = 2131165396;

    public static int ic_spa = 2131165397;

    public static int ic_sparkle = 2131165398;

    public static int ic_sport = 2131165399;

    public static int ic_star = 2131165400;

    public static int ic_sun = 2131165401;

    public static int ic_supplements = 2131165402;

    public static int ic_target = 2131165403;

    public static int ic_task = 2131165404;

    public static int ic_tea = 2131165405;

    public static int ic_teeth = 2131165406;

    public static int ic_timer = 2131165407;

    public static int ic_touch_app = 2131165408;

    public static int ic_travel = 2131165409;

    public static int ic_trending_down = 2131165410;

    public static int ic_trending_up = 2131165411;

    public static int ic_trophy = 2131165412;

    public static int ic_upload_file = 2131165413;

    public static int ic_vibration = 2131165414;

    public static int ic_volume_off = 2131165415;

    public static int ic_volume_up = 2131165416;

    public static int ic_walk = 2131165417;

    public static int ic_wallet = 2131165418;

    public static int ic_water = 2131165419;

    public static int ic_water_drop = 2131165420;

    public static int ic_water_plants = 2131165421;

    public static int ic_widget_circle_checked = 2131165422;

    public static int ic_widget_circle_checked_eink = 2131165423;

    public static int ic_widget_circle_optional = 2131165424;

    public static int ic_widget_circle_optional_eink = 2131165425;

    public static int ic_widget_circle_paused = 2131165426;

    public static int ic_widget_circle_paused_eink = 2131165427;

    public static int ic_widget_circle_plus = 2131165428;

    public static int ic_widget_circle_plus_checked = 2131165429;

    public static int ic_widget_circle_plus_checked_eink = 2131165430;

    public static int ic_widget_circle_plus_eink = 2131165431;

    public static int ic_widget_circle_plus_optional = 2131165432;

    public static int ic_widget_circle_plus_optional_eink = 2131165433;

    public static int ic_widget_circle_rest = 2131165434;

    public static int ic_widget_circle_rest_eink = 2131165435;

    public static int ic_widget_circle_unchecked = 2131165436;

    public static int ic_widget_circle_unchecked_eink = 2131165437;

    public static int ic_widget_circle_weekly_done = 2131165438;

    public static int ic_widget_circle_weekly_done_eink = 2131165439;

    public static int ic_widget_failed_cross = 2131165440;

    public static int ic_widget_failed_cross_eink = 2131165441;

    public static int ic_work = 2131165442;

    public static int ic_yoga = 2131165443;

    public static int widget_item_completed_bg = 2131165460;

    public static int widget_item_completed_bg_eink = 2131165461;

    public static int widget_item_completed_bg_light = 2131165462;

    public static int widget_item_failed_bg = 2131165463;

    public static int widget_item_failed_bg_light = 2131165464;

    public static int widget_item_normal_bg = 2131165465;

    public static int widget_item_normal_bg_eink = 2131165466;

    public static int widget_item_normal_bg_light = 2131165467;

    public static int widget_item_paused_bg = 2131165468;

    public static int widget_item_paused_bg_light = 2131165469;

    public static int widget_item_rest_bg = 2131165470;

    public static int widget_item_rest_bg_light = 2131165471;

    public static int widget_streak_bg = 2131165472;

    public static int widget_streak_bg_active = 2131165473;

    public static int widget_streak_bg_eink = 2131165474;

    public static int widget_streak_bg_light = 2131165475;

    public static int widget_streak_bg_light_active = 2131165476;

    private drawable() {}
  }

  public static final class font {
    public static int figtree_black = 2131230720;

    public static int figtree_bold = 2131230721;

    public static int figtree_extrabold = 2131230722;

    public static int figtree_medium = 2131230723;

    public static int figtree_regular = 2131230724;

    public static int figtree_semibold = 2131230725;

    public static int outfit_black = 2131230726;

    public static int outfit_bold = 2131230727;

    public static int outfit_extrabold = 2131230728;

    public static int outfit_medium = 2131230729;

    public static int outfit_regular = 2131230730;

    public static int outfit_semibold = 2131230731;

    private font() {}
  }

  public static final class id {
    public static int widget_bg_image = 2131296455;

    public static int widget_folder_bg = 2131296456;

    public static int widget_folder_check = 2131296457;

    public static int widget_folder_chevron = 2131296458;

    public static int widget_folder_icon = 2131296459;

    public static int widget_folder_indicator = 2131296460;

    public static int widget_folder_layout = 2131296461;

    public static int widget_folder_name = 2131296462;

    public static int widget_folder_root = 2131296463;

    public static int widget_habit_check = 2131296464;

    public static int widget_habit_icon = 2131296465;

    public static int widget_habit_layout = 2131296466;

    public static int widget_habit_name = 2131296467;

    public static int widget_habits_list = 2131296468;

    public static int widget_header_container = 2131296469;

    public static int widget_main_container = 2131296470;

    public static int widget_progress_bar = 2131296471;

    public static int widget_root_layout = 2131296472;

    public static int widget_streak_container = 2131296473;

    public static int widget_streak_icon = 2131296474;

    public static int widget_streak_text = 2131296475;

    private id() {}
  }

  public static final class layout {
    public static int habit_widget = 2131492893;

    public static int habit_widget_light = 2131492894;

    public static int widget_folder_item = 2131492907;

    public static int widget_folder_item_light = 2131492908;

    public static int widget_habit_item = 2131492909;

    public static int widget_habit_item_light = 2131492910;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131558400;

    public static int ic_launcher_round = 2131558401;

    private mipmap() {}
  }

  public static final class raw {
    public static int habit_completion = 2131623936;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 2131689500;

    public static int reorder_move_down = 2131689712;

    public static int reorder_move_up = 2131689713;

    private string() {}
  }

  public static final class style {
    public static int Theme_MyApplication = 2131755279;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 2131886080;

    public static int data_extraction_rules = 2131886081;

    public static int file_paths = 2131886082;

    public static int habit_widget_info = 2131886083;

    private xml() {}
  }
}
