/*
 * Builds the full endpoint URL strings that the customer app uses for its backend calls. Each
 * public method creates a fresh UrlBuilder, which starts from getBaseUrl(). It then appends one to
 * three fixed path segments and, for paged or search endpoints, query parameters, and returns the
 * built string. All but searchCar then pass the result through Uri.decode. Nothing is cached, so
 * no call order is needed. Changing DEFAULT_PROTOCOL or the system property affects every URL
 * built after the change.
 */
package com.zennevel.customer.network;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zennevel.customer.util.AppController;

public class ApiUrl {
    /**
     * Public and not final, so assigning Protocol.HTTP here switches the scheme of every URL built
     * afterwards, because getBaseUrl reads it on each call.
     */
    public static String DEFAULT_PROTOCOL = Protocol.HTTPS;
    /**
     * Host and path without a scheme and without a trailing slash; it sits between the protocol,
     * which ends in "://", and the version, which starts with "/".
     */
    private static String baseApiUrl = "www.autocare.example/api";
    /**
     * Appended last to the base, so every path that appendPath adds lands after "/v1".
     */
    private static final String DEFAULT_VERSION = Version.V1;
    /**
     * Stays 0 until readVersionCode succeeds.
     */
    private static int versionCode = 0;

    /**
     * The system property zennevel.api, where set, points the app at another server (the backend
     * replacement on this machine); otherwise the production URL.
     */
    public static String getBaseUrl() {
        // The property value replaces the whole default, protocol and version included, so it must
        // carry its own scheme and version. It should also have no trailing slash, since
        // appendPath prefixes "/" to each segment.
        return System.getProperty("zennevel.api", DEFAULT_PROTOCOL + baseApiUrl + DEFAULT_VERSION);
    }

    /**
     * Each value already ends in "://" so it can be joined directly onto the host.
     */
    public interface Protocol {
        String HTTP = "http://";
        String HTTPS = "https://";
    }

    /**
     * Each value begins with "/" so it can follow baseApiUrl directly.
     */
    private interface Version {
        String V1 = "/v1";
        String V2 = "/v2";
    }

    /**
     * Segments are bare words with no slashes, because UrlBuilder.appendPath supplies the
     * separator; a segment containing "/" would add an extra level.
     */
    private interface PATH {
        String CUSTOMER = "customer";
        String MASTER = "master";
        String VISITOR = "visitor";
        String REGISTERCHECK = "register-check";
        String LOGINCHECK = "login-check";
        String REGISTERVALIDATE = "register-validate";
        String LOGINVALIDATE = "login-validate";
        String USER = "user";
        String LOGOUT = "logout";
        String ACCOUNT = "account";
        String MODEL = "model";
        String SEARCH = "search";
        String CAR = "car";
        String ADD = "add";
        String SERVICE = "service";
        String LIST = "list";
        String REGISTER = "register";
        String DETAIL = "detail";
        String CHAT = "chat";
        String CHECKCOUPON = "check-coupon";
        String QUOTATION = "quotation";
        String SHOW = "show";
        String ONGOING = "ongoing";
        String UPDATE = "update";
        String REFERRAL = "referral";
        String CITY = "city";
        String PAYMENT = "payment";
        String ADDPAYMENT = "add-payment";
        String CREDIT = "credit";
        String LOG = "log";
        String RATE = "rate";
        String UPDATENAME = "update-name";
        String UPDATEEMAIL = "update-email";
        String UPDATENUMBER = "update-number";
        String VALIDATE = "validate";
        String TNC = "tnc";
        String CONTACT = "contact";
        String DELETE = "delete";
        String PREVIOUS = "previous";
        String BLOG = "blog";
        String ALL = "all";
        String CONFIRM = "confirm";
        String APPROVE = "approve";
        String JOBCARD = "job-card";
        String ABOUTUS = "about-us";
        String BOOKING = "booking";
        String NEW = "new";
        String ADDRESS = "address";
        String HISTORY = "history";
    }

    /**
     * Public so callers building their own URLs can reuse the same query keys.
     */
    public interface PARAM {
        String PAGE = "page";
        String LIMIT = "limit";
        String KEYWORD = "keyword";
    }

