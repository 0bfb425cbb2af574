/*
 * Holds shared constants and one helper. The int groups, each sharing a prefix, are small codes:
 * image kinds 0 to 8, request codes, new-item marks, selection choices, launcher tabs, support
 * categories and QR kinds. The String groups are exact, case-sensitive tokens for sources,
 * targets, view IDs, operations, results, statuses, feed kinds and action kinds. Many tokens
 * repeat across groups, such as "Sync" or "Exchange", so a string alone does not say which group
 * it came from. imageType2dataType is the only method; it turns an IMAGE_ code into a string.
 */
package jp.dranelio.jp_barcodereader.model.basic;

/**
 * All members are static and no constructor is declared, so Java adds a public no-argument one; an
 * instance would carry no state.
 */
public class CommonType {
    /**
     * 19 is the Android API level for KitKat, so this can be compared with Build.VERSION.SDK_INT
     * as a plain int, for example SDK_INT >= 19 on KitKat and later.
     */
    public static final int                  BUILD_VERSION_CODES_KITKAT      = 19;
    /**
     * The IMAGE_ codes run 0 to 8 with no gaps, and each has its own case in imageType2dataType. A
     * new code needs a new case there, or it maps to ICON_UNKNOWN. IMAGE_UNKNOWN itself maps to
     * ICON_PLAIN, not ICON_UNKNOWN.
     */
    public static final int                  IMAGE_UNKNOWN                   = 0;
    /**
     * 'final public static' means the same as 'public static final', since modifier order has no
     * effect in Java. These constant values can serve as case labels, as the switch below shows.
     */
    final public static int                  IMAGE_ADDR                      = 1;
    final public static int                  IMAGE_TEL                       = 2;
    final public static int                  IMAGE_MAIL                      = 3;
    final public static int                  IMAGE_URL                       = 4;
    final public static int                  IMAGE_TEXT                      = 5;
    final public static int                  IMAGE_PROFILE                   = 6;
    final public static int                  IMAGE_JAN                       = 7;
    final public static int                  IMAGE_BUSINESS                  = 8;

    
    /**
     * The REQUEST_ codes are all distinct, 0 to 17 and 1001 to 1003, so a switch over them has no
     * clashing labels. REQUEST_GALLERY2 takes 17, the next free number after
     * REQUEST_VIDEO_GALLERY's 16, though it is listed beside REQUEST_GALLERY. A new code must
     * avoid every value already taken.
     */
    final public static int                  REQUEST_CAMERA                  = 0;
    final public static int                  REQUEST_GALLERY                 = 1;
    final public static int                  REQUEST_GALLERY2                = 17;
    final public static int                  REQUEST_REFERENCE               = 2;
    final public static int                  REQUEST_INPUT                   = 3;
    final public static int                  REQUEST_CROP                    = 4;
    final public static int                  REQUEST_SHARE                   = 5;
    final public static int                  REQUEST_REG_PROFILE             = 6;
    final public static int                  REQUEST_PAGE_EDIT               = 7;
    final public static int                  REQUEST_SEARCH                  = 8;
    final public static int                  REQUEST_IMAGE_UPLOAD            = 9;
    final public static int                  REQUEST_ATTACH_ICON             = 10;
    final public static int                  REQUEST_IMAGE_DOWNLOAD          = 11;
    final public static int                  REQUEST_MOVIE_UPLOAD            = 12;
    final public static int                  REQUEST_EXIT_CONFIRM            = 13;
    final public static int                  REQUEST_BOARD_POST              = 14;
    final public static int                  REQUEST_DATA_WEB_INPUT          = 15;
    final public static int                  REQUEST_VIDEO_GALLERY           = 16;
    /**
     * These three form a separate block starting at 1001 and leave 18 to 1000 unused, so they
     * cannot collide with the low codes unless those reach 1001.
     */
    final public static int                  REQUEST_BILLING                 = 1001;
    final public static int                  REQUEST_LOCOBO_HELP             = 1002;
    final public static int                  REQUEST_LOCOBO_CREATE           = 1003;

