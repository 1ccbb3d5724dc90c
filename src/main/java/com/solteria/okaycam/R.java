package com.solteria.okaycam;

public final class R {
    private R() {}
    public static final class anim {
        private anim() {}

        public static int slide_down = 0x7f01004f;
        public static int slide_up = 0x7f010054;
    }
    public static final class animator {
        private animator() {}

        public static int capture_animator = 0x7f020000;
    }
    public static final class attr {
        private attr() {}

        public static int prefer = 0x7f0303d3;
        public static int ratio = 0x7f0303ea;
    }
    public static final class color {
        private color() {}

        public static int colorAccent = 0x7f05004b;
        public static int colorBlackTransparent = 0x7f05004c;
        public static int colorCaptureBtn = 0x7f05004d;
        public static int colorConfirm = 0x7f05004e;
        public static int colorConfirmText = 0x7f05004f;
        public static int colorFrame = 0x7f050050;
        public static int colorFrameSelfie = 0x7f050051;
        public static int colorLabel = 0x7f050052;
        public static int colorPrimary = 0x7f050053;
        public static int colorPrimaryDark = 0x7f050054;
        public static int colorRetake = 0x7f050055;
        public static int colorRetakeText = 0x7f050056;
        public static int colorSelfieBottomFrame = 0x7f050057;
        public static int colorSwitchBtn = 0x7f050058;
        public static int colorTimer = 0x7f050059;
        public static int colorTimerBg = 0x7f05005a;
        public static int colorTransparent = 0x7f05005b;
    }
    public static final class dimen {
        private dimen() {}

        public static int capture_btn_size = 0x7f060055;
        public static int margin_large = 0x7f06023c;
        public static int margin_large_2 = 0x7f06023d;
        public static int margin_large_3 = 0x7f06023e;
        public static int margin_large_4 = 0x7f06023f;
        public static int margin_medium = 0x7f060240;
        public static int secondary_btn_size = 0x7f06033c;
        public static int selfie_bottom_frame_height = 0x7f06033d;
        public static int selfie_top_frame_height = 0x7f06033e;
        public static int txt_size_counter = 0x7f06034c;
        public static int txt_size_label = 0x7f06034d;
    }
    public static final class drawable {
        private drawable() {}

        public static int baseline_clear_24 = 0x7f07007c;
        public static int bg_round = 0x7f07007d;
        public static int border = 0x7f07007e;
        public static int demo_pics = 0x7f0700b6;
        public static int ic_back = 0x7f0700c1;
        public static int ic_baseline_arrow_forward_24 = 0x7f0700c2;
        public static int ic_baseline_info_24 = 0x7f0700c3;
        public static int ic_capture = 0x7f0700ca;
        public static int ic_check = 0x7f0700cb;
        public static int ic_flip = 0x7f0700d2;
        public static int ic_focus1 = 0x7f0700d3;
        public static int ic_replay = 0x7f0700df;
        public static int ic_selfie = 0x7f0700e1;
        public static int ic_selfie_frame = 0x7f0700e2;
        public static int ic_swipe = 0x7f0700e3;
        public static int ic_torch_off = 0x7f0700e4;
        public static int ic_torch_on = 0x7f0700e5;
    }
    public static final class id {
        private id() {}