    /**
     * Reads the installed package's version code through the app context from AppController.
     */
    private static void readVersionCode() {
        try {
            // Flags 0 requests only the basic package info, which includes versionCode.
            PackageInfo pInfo = AppController.getAppContext().getPackageManager().getPackageInfo(AppController.getAppContext().getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String versionMatch() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.CUSTOMER).appendPath(PATH.MASTER);
        // build() returns the parsed URI string. Uri.decode turns any percent escapes back into
        // characters, so for these fixed ASCII segments the string comes out unchanged.
        return Uri.decode(builder.build());
    }

    public static String register() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.VISITOR).appendPath(PATH.REGISTER);
        return Uri.decode(builder.build());
    }

    public static String login() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.USER).appendPath(PATH.LOGINCHECK);
        return Uri.decode(builder.build());
    }

    public static String signup() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.USER).appendPath(PATH.REGISTERCHECK);
        return Uri.decode(builder.build());
    }

    public static String loginValidate() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.USER).appendPath(PATH.LOGINVALIDATE);
        return Uri.decode(builder.build());
    }

    public static String signupValidate() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.USER).appendPath(PATH.REGISTERVALIDATE);
        return Uri.decode(builder.build());
    }

    public static String logout() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.USER).appendPath(PATH.LOGOUT);
        return Uri.decode(builder.build());
    }

    public static String userAccount() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.USER).appendPath(PATH.ACCOUNT);
        return Uri.decode(builder.build());
    }

    /**
     * The keyword is encoded by the builder and kept encoded, so spaces or '&' in the keyword stay
     * part of it. Result shape: base + "/model/search?keyword=" + encoded keyword.
     */
    public static String searchCar(String keyword) {
        UrlBuilder builder = new UrlBuilder();
        // appendQueryParams adds "?" because no query field has been inserted yet, then "keyword="
        // and the value through Uri.encode. For example, "red car" becomes "keyword=red%20car".
        builder.appendPath(PATH.MODEL).appendPath(PATH.SEARCH).appendQueryParams(PARAM.KEYWORD, keyword);
        // Skipping Uri.decode keeps "%20" and "%26" escaped; decoding would turn an '&' in the
        // keyword into a second parameter separator.
        return builder.build();
    }

    public static String addCar() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.CAR).appendPath(PATH.ADD);
        return Uri.decode(builder.build());
    }

    public static String serviceList() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.SERVICE).appendPath(PATH.LIST);
        return Uri.decode(builder.build());
    }
    
    public static String chat() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.CHAT);
        return Uri.decode(builder.build());
    }

    public static String serviceDetail() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.SERVICE).appendPath(PATH.DETAIL);
        return Uri.decode(builder.build());
    }
    public static String otherDetail() {
        UrlBuilder builder = new UrlBuilder();
        // Literal segment not declared in PATH; it still goes through appendPath, so the result is
        // base + "/service/other-category".
        builder.appendPath(PATH.SERVICE).appendPath("other-category");
        return Uri.decode(builder.build());
    }
    public static String otherDetailconvert() {
        UrlBuilder builder = new UrlBuilder();
        // Mixed-case literal segment, appended as written with no case change.
        builder.appendPath(PATH.SERVICE).appendPath("convertLeadFromOtherCategory");
        return Uri.decode(builder.build());
    }

    public static String addAddress() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.ADDRESS).appendPath(PATH.NEW);
        return Uri.decode(builder.build());
    }

    public static String updateAddress() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.ADDRESS).appendPath(PATH.UPDATE);
        return Uri.decode(builder.build());
    }

    public static String addressAll() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.ADDRESS).appendPath(PATH.ALL);
        return Uri.decode(builder.build());
    }

    public static String coupon() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.SERVICE).appendPath(PATH.CHECKCOUPON);
        return Uri.decode(builder.build());
    }

    public static String referral() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.USER).appendPath(PATH.REFERRAL);
        return Uri.decode(builder.build());
    }

    public static String previousOrder(int currentPage) {
        UrlBuilder builder = new UrlBuilder();
        // The first query call writes "?", the second writes "&", and the limit is fixed at 5.
        // With currentPage 2 the result is base + "/booking/previous?page=2&limit=5".
        builder.appendPath(PATH.BOOKING).appendPath(PATH.PREVIOUS).appendQueryParams(PARAM.PAGE, currentPage)
                .appendQueryParams(PARAM.LIMIT, 5);
        // Digits and the fixed names contain no escapes, so decoding leaves the query unchanged.
        return Uri.decode(builder.build());
    }

    public static String previousOrderDetail() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.BOOKING).appendPath(PATH.DETAIL);
        return Uri.decode(builder.build());
    }
    public static String bookingHistory(int currentPage) {
        UrlBuilder builder = new UrlBuilder();
        // Same paging as previousOrder with a different segment; with currentPage 1 the result is
        // base + "/booking/history?page=1&limit=5".
        builder.appendPath(PATH.BOOKING).appendPath(PATH.HISTORY).appendQueryParams(PARAM.PAGE, currentPage)
                .appendQueryParams(PARAM.LIMIT, 5);
        return Uri.decode(builder.build());
    }    
    public static String articles(int currentPage) {
        UrlBuilder builder = new UrlBuilder();
        // Same page/limit query shape on "/blog/list"; the page number is passed as given, with no
        // lower bound checked here.
        builder.appendPath(PATH.BLOG).appendPath(PATH.LIST).appendQueryParams(PARAM.PAGE, currentPage)
                .appendQueryParams(PARAM.LIMIT, 5);
        return Uri.decode(builder.build());
    }

    public static String articleAll() {
        UrlBuilder builder = new UrlBuilder();
        // Same path as articles() but sends no page or limit parameters.
        builder.appendPath(PATH.BLOG).appendPath(PATH.LIST);
        return Uri.decode(builder.build());
    }

    public static String bookingConfirm() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.BOOKING).appendPath(PATH.CONFIRM);
        return Uri.decode(builder.build());
    }

    public static String ongoing() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.BOOKING).appendPath(PATH.ONGOING);
        return Uri.decode(builder.build());
    }

    public static String jobCard() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.BOOKING).appendPath(PATH.JOBCARD);
        return Uri.decode(builder.build());
    }

    public static String quotationView() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.QUOTATION).appendPath(PATH.SHOW);
        return Uri.decode(builder.build());
    }

    public static String quotationUpdate() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.QUOTATION).appendPath(PATH.UPDATE);
        return Uri.decode(builder.build());
    }

    public static String orderApprove() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.BOOKING).appendPath(PATH.APPROVE);
        return Uri.decode(builder.build());
    }

    public static String getCity() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.CITY).appendPath(PATH.LIST);
        return Uri.decode(builder.build());
    }

    public static String payment() {
        UrlBuilder builder = new UrlBuilder();
        // Three segments give base + "/booking/payment/add-payment".
        builder.appendPath(PATH.BOOKING).appendPath(PATH.PAYMENT).appendPath(PATH.ADDPAYMENT);
        return Uri.decode(builder.build());
    }

    public static String creditLog() {
        UrlBuilder builder = new UrlBuilder();
        // Three segments give base + "/user/credit/log".
        builder.appendPath(PATH.USER).appendPath(PATH.CREDIT).appendPath(PATH.LOG);
        return Uri.decode(builder.build());
    }

    public static String rating() {
        UrlBuilder builder = new UrlBuilder();
        // Uses the PATH.RATE segment, base + "/booking/rate", while rate() below uses the literal
        // "rating-form"; the two methods point at different endpoints.
        builder.appendPath(PATH.BOOKING).appendPath(PATH.RATE);
        return Uri.decode(builder.build());
    }

    public static String rate() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.BOOKING).appendPath("rating-form");
        return Uri.decode(builder.build());
    }

    public static String updateName() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.USER).appendPath(PATH.UPDATENAME);
        return Uri.decode(builder.build());
    }

    public static String updateEmail() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.USER).appendPath(PATH.UPDATEEMAIL);
        return Uri.decode(builder.build());
    }

    public static String updateNumber() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.USER).appendPath(PATH.UPDATENUMBER);
        return Uri.decode(builder.build());
    }

    public static String numberValidate() {
        UrlBuilder builder = new UrlBuilder();
        // Adds "validate" under the update-number path, giving base +
        // "/user/update-number/validate".
        builder.appendPath(PATH.USER).appendPath(PATH.UPDATENUMBER).appendPath(PATH.VALIDATE);
        return Uri.decode(builder.build());
    }

    public static String tnc() {
        UrlBuilder builder = new UrlBuilder();
        // A single segment, so the result is just base + "/tnc".
        builder.appendPath(PATH.TNC);
        return Uri.decode(builder.build());
    }

    public static String aboutUs() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.ABOUTUS);
        return Uri.decode(builder.build());
    }

    public static String needHelp() {
        UrlBuilder builder = new UrlBuilder();
        // Literal segment, giving base + "/booking/help".
        builder.appendPath(PATH.BOOKING).appendPath("help");
        return Uri.decode(builder.build());
    }

    public static String reschedule() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.BOOKING).appendPath("reschedule");
        return Uri.decode(builder.build());
    }

    public static String cancelOrder() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.BOOKING).appendPath("cancel");
        return Uri.decode(builder.build());
    }

    public static String changePickup() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.BOOKING).appendPath("change-pickup");
        return Uri.decode(builder.build());
    }

    public static String changeDrop() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.BOOKING).appendPath("change-drop");
        return Uri.decode(builder.build());
    }

    public static String help() {
        UrlBuilder builder = new UrlBuilder();
        // Points at PATH.CONTACT, so the URL is base + "/contact" even though the method is named
        // help.
        builder.appendPath(PATH.CONTACT);
        return Uri.decode(builder.build());
    }

    public static String addressDelete() {
        UrlBuilder builder = new UrlBuilder();
        builder.appendPath(PATH.ADDRESS).appendPath(PATH.DELETE);
        return Uri.decode(builder.build());
    }

    public static String carDelete() {
        UrlBuilder builder = new UrlBuilder();
        // Gives base + "/car/delete"; any car identifier is not part of this URL.
        builder.appendPath(PATH.CAR).appendPath(PATH.DELETE);
        return Uri.decode(builder.build());
    }
}