    /**
     * The MARK_NEW_ codes 0 to 3 reuse ints found in other groups, such as REQUEST_CAMERA and
     * LAUNCHER_CAMERA at 0. The number only has meaning where a mark is expected.
     */
    final public static int                  MARK_NEW_ICON                   = 0;
    final public static int                  MARK_NEW_GM                     = 1;
    final public static int                  MARK_NEW_DM                     = 2;
    final public static int                  MARK_NEW_AD                     = 3;

    /**
     * This has the same text as OP_DELETE, so an equals check cannot tell the two apart.
     */
    final public static String               IMAGE_DELETE                    = "Delete";

    /**
     * SELECT_IMAGE_ uses 1 to 3, SELECT_INTRODUCTION_ continues at 4 to 6, and SELECT_CANCEL below
     * is 0. All seven SELECT_ values are therefore distinct, and one switch can handle them
     * together.
     */
    final public static int                  SELECT_IMAGE_PICTURE            = 1;
    final public static int                  SELECT_IMAGE_GALLERY            = 2;
    final public static int                  SELECT_IMAGE_DELETE             = 3;

    final public static int                  SELECT_INTRODUCTION_EMAIL       = 4;
    final public static int                  SELECT_INTRODUCTION_QR          = 5;
    final public static int                  SELECT_INTRODUCTION_SHARE       = 6;
    
    /**
     * The LAUNCHER_ codes run 0 to 4 without gaps, so they can also index a five-entry array or
     * list.
     */
    final public static int                  LAUNCHER_CAMERA                 = 0;
    final public static int                  LAUNCHER_FEED                   = 1;
    final public static int                  LAUNCHER_ICON_BOOK              = 2;
    final public static int                  LAUNCHER_SETTINGS               = 3;
    final public static int                  LAUNCHER_TOPICS                 = 4;
    /**
     * 0 means no category was chosen. The real categories are 1 to 3, so any value greater than 0
     * marks a choice.
     */
    final public static int                  SUPPORT_CATEGORY_UNSELECTED     = 0;
    final public static int                  SUPPORT_CATEGORY_BUG            = 1;
    final public static int                  SUPPORT_CATEGORY_INAPPROPRIATE  = 2;
    final public static int                  SUPPORT_CATEGORY_COMMENTS       = 3;

    final public static int                  SELECT_CANCEL                   = 0;

    /**
     * The MAKE_QR_ codes run 0 to 4 without gaps.
     */
    final public static int                  MAKE_QR_PROFILE                 = 0;
    final public static int                  MAKE_QR_ADDRESS_BOOK            = 1;
    final public static int                  MAKE_QR_BOOKMARK                = 2;
    final public static int                  MAKE_QR_FREETEXT                = 3;
    final public static int                  MAKE_QR_LOCOBO                  = 4;

    /**
     * This is the literal word "undefined", an ordinary non-null string, so a null check does not
     * catch it.
     */
    public static final String               UNDEFINED                       = "undefined";

    /**
     * This has the same text as Config.KEY_GCM, so the two keys compare equal with equals.
     */
    public static final String               CONFIG_KEY_GCM                  = "gcm";
    public static final String               CONFIG_KEY_PREINSTALL           = "Preinstall";
    public static final String               CONFIG_KEY_DEFAULT_NOTIFICATION = "DefaultNotification";

    public static final String               PLATFORM_TYPE_ANDROID           = "Android";

    /**
     * The COPY_ values are mixed-case words, and comparisons with equals must match their case
     * exactly.
     */
    public static final String               COPY_UNLIMITED                  = "Unlimited";
    public static final String               COPY_NO                         = "No";

    /**
     * These are bare file names with no directory part; the directory has to come from the caller.
     */
    public static final String               PIC_FILE                        = "attach_picture.jpg";
    public static final String               MP4_FILE                        = "sample.mp4";

