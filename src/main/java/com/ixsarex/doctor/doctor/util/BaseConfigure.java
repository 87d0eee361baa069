/*
 * Builds every endpoint address once, when the class loads, by appending a fixed name to one base
 * address. Because BASE comes from a runtime property, these fields are not compile-time
 * constants. Each field holds the base that was resolved when this class was first initialized,
 * and setting the property later changes nothing. The OCR entries mix two kinds of value: a folder
 * and a file name used locally, and a download address built the same way as the endpoints.
 */
package com.ixsarex.doctor.doctor.util;

/**
 * 接口地址
 * 服务器地址由系统属性 doctor.server 决定，每个接口 = BASE + 接口名
 */
public class BaseConfigure {

    /**
     * System.getProperty returns the default when the property is unset. The base must end with a
     * separator, because names are appended with no slash added: a base ending in "/api/" plus
     * "goods" gives an address ending in "/api/goods".
     */
    private static final String BASE = System.getProperty("doctor.server", "http://127.0.0.1:8089/api/");

    /**
     * Each name is appended exactly as written, including irregular spellings and casing such as
     * "URl" or "updata". Renaming a Java field leaves the request path unchanged, but editing a
     * string changes the path the server is asked for.
     */
    public static final String aboutappURL = BASE + "aboutappURL";
    public static final String appoint = BASE + "appoint";
    public static final String brand_detail = BASE + "brand_detail";
    public static final String brands = BASE + "brands";
    public static final String brands_list = BASE + "brands_list";
    public static final String carousel = BASE + "carousel";
    public static final String classifl = BASE + "classifl";
    public static final String coreCare = BASE + "coreCare";
    public static final String dataDetailAllURL = BASE + "dataDetailAllURL";
    public static final String dataDetailListURL = BASE + "dataDetailListURL";
    public static final String dataDetailURL = BASE + "dataDetailURL";
    public static final String dataFragmentFilterURL = BASE + "dataFragmentFilterURL";
    public static final String dataFragmentURL = BASE + "dataFragmentURL";
    public static final String device = BASE + "device";
    public static final String diy = BASE + "diy";
    public static final String emailURL = BASE + "emailURL";
    public static final String enterpriseExam = BASE + "enterpriseExam";
    public static final String eval = BASE + "eval";
    public static final String examCar = BASE + "examCar";
    public static final String examDataUpdataURL = BASE + "examDataUpdataURL";
    public static final String examGoURL = BASE + "examGoURL";
    public static final String examProjectClassURL = BASE + "examProjectClassURL";
    public static final String examProjectDataAddURL = BASE + "examProjectDataAddURL";
    public static final String examURL = BASE + "examURL";
    public static final String exampeopleListURL = BASE + "exampeopleListURL";
    public static final String exampeopleaddURl = BASE + "exampeopleaddURl";
    public static final String exampeopleupdata = BASE + "exampeopleupdata";
    public static final String exmaProjectURL = BASE + "exmaProjectURL";
    public static final String goods = BASE + "goods";
    public static final String goods_car_add = BASE + "goods_car_add";
    public static final String goods_car_del = BASE + "goods_car_del";
    public static final String goods_car_list = BASE + "goods_car_list";
    public static final String goods_detail = BASE + "goods_detail";
    public static final String healtheditURL = BASE + "healtheditURL";
    public static final String healthlist = BASE + "healthlist";
    public static final String healthupdataURL = BASE + "healthupdataURL";
    public static final String hosListURL = BASE + "hosListURL";
    public static final String hospital = BASE + "hospital";
    public static final String hospitalByidURL = BASE + "hospitalByidURL";
    public static final String hotSearch = BASE + "hotSearch";
    public static final String loginURL = BASE + "loginURL";
    public static final String logoutURL = BASE + "logoutURL";
    public static final String message_detail = BASE + "message_detail";
    public static final String message_list = BASE + "message_list";
    public static final String message_state = BASE + "message_state";
    public static final String order_alipay = BASE + "order_alipay";
    public static final String order_create = BASE + "order_create";
    public static final String order_detail = BASE + "order_detail";
    public static final String order_list = BASE + "order_list";
    public static final String order_update = BASE + "order_update";
    public static final String order_wxpay = BASE + "order_wxpay";
    public static final String order_wxpay_search = BASE + "order_wxpay_search";
    public static final String orderevaluateURl = BASE + "orderevaluateURl";
    public static final String packageDeailteURL = BASE + "packageDeailteURL";
    public static final String pedometer = BASE + "pedometer";
    public static final String personURL = BASE + "personURL";
    public static final String plan_detail = BASE + "plan_detail";
    public static final String plan_history = BASE + "plan_history";
    public static final String plan_list = BASE + "plan_list";
    public static final String plan_update = BASE + "plan_update";
    public static final String plan_update_status = BASE + "plan_update_status";
    public static final String regeditURL = BASE + "regeditURL";
    public static final String score_create = BASE + "score_create";
    public static final String score_list = BASE + "score_list";
    public static final String sendCode = BASE + "sendCode";
    public static final String static_msg = BASE + "static_msg";
    public static final String topURL = BASE + "topURL";
    public static final String updataImgURL = BASE + "updataImgURL";
    public static final String updataappURL = BASE + "updataappURL";
    public static final String updatapasswordURL = BASE + "updatapasswordURL";
    public static final String userURL = BASE + "userURL";

    //分享地址，后面拼接 userId
    public static final String shareURL = BASE + "shareURL";

    //OCR 语言包：目录（在 SD 路径下）、文件名、下载地址
    public static final String ocrLanguagePath = "tessdata";
    public static final String ocrLanguageName = "chi_sim.traineddata";
    /**
     * Unlike the two local names above, this one is a remote address built from BASE like the
     * endpoints.
     */
    public static final String ocrLanguageURl = BASE + "ocrLanguageURl";
}
