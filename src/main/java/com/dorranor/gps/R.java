package com.dorranor.gps;

/** Application-level resource IDs. */
public final class R {

  private R() {}

  public static final class color {
    private color() {}
    public static int black = 0x7f050021;
    public static int dorranor_bg = 0x7f05046d;
    public static int dorranor_blue = 0x7f05046e;
    public static int dorranor_blue_dark = 0x7f05046f;
    public static int splash_bg_dark = 0x7f050474;
    public static int white = 0x7f05047f;
  }

  public static final class drawable {
    private drawable() {}
    public static int boyfriend = 0x7f070079;
    public static int brother = 0x7f07007a;
    public static int cousin_pam = 0x7f070096;
    public static int delivery_jokester = 0x7f070097;
    public static int girlfriend = 0x7f07009c;
    public static int granny = 0x7f07009f;
    public static int ic_bicycle = 0x7f0700a1;
    public static int ic_car = 0x7f0700a8;
    public static int ic_report_accident_premium = 0x7f0700b3;
    public static int ic_report_construction_premium = 0x7f0700b4;
    public static int ic_report_hazard_premium = 0x7f0700b5;
    public static int ic_report_police_premium = 0x7f0700b6;
    public static int ic_report_road_closed_premium = 0x7f0700b7;
    public static int ic_trucker_18_wheeler_premium = 0x7f0700b9;
    public static int ic_walk = 0x7f0700ba;
    public static int pawpaw = 0x7f070105;
    public static int sassy_auntie = 0x7f07010d;
    public static int sister = 0x7f07010e;
    public static int splash_bg = 0x7f07010f;
    public static int surfer_dude = 0x7f070110;
    public static int trucker = 0x7f070114;
    public static int unk = 0x7f070115;
  }

  public static final class id {
    private id() {}
    public static int btn360 = 0x7f08005b;
    public static int btnCog = 0x7f08005c;
    public static int btnForceEasterEgg = 0x7f08005d;
    public static int btnPlaySample = 0x7f08005e;
    public static int btnResetBadges = 0x7f08005f;
    public static int btnRoute = 0x7f080060;
    public static int btnSpeak = 0x7f080061;
    public static int btnSpeakNext = 0x7f080062;
    public static int btnStartNav = 0x7f080063;
    public static int btnUnlockBadges = 0x7f080064;
    public static int controlsDrawer = 0x7f08007f;
    public static int demonSwitch = 0x7f08008e;
    public static int destinationInput = 0x7f080094;
    public static int drawerLayout = 0x7f0800a2;
    public static int driverGenderSpinner = 0x7f0800a3;
    public static int followSwitch = 0x7f0800c2;
    public static int longTripSwitch = 0x7f0800f2;
    public static int mapFragment = 0x7f0800f4;
    public static int profanitySpinner = 0x7f080173;
    public static int quietSwitch = 0x7f080176;
    public static int roastSpinner = 0x7f080180;
    public static int smallTalkSpinner = 0x7f0801a2;
    public static int speedLimitInput = 0x7f0801a9;
    public static int stepIndex = 0x7f0801b9;
    public static int stepText = 0x7f0801ba;
    public static int stepsList = 0x7f0801bb;
    public static int streetInstr = 0x7f0801bd;
    public static int streetTitle = 0x7f0801be;
    public static int streetViewFragment = 0x7f0801bf;
    public static int tripInfoText = 0x7f0801f5;
    public static int voiceSpinner = 0x7f080202;
  }

  public static final class layout {
    private layout() {}
    public static int activity_debug_menu = 0x7f0b001c;
    public static int activity_main = 0x7f0b001d;
    public static int activity_street_view = 0x7f0b001e;
    public static int item_step = 0x7f0b0031;
    public static int row_step = 0x7f0b0073;
  }

  public static final class mipmap {
    private mipmap() {}
    public static int ic_launcher = 0x7f0d0000;
    public static int ic_launcher_round = 0x7f0d0001;
  }

  public static final class string {
    private string() {}
    public static int app_name = 0x7f10001c;
    public static int clean = 0x7f10002e;
    public static int google_maps_key = 0x7f10004c;
    public static int granny = 0x7f10004d;
    public static int pg21 = 0x7f1000e3;
    public static int unk = 0x7f1000fe;
  }

  public static final class style {
    private style() {}
    public static int Theme_DorraNorGPS = 0x7f11027e;
  }
}