    /**
     * Several TARGET_ tokens overlap other groups: TARGET_EXCHANGE equals SOURCE_EXCHANGE,
     * TARGET_AD equals SOURCE_AD and TARGET_ACTION equals SOURCE_ACTION. TARGET_GM is the short
     * "GM", while the SOURCE_, UPDATE_TYPE_, FEED_TYPE_ and ACTION_ message tokens use the long
     * "GlobalMessage".
     */
    public static final String               TARGET_ICON                     = "Icon";
    public static final String               TARGET_GM                       = "GM";
    public static final String               TARGET_AD                       = "Ad";
    public static final String               TARGET_DESC                     = "Desc";
    public static final String               TARGET_EXCHANGE                 = "Exchange";
    public static final String               TARGET_LOCAL_SEARCH             = "LocalSearch";
    public static final String               TARGET_ACTION                   = "Action";
    /**
     * SOURCE_DM and SOURCE_GM hold the long forms "DirectMessage" and "GlobalMessage", the same
     * text as UPDATE_TYPE_DM/GM, FEED_TYPE_DM/GM and ACTION_DM/GM. SOURCE_QR equals VIEWID_QR and
     * WEB_FROM_QR, and SOURCE_SEARCH equals VIEWID_SEARCH and ACTION_GROUP_SEARCH.
     */
    public static final String               SOURCE_WEB                      = "Web";
    public static final String               SOURCE_EXCHANGE                 = "Exchange";
    public static final String               SOURCE_TEXT                     = "Text";
    public static final String               SOURCE_QR                       = "QR";
    public static final String               SOURCE_JAN                      = "JAN";
    public static final String               SOURCE_NFC                      = "NFC";
    public static final String               SOURCE_IMAGE                    = "Image";
    public static final String               SOURCE_AUDIO                    = "Audio";
    public static final String               SOURCE_LOCOBO                   = "Locobo";
    public static final String               SOURCE_RECOMMEND                = "Recommend";
    public static final String               SOURCE_SEARCH                   = "Search";
    public static final String               SOURCE_AD                       = "Ad";
    public static final String               SOURCE_NOTICE                   = "Notice";
    public static final String               SOURCE_DEFAULT                  = "Default";
    public static final String               SOURCE_ACTION                   = "Action";
    public static final String               SOURCE_INQUIRY                  = "Inquiry";
    public static final String               SOURCE_DM                       = "DirectMessage";
    public static final String               SOURCE_GM                       = "GlobalMessage";
    /**
     * "Unknown" is also the text of ICON_UNKNOWN, which imageType2dataType returns for
     * out-of-range codes, and of LOCATION_UNKNOWN, GENDER_UNKNOWN, ACTION_UNKNOWN and
     * MESSAGE_TYPE_UNKNOWN.
     */
    public static final String               SOURCE_UNKNOWN                  = "Unknown";

    /**
     * imageType2dataType returns BOARD_MESSAGE_TYPE_JAN for IMAGE_JAN. BOARD_MESSAGE_TYPE_URL has
     * the same text, "URL", as that method's IMAGE_URL result and as ACTION_URL.
     */
    public static final String               BOARD_MESSAGE_TYPE_URL          = "URL";
    public static final String               BOARD_MESSAGE_TYPE_JAN          = "JAN";
    /**
     * The COMMENT_TYPE_ texts match MESSAGE_TYPE_TEXT and MESSAGE_TYPE_IMAGE.
     */
    public static final String               COMMENT_TYPE_TEXT               = "Text";
    public static final String               COMMENT_TYPE_IMAGE              = "Image";


    /**
     * This is a relative name, not a full path, so it only names a directory once joined to a base
     * location.
     */
    final public static String               TMP_DIRECTORY                   = "tmp";

    /**
     * Every TARGET_BOOT_ value starts with "Boot_", which no other TARGET_ value does, so a prefix
     * test separates them.
     */
    public static final String               TARGET_BOOT_SHEET               = "Boot_Sheet";
    public static final String               TARGET_BOOT_FEED                = "Boot_Feed";
    public static final String               TARGET_BOOT_CAMERA              = "Boot_Camera";
    public static final String               TARGET_BOOT_SHARE               = "Boot_Share";
    public static final String               TARGET_BOOT_STATUS              = "Boot_Status";
    public static final String               TARGET_BOOT_TOPICS              = "Boot_Topics";
    public static final String               TARGET_BOOT_SHORTCUT            = "Boot_Shortcut";