        public static int btnClose = 0x7f090089;
        public static int btnOk = 0x7f09008a;
        public static int camOverlay = 0x7f090091;
        public static int constraint = 0x7f0900ba;
        public static int fabRepeat = 0x7f090101;
        public static int fabSelect = 0x7f090102;
        public static int frame = 0x7f09011e;
        public static int frmBottom = 0x7f09011f;
        public static int frmContent = 0x7f090120;
        public static int frmTopLabel = 0x7f090121;
        public static int guidTop = 0x7f09012e;
        public static int guideBottom = 0x7f09012f;
        public static int image = 0x7f09013f;
        public static int imageLay = 0x7f090140;
        public static int imgBack = 0x7f090148;
        public static int imgCapture = 0x7f090149;
        public static int imgCounterBg = 0x7f09014a;
        public static int imgFlip = 0x7f09014b;
        public static int imgFocus = 0x7f09014c;
        public static int imgForward = 0x7f09014d;
        public static int imgInstr = 0x7f09014e;
        public static int imgOverlay = 0x7f09014f;
        public static int imgView = 0x7f090150;
        public static int info = 0x7f09015a;
        public static int instruction1 = 0x7f09015c;
        public static int instruction2 = 0x7f09015d;
        public static int instruction3 = 0x7f09015e;
        public static int instructionView = 0x7f09015f;
        public static int lblImageQualityStatus = 0x7f09016f;
        public static int llProgress = 0x7f09018b;
        public static int previewLayout = 0x7f09020c;
        public static int progressBar = 0x7f09020d;
        public static int refImage1 = 0x7f090216;
        public static int refImage1Layout = 0x7f090217;
        public static int refImage2 = 0x7f090218;
        public static int refImage2Layout = 0x7f090219;
        public static int rootView = 0x7f09022d;
        public static int rootView_instruction = 0x7f09022e;
        public static int titlePreview = 0x7f0902ad;
        public static int torch = 0x7f0902b5;
        public static int txtBottomLabel = 0x7f0902c4;
        public static int txtCount = 0x7f0902c5;
        public static int txtInstr = 0x7f0902c6;
        public static int txtPreviewRef = 0x7f0902c7;
        public static int txtProgress = 0x7f0902c8;
        public static int txtRefImage1Txt = 0x7f0902c9;
        public static int txtRefImage2Txt = 0x7f0902ca;
        public static int txtTitleReference = 0x7f0902cb;
        public static int txtTopLabel = 0x7f0902cc;
        public static int viewFinder = 0x7f0902da;
        public static int viewLeft = 0x7f0902db;
        public static int viewPager = 0x7f0902dc;
        public static int viewPagerDoc = 0x7f0902dd;
        public static int viewRight = 0x7f0902de;
    }
    public static final class layout {
        private layout() {}

        public static int activity_camera_base = 0x7f0c001c;
        public static int activity_image = 0x7f0c001e;
        public static int activity_okay_cam = 0x7f0c0020;
        public static int activity_okay_selfie = 0x7f0c0021;
        public static int activity_okay_selfie_plus = 0x7f0c0022;
        public static int frag_img_view = 0x7f0c004a;
        public static int frag_instruction = 0x7f0c004b;
        public static int frag_okaycam_instruction = 0x7f0c004c;
    }
    public static final class string {
        private string() {}

        public static int app_name = 0x7f120044;
        public static int capture_liveness_probability = 0x7f120055;
        public static int default_bottom_label = 0x7f1200a1;
        public static int default_preview_instruction = 0x7f1200a2;
        public static int default_seflie_label = 0x7f1200a3;
        public static int default_top_label = 0x7f1200a4;
        public static int during_license_evaluation_an_error_occurs = 0x7f1200a6;
        public static int error_title = 0x7f1200a9;
        public static int face_liveness_probability = 0x7f1200ad;
        public static int instr_swipe = 0x7f1200dc;
        public static int is_capture_genuine = 0x7f1200dd;
        public static int is_face_genuine = 0x7f1200de;
        public static int license = 0x7f1200e0;
        public static int ok = 0x7f12014b;
        public static int open_camera_activity = 0x7f12014c;
        public static int use_small_payload = 0x7f120179;
    }
    public static final class styleable {
        private styleable() {}

        public static int[] AutoRatioImageview = { 0x7f0303d3, 0x7f0303ea };
        public static int AutoRatioImageview_prefer = 0;
        public static int AutoRatioImageview_ratio = 1;
    }
    public static final class xml {
        private xml() {}

        public static int file_paths = 0x7f150001;
    }
}