    /**
     * PREV_BOARD, PREV_HISTORY and PREV_TOPICS have the same text as the FROM_ and VIEWID_
     * constants of the same name. PREV_PLAIN_ICON's "PlainIcon" matches no other constant here.
     */
    public static final String               PREV_PLAIN_ICON                 = "PlainIcon";
    public static final String               PREV_BOARD                      = "Board";
    public static final String               PREV_HISTORY                    = "History";
    public static final String               PREV_TOPICS                     = "Topics";

    /**
     * This is a format template with one %s slot for String.format. The inserted text lands in the
     * URL query exactly as given, so spaces, & or non-ASCII characters need URL encoding first;
     * for example, the query "a b" should be passed as "a+b" or "a%20b".
     */
    public static final String               FUNCTION_WEB_SEARCH_DEFAULT_URL = "http://www.google.com/search?q=%s";

    /**
     * Most VIEWID_ texts follow a Screen or Screen_Detail pattern, and each text is unique within
     * this group.
     */
    public static final String               VIEWID_HISTORY                  = "History";
    public static final String               VIEWID_QR_HISTORY               = "QR_History";
    public static final String               VIEWID_CAMERA_HISTORY           = "Camera_History";
    public static final String               VIEWID_MENU_ACCOUNT             = "Menu_Account";
    public static final String               VIEWID_SHEET                    = "Sheet";
    public static final String               VIEWID_SHEET_UPDATE             = "Sheet_Update";
    public static final String               VIEWID_SHEET_EDIT               = "Sheet_Edit";
    public static final String               VIEWID_SHEET_MENU               = "Sheet_Menu";
    public static final String               VIEWID_SHEET_SORT               = "Sheet_Sort";
    public static final String               VIEWID_PAGE_MYPROFILE           = "Page_MyProfile";
    public static final String               VIEWID_PAGE_EDIT                = "Page_Edit";
    public static final String               VIEWID_CAMERA                   = "Camera";
    public static final String               VIEWID_CAMERA_FLASHON           = "Camera_FlashOn";
    public static final String               VIEWID_CAMERA_FLASHOFF          = "Camera_FlashOff";
    public static final String               VIEWID_CAMERA_GALLERY           = "Camera_Gallery";
    public static final String               VIEWID_QR                       = "QR";
    public static final String               VIEWID_QR_MYPROFILE             = "QR_MyProfile";
    public static final String               VIEWID_QR_TEL                   = "QR_Tel";
    public static final String               VIEWID_QR_TEXT                  = "QR_Text";
    public static final String               VIEWID_QR_BOOKMARK              = "QR_BookMark";
    public static final String               VIEWID_FEED                     = "Feed";
    public static final String               VIEWID_FEED_UPDATE              = "Feed_Update";
    public static final String               VIEWID_SEARCH                   = "Search";
    public static final String               VIEWID_MENU                     = "Menu";
    public static final String               VIEWID_MENU_MYPROFILE           = "Menu_MyProfile";
    public static final String               VIEWID_MENU_NOTICE              = "Menu_Notice";
    public static final String               VIEWID_MENU_TRASH               = "Menu_Trash";
    public static final String               VIEWID_MENU_SETTING             = "Menu_Setting";
    public static final String               VIEWID_MENU_REVIEW              = "Menu_Review";
    public static final String               VIEWID_MENU_CONTACT             = "Menu_Contact";
    public static final String               VIEWID_MENU_DELETEDATA          = "Menu_DeleteData";
    public static final String               VIEWID_MENU_AGREE               = "Menu_Agree";
    public static final String               VIEWID_MENU_PRIVACY             = "Menu_Privacy";
    public static final String               VIEWID_MENU_LICENSE             = "Menu_License";
    public static final String               VIEWID_MENU_HELP                = "Menu_Help";
    public static final String               VIEWID_MENU_ICONITWEB           = "Menu_DranelioWeb";
    public static final String               VIEWID_BOARD                    = "Board";
    public static final String               VIEWID_TOPICS                   = "Topics";
    public static final String               VIEWID_CREATE                   = "Create";
    /**
     * "PageList" has no underscore, unlike VIEWID_PAGE_MYPROFILE and VIEWID_PAGE_EDIT, so a prefix
     * test for "Page_" misses it.
     */
    public static final String               VIEWID_PAGE_LIST                = "PageList";

    public static final String               VIEWOP_OPEN                     = "Open";
    public static final String               VIEWOP_CLOSE                    = "Close";

    /**
     * ICON_PLAIN and ICON_PROFILE are also results of imageType2dataType. ICON_PLAIN_EMAIL's text
     * is "PlainMail", not "PlainEmail", so comparisons must use the constant or that exact text.
     */
    public static final String               ICON_PLAIN                      = "Plain";
    public static final String               ICON_PLAIN_URL                  = "PlainUrl";
    public static final String               ICON_PLAIN_TEL                  = "PlainTel";
    public static final String               ICON_PLAIN_EMAIL                = "PlainMail";
    public static final String               ICON_PLAIN_ADDRESS              = "PlainAddress";
    public static final String               ICON_PLAIN_TEXT                 = "PlainText";
    public static final String               ICON_PLAIN_PRODUCTS             = "PlainProducts";
    public static final String               ICON_CARD                       = "Card";
    public static final String               ICON_LOCOBO                     = "Locobo";
    public static final String               ICON_ENTITY                     = "Entity";
    public static final String               ICON_PROFILE                    = "Profile";
    public static final String               ICON_GOODS                      = "Goods";
    public static final String               ICON_UNKNOWN                    = "Unknown";

    //MessageType
    public static final String               MESSAGE_TYPE_ICON               = "Icon";
    /**
     * MESSAGE_TYPE_ICON (declared just above), MESSAGE_TYPE_TEXT and MESSAGE_TYPE_IMAGE equal
     * TARGET_ICON, COMMENT_TYPE_TEXT and COMMENT_TYPE_IMAGE respectively.
     */
    public static final String               MESSAGE_TYPE_TEXT               = "Text";
    public static final String               MESSAGE_TYPE_IMAGE              = "Image";
    public static final String               MESSAGE_TYPE_UNKNOWN            = "Unknown";

    /**
     * WEB_FROM_QR and WEB_FROM_MENU have the same text as VIEWID_QR and VIEWID_MENU.
     */
    public static final String               WEB_FROM_QR                     = "QR";
    public static final String               WEB_FROM_MENU                   = "Menu";

    /**
     * FROM_LOCOBO equals SOURCE_LOCOBO, ICON_LOCOBO and the starting value of TYPE_LOCOBO.
     * FROM_BOARD, FROM_TOPICS and FROM_HISTORY equal the PREV_ and VIEWID_ tokens of the same
     * name.
     */
    public static final String               FROM_BOARD                      = "Board";
    public static final String               FROM_TOPICS                     = "Topics";
    public static final String               FROM_HISTORY                    = "History";
    public static final String               FROM_LOCOBO                     = "Locobo";
    public static final String               FROM_NOTIFICATION               = "Notification";
    public static final String               FROM_SHORTCUT                   = "Shortcut";

    public static final String               CATEGORY_NEARBY                 = "Nearby";
    public static final String               CATEGORY_POPULAR                = "Popular";
    public static final String               CATEGORY_LATEST                 = "Latest";

    /**
     * DIR_TYPE_ uses Prev/Next, while DIRECTION_ below uses Past/Future. The two pairs share no
     * text, so a value from one never equals a value from the other.
     */
    public static final String               DIR_TYPE_PREV                   = "Prev";
    public static final String               DIR_TYPE_NEXT                   = "Next";

    public static final String               DM_SIZE_FULL                    = "Full";
    public static final String               DM_SIZE_THUMBNAIL               = "Thumbnail";

    // Response Code
    public static final String               RESULT_OK                       = "OK";
    /**
     * RESULT_OK (declared just above) equals STATUS_OK, and RESULT_SYNC equals OP_SYNC. The NG_
     * variants share the "NG" prefix, so startsWith("NG") is true for RESULT_NG and all three
     * variants, but equals("NG") is true only for RESULT_NG.
     */
    public static final String               RESULT_NG                       = "NG";
    public static final String               RESULT_NG_PASSWORD              = "NG_Password";
    public static final String               RESULT_NG_ADDRESS               = "NG_Address";
    public static final String               RESULT_NG_REGISTERED            = "NG_Registered";
    public static final String               RESULT_ID_DUPLICATED            = "ID_Duplicated";
    public static final String               RESULT_FOUND                    = "Found";
    public static final String               RESULT_NOT_FOUND                = "NotFound";
    public static final String               RESULT_BANNED                   = "Banned";
    public static final String               RESULT_SYNC                     = "Sync";
    /**
     * OP_DELETE equals IMAGE_DELETE, OP_EXCHANGE equals SOURCE_EXCHANGE and TARGET_EXCHANGE, and
     * OP_QUIT equals REASON_QUIT. OP_ERROR is "Error", which differs in case from the "ERROR" of
     * ERROR and STATUS_ERROR, so equals treats them as different.
     */
    public static final String               OP_RESET                        = "Reset";
    public static final String               OP_SYNC                         = "Sync";
    public static final String               OP_EXCHANGE                     = "Exchange";
    public static final String               OP_EDIT                         = "Edit";
    public static final String               OP_SELECT                       = "Select";
    public static final String               OP_GET                          = "Get";
    public static final String               OP_ADD                          = "Add";
    public static final String               OP_DELETE                       = "Delete";
    public static final String               OP_RENAME                       = "Rename";
    public static final String               OP_ERASE                        = "Erase";
    public static final String               OP_UPDATE                       = "Update";
    public static final String               OP_CHANGE_UID                   = "ChangeUid";
    public static final String               OP_QUIT                         = "Quit";
    public static final String               OP_ERROR                        = "Error";
    /**
     * PAGE_USER has the same text as UPDATE_TYPE_USER.
     */
    public static final String               PAGE_SERVER                     = "Server";
    public static final String               PAGE_SYSTEM                     = "System";
    public static final String               PAGE_USER                       = "User";

    /**
     * UPDATE_TYPE_ICON equals TARGET_ICON, UPDATE_TYPE_PROFILE equals ICON_PROFILE and
     * UPDATE_TYPE_NOTICE equals SOURCE_NOTICE.
     */
    public static final String               UPDATE_TYPE_PAGE                = "Page";
    public static final String               UPDATE_TYPE_ICON                = "Icon";
    public static final String               UPDATE_TYPE_USER                = "User";
    public static final String               UPDATE_TYPE_DM                  = "DirectMessage";
    public static final String               UPDATE_TYPE_GM                  = "GlobalMessage";
    public static final String               UPDATE_TYPE_PROFILE             = "Profile";
    public static final String               UPDATE_TYPE_NOTICE              = "Notice";

    /**
     * REASON_DELETED equals STATUS_DELETED, and REASON_QUIT equals OP_QUIT.
     */
    public static final String               REASON_UPGRADE                  = "Upgrade";
    public static final String               REASON_LOGIN                    = "Login";
    public static final String               REASON_DELETED                  = "Deleted";
    public static final String               REASON_QUIT                     = "Quit";

    /**
     * The all-caps "ERROR" is the same as STATUS_ERROR. equalsIgnoreCase would also match OP_ERROR
     * and ERROR_TYPE_ERROR, but plain equals would not.
     */
    public static final String               ERROR                           = "ERROR";

    /**
     * STATUS_OK, STATUS_ERROR and STATUS_MAINTENANCE are all caps, while the rest are mixed case,
     * so exact-match checks must keep each one's case.
     */
    public static final String               STATUS_OK                       = "OK";
    public static final String               STATUS_ERROR                    = "ERROR";
    public static final String               STATUS_MAINTENANCE              = "MAINTENANCE";
    public static final String               STATUS_DELETED                  = "Deleted";
    public static final String               STATUS_ON                       = "On";
    public static final String               STATUS_OFF                      = "Off";
    public static final String               STATUS_VALID                    = "Valid";
    public static final String               STATUS_EXPIRED                  = "Expired";

    /**
     * This and the following String fields up to QUERY_PICASA_USER_ACCOUNT lack final, so any code
     * can reassign them at run time. Because they are not compile-time constants, they cannot be
     * case labels, and each use reads the field's current value.
     */
    public static String                     IMAGE_URI_TEMPORARY             = "image_temps";
    public static String                     IMAGE_URI_PICASA                = "dranelio_local_image.jpg";

    /**
     * QUERY_PICASA_FILENAME, QUERY_PICASA_FILESIZE and QUERY_PICASA_MIMETYPE hold the same text as
     * Android's OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE and
     * MediaStore.MediaColumns.MIME_TYPE column names.
     */
    public static String                     QUERY_PICASA_ID                 = "picasa_id";
    public static String                     QUERY_PICASA_FILENAME           = "_display_name";
    public static String                     QUERY_PICASA_FILESIZE           = "_size";
    public static String                     QUERY_PICASA_MIMETYPE           = "mime_type";
    public static String                     QUERY_PICASA_URI                = "picasa_uri";
    public static String                     QUERY_PICASA_USER_ACCOUNT       = "user_account";

    /**
     * The LOGOPTION_ texts equal VIEWID_BOARD, COMMENT_TYPE_TEXT, COMMENT_TYPE_IMAGE and
     * SOURCE_WEB respectively.
     */
    public static final String               LOGOPTION_BOARD                 = "Board";
    public static final String               LOGOPTION_TEXT                  = "Text";
    public static final String               LOGOPTION_IMAGE                 = "Image";
    public static final String               LOGOPTION_WEB                   = "Web";

    public static final String               PARAMS_VIEW_EXTERNAL            = "External";
    public static final String               PARAMS_VIEW_INTERNAL            = "Internal";

    /**
     * These are lowercase tokens, and equals is case-sensitive, so "ResetPW" would not match
     * SCHEME_HOST_RESET_PW.
     */
    public static final String               SCHEME_HOST_RESET_PW            = "resetpw";
    public static final String               SCHEME_PARAM_TOKEN              = "token";
    public static final String               SCHEME_PARAM_UID                = "uid";

    public static final String               LOCATION_UNKNOWN                = "Unknown";
    public static final String               LOCATION_GPS                    = "GPS";

    public static final String               GENDER_MALE                     = "Male";
    public static final String               GENDER_FEMALE                   = "Female";
    public static final String               GENDER_UNKNOWN                  = "Unknown";

    public static final String               DETERRENCE_VIBRATOR_AST21       = "AST21";
    public static final String               SCREEN_SHOT_FILTER_KYOCERA      = "KYOCERA";
    public static final String               SCREEN_SHOT_FILTER_3FLLY        = "3FLLY";

    /**
     * ERROR_TYPE_ERROR is "Error", not the all-caps text of the ERROR constant.
     */
    public static final String               ERROR_TYPE_ERROR                = "Error";
    public static final String               ERROR_TYPE_UNAVAILABLE          = "Unavailable";
    public static final String               ERROR_TYPE_PENDING              = "Pending";
    public static final String               ERROR_TYPE_TOO_MANY_ICONS       = "TooManyIcons";

    /**
     * FEED_TYPE_DM and FEED_TYPE_GM use the long message names shared with the SOURCE_,
     * UPDATE_TYPE_ and ACTION_ groups.
     */
    public static final String               FEED_TYPE_DM                    = "DirectMessage";
    public static final String               FEED_TYPE_GM                    = "GlobalMessage";
    public static final String               FEED_TYPE_ADD_ICON              = "AddIcon";

    
    public static final String               FEED_TYPE_UNACQUIRED_ICON       = "UnacquiredIcon";
    public static final String               FEED_TYPE_UPDATE_ICON           = "UpdateIcon";

    /**
     * ACTION_EMAIL is "Mail", the text imageType2dataType returns for IMAGE_MAIL. Likewise,
     * ACTION_TEL, ACTION_URL and ACTION_TEXT match its results for IMAGE_TEL, IMAGE_URL and
     * IMAGE_TEXT. ACTION_MAIL_TO ("MailTo") and ACTION_EMAIL_SELECT ("MailSelect") are separate
     * tokens.
     */
    public static final String               ACTION_MAIL_TO                  = "MailTo";
    public static final String               ACTION_FACEBOOK                 = "Facebook";
    public static final String               ACTION_TWITTER                  = "Twitter";
    public static final String               ACTION_APPLI                    = "Appli";
    public static final String               ACTION_MAP                      = "Map";
    public static final String               ACTION_AMAZON_SEARCH            = "AmazonSearch";
    public static final String               ACTION_GOOGLE_PRODUCT_SEARCH    = "GoogleProductSearch";
    public static final String               ACTION_SHOP                     = "Shop";
    public static final String               ACTION_BOOK                     = "Book";
    public static final String               ACTION_TEL                      = "Tel";
    public static final String               ACTION_IMAGE                    = "Image";
    public static final String               ACTION_NAME                     = "Name";
    public static final String               ACTION_EMAIL                    = "Mail";
    public static final String               ACTION_FUNCTION                 = "Function";
    public static final String               ACTION_WEB_VIEW                 = "WebView";
    public static final String               ACTION_URL                      = "URL";
    public static final String               ACTION_TEXT                     = "Text";
    public static final String               ACTION_SMS                      = "SMS";
    public static final String               ACTION_PLACE                    = "Place";
    public static final String               ACTION_BASIC_DATA               = "BasicData";
    public static final String               ACTION_BIRTHDAY                 = "Birthday";
    public static final String               ACTION_SOUND                    = "Sound";
    public static final String               ACTION_MOVIE                    = "Movie";
    public static final String               ACTION_ICON                     = "Icon";
    public static final String               ACTION_EMAIL_SELECT             = "MailSelect";
    public static final String               ACTION_TEL_SELECT               = "TelSelect";
    public static final String               ACTION_ADDRESS_BOOK             = "AddressBook";
    public static final String               ACTION_GROUP                    = "Group";
    public static final String               ACTION_GROUP_ADDRESS_BOOK       = "GroupAddressBook";
    public static final String               ACTION_UNKNOWN                  = "Unknown";
    public static final String               ACTION_PROFILE_DATA             = "ProfileData";
    public static final String               ACTION_DM                       = "DirectMessage";
    public static final String               ACTION_GM                       = "GlobalMessage";

    /**
     * ACTION_IMAGE_DEFAULT equals SOURCE_DEFAULT, and ACTION_GROUP_SEARCH equals SOURCE_SEARCH and
     * VIEWID_SEARCH. These short texts are shared with unrelated groups.
     */
    public static final String               ACTION_IMAGE_CUSTOM             = "Custom";
    public static final String               ACTION_IMAGE_DEFAULT            = "Default";
    public static final String               ACTION_GROUP_SEARCH             = "Search";
    public static final String               ACTION_GROUP_CONTACT            = "Contact";

    public static final String               DIRECTION_PAST                  = "Past";
    public static final String               DIRECTION_FUTURE                = "Future";

    // WebView タイプ
    public static String                     TYPE_WEBUI                      = "WebUI";
    /**
     * TYPE_WEBUI (above) and TYPE_LOCOBO lack final, so they can be reassigned. TYPE_LOCOBO's
     * starting text equals SOURCE_LOCOBO.
     */
    public static String                     TYPE_LOCOBO                     = "Locobo";

    // Maps an IMAGE_* type to its data type name
    public static String imageType2dataType(int imageType) {
      // For example, an argument of 2 returns "Tel", 7 returns BOARD_MESSAGE_TYPE_JAN ("JAN"), 8
      // returns "Bisiness", and 9 or -1 fall to default and return "Unknown". The switch compiles
      // because every IMAGE_ label is a compile-time int constant.
      switch (imageType) {
        case IMAGE_UNKNOWN:
          // Code 0 gives "Plain", so an unknown image kind and an out-of-range code produce
          // different strings.
          return ICON_PLAIN;
        case IMAGE_ADDR:
          return "Address";
        case IMAGE_TEL:
          return "Tel";
        case IMAGE_MAIL:
          return "Mail";
        case IMAGE_URL:
          return "URL";
        case IMAGE_TEXT:
          return "Text";
        case IMAGE_PROFILE:
          return ICON_PROFILE;
        case IMAGE_JAN:
          return BOARD_MESSAGE_TYPE_JAN;
        case IMAGE_BUSINESS:
          return "Bisiness";
        default:
          // Any int outside 0 to 8 lands here, so the method never returns null.
          return ICON_UNKNOWN;
      }
    }
}
