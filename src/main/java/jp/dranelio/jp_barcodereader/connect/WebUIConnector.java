/*
 * Builds WebUIRequest pairs of a URL and a JSON POST body for the app's web screens; nothing is
 * sent here, callers take post and url from the result. Most factories resolve a ConnectType with
 * ConnectConfig.buildV4Url and encode either a plain BaseRequest or a LocalRequest whose params
 * map holds caller entries plus optional "dranelioId" and "from" keys. Encoders with
 * setSuppressNull leave null fields out, while the static JSON.encode calls write them as null.
 * The map overloads for account, feed and sheet fall back to the plain header body when the map is
 * null or empty.
 */
package jp.dranelio.jp_barcodereader.connect;

import java.util.HashMap;

import jp.dranelio.jp_barcodereader.model.basic.CommonType;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.model.icon.Source;
import jp.dranelio.jp_barcodereader.model.json.WebUI;
import jp.dranelio.jp_barcodereader.model.json.request.AccountResetPassword;
import jp.dranelio.jp_barcodereader.model.json.request.BaseRequest;
import jp.dranelio.jp_barcodereader.model.json.request.BookActionRequest;
import jp.dranelio.jp_barcodereader.model.json.request.IconAddRequest;
import jp.dranelio.jp_barcodereader.model.json.request.IconAddWebUIRequest;
import jp.dranelio.jp_barcodereader.model.json.request.ParamRequest;
import jp.dranelio.jp_barcodereader.util.BarcodeIconUtils;
import jp.dranelio.jp_barcodereader.util.DateUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;

import net.arnx.jsonic.JSON;

public class WebUIConnector {

    public static class LocalParams {
    }

    /**
     * Body whose params map appears only after a key is put; while params is null, the
     * suppressNull encoders leave it out of the JSON.
     */
    public static class LocalRequest extends BaseRequest {
        public HashMap<String, Object> params;

        /**
         * Creates the map on first use, so a request that never received a key keeps params null.
         */
        public HashMap<String, Object> getParams() {
            if (params == null) {
                params = new HashMap();
            }
            return params;
        }

        /**
         * Copies every entry and does nothing for a null map. A later put for the same key
         * overwrites the earlier one, so putFrom and putDranelioId called after this win over "from"
         * or "dranelioId" in the map.
         */
        public void put(HashMap<String, Object> map) {
            if (map != null) {
                java.util.Iterator iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    getParams().put(key, map.get(key));
                }
            }
        }

        public void putFrom(String from) {
            getParams().put("from", from);
        }

        public void putDranelioId(String dranelioId) {
            getParams().put("dranelioId", dranelioId);
        }
    }

    @Deprecated
    public static WebUIRequest _createIconAddRequest() {
        WebUIRequest request = new WebUIRequest();
        IconAddRequest iconAddRequest = new IconAddRequest();
        BaseIconV4 icon = new BaseIconV4();
        // A new request ID and timestamp are generated on every call.
        icon.reqId = BarcodeIconUtils.createRequestId();
        Source source = new Source();
        source.type = "JAN";
        source.rawData = "null";
        icon.opTime = DateUtil.currentIsoTimestamp();
        iconAddRequest.icon = icon;
        request.post = JSON.encode(iconAddRequest);
        request.url = ConnectConfig.buildV4Url(ConnectType.WEB_ICON_ADD);
        DebugLog.printDebug(request.url);
        DebugLog.printDebug(request.post);
        return request;
    }

    @Deprecated
    public static WebUIRequest _createIconDetailRequest() {
        WebUIRequest request = new WebUIRequest();
        request.post = JSON.encode(new LocalRequest());
        request.url = ConnectConfig.buildV4Url(ConnectType.WEB_ICON_DETAIL);
        DebugLog.printDebug(request.url);
        DebugLog.printDebug(request.post);
        return request;
    }

    public static WebUIRequest createAccountDeleteRequest() {
        return createBasicHeaderRequest(ConnectType.WEB_ACCOUNT_DELETE);
    }

    public static WebUIRequest createAccountProfileRequest() {
        return createBasicHeaderRequest(ConnectType.WEB_ACCOUNT_PROFILE);
    }

    public static WebUIRequest createAccountQRRequest() {
        return createBasicHeaderRequest(ConnectType.WEB_ACCOUNT_QR);
    }

    public static WebUIRequest createAccountRequest() {
        return createBasicHeaderRequest(ConnectType.WEB_ACCOUNT);
    }

    /**
     * Example: null or an empty map gives exactly the body of createAccountRequest(); a map
     * {"from":"x"} gives params {"from":"x"} on the same WEB_ACCOUNT URL.
     */
    public static WebUIRequest createAccountRequest(HashMap<String, Object> param) {
        if ((param == null) || (param.size() == 0)) {
            return createBasicHeaderRequest(ConnectType.WEB_ACCOUNT);
        }
        return createBasicHeaderRequest(ConnectType.WEB_ACCOUNT, param);
    }

    /**
     * Goes through createAccountRequest(map), and since the map always holds one entry, it always
     * takes the params branch.
     */
    public static WebUIRequest createAccountRequestWithFrom(String from) {
        HashMap map = new HashMap();
        map.put("from", from);
        return createAccountRequest(map);
    }

    /**
     * Only token and mailAddress are set on params; with null suppression a null argument drops
     * that field. Unlike most factories here, the body is not written to the debug log.
     */
    public static WebUIRequest createAccountResetPasswordRequest(String token, String mailAddress) {
        WebUIRequest request = new WebUIRequest();
        AccountResetPassword resetPassword = new AccountResetPassword();
        JSON json = new JSON();
        json.setSuppressNull(true);
        resetPassword.params.token = token;
        resetPassword.params.mailAddress = mailAddress;
        request.post = json.format(resetPassword);
        request.url = ConnectConfig.buildV4Url(ConnectType.WEB_ACCOUNT_RESET);
        return request;
    }

    /**
     * Shared by the no-argument factories: the body is an empty BaseRequest with nulls left out,
     * and only the body is logged, not the URL.
     */
    public static WebUIRequest createBasicHeaderRequest(ConnectType type) {
        WebUIRequest request = new WebUIRequest();
        BaseRequest baseRequest = new BaseRequest();
        JSON json = new JSON();
        json.setSuppressNull(true);
        request.post = json.format(baseRequest);
        request.url = ConnectConfig.buildV4Url(type);
        DebugLog.printDebug(request.post);
        return request;
    }

    /**
     * No empty check here; the account, feed and sheet overloads do that check before calling.
     */
    public static WebUIRequest createBasicHeaderRequest(ConnectType type, HashMap<String, Object> map) {
        WebUIRequest request = new WebUIRequest();
        LocalRequest localRequest = new LocalRequest();
        JSON json = new JSON();
        json.setSuppressNull(true);
        localRequest.put(map);
        request.post = json.format(localRequest);
        request.url = ConnectConfig.buildV4Url(type);
        DebugLog.printDebug(request.post);
        return request;
    }

    /**
     * Static encode again, so a null bookId or dranelioId is written as null rather than omitted.
     */
    public static WebUIRequest createBookActionRequest(String dranelioId, String bookId) {
        WebUIRequest request = new WebUIRequest();
        BookActionRequest bookActionRequest = new BookActionRequest();
        bookActionRequest.params.bookId = bookId;
        bookActionRequest.params.dranelioId = dranelioId;
        request.post = JSON.encode(bookActionRequest);
        request.url = ConnectConfig.buildV4Url(ConnectType.WEB_BOOK);
        DebugLog.printDebug(request.url);
        DebugLog.printDebug(request.post);
        return request;
    }

    public static WebUIRequest createFeedRequest() {
        // Delegating with null always takes the plain-header branch.
        return createFeedRequest(null);
    }

    public static WebUIRequest createFeedRequest(HashMap<String, Object> map) {
        if ((map == null) || (map.size() == 0)) {
            return createBasicHeaderRequest(ConnectType.WEB_FEED);
        }
        return createBasicHeaderRequest(ConnectType.WEB_FEED, map);
    }

    /**
     * label, dataType, iconImage and op are set on the object returned by icon.clone(), not on
     * icon itself.
     */
    public static WebUIRequest createIconAddRequest(BaseIconV4 icon) {
        WebUIRequest request = new WebUIRequest();
        BaseIconV4 iconCopy = icon.clone();
        iconCopy.label = iconCopy.getIconTitle();

        // dataType is derived by mapping the icon's image type through CommonType.
        iconCopy.dataType = CommonType.imageType2dataType(iconCopy.getImageType());

        // iconImage is only assigned when hasIconImage is true; otherwise it keeps the value from
        // clone, and a null is dropped by suppressNull.
        if (iconCopy.hasIconImage()) {
            iconCopy.iconImage = iconCopy.getIconImage();
        }
        DebugLog.printDebug("     label: " + iconCopy.label);
        DebugLog.printDebug("  dataType: " + iconCopy.dataType);
        DebugLog.printDebug(" imageType: " + iconCopy.imageType);
        DebugLog.printDebug("     iconImage: " + iconCopy.iconImage);
        JSON json = new JSON();
        json.setSuppressNull(true);
        // op is fixed to "Add" before wrapping, so this body always requests an add.
        iconCopy.op = "Add";
        IconAddWebUIRequest iconAddRequest = new IconAddWebUIRequest(iconCopy);
        request.post = json.format(iconAddRequest);
        request.url = ConnectConfig.buildV4Url(ConnectType.WEB_ICON_ADD);
        return request;
    }

    public static WebUIRequest createIconCreateRequest() {
        return createBasicHeaderRequest(ConnectType.WEB_ICON_CREATE);
    }

    /**
     * The map goes in first and dranelioId second, so a map entry named "dranelioId" is replaced by
     * the argument.
     */
    public static WebUIRequest createIconDetailRequest(String dranelioId, HashMap<String, Object> map) {
        WebUIRequest request = new WebUIRequest();
        LocalRequest localRequest = new LocalRequest();
        JSON json = new JSON();
        json.setSuppressNull(true);
        localRequest.put(map);
        localRequest.putDranelioId(dranelioId);
        request.post = json.format(localRequest);
        request.url = ConnectConfig.buildV4Url(ConnectType.WEB_ICON_DETAIL);
        DebugLog.printDebug(request.url);
        DebugLog.printDebug(request.post);
        return request;
    }

    /**
     * Order matters: map, then dranelioId, then from. Both arguments override same-named keys in the
     * map.
     */
    public static WebUIRequest createIconDetailRequestWithFrom(String dranelioId, String from, HashMap<String, Object> map) {
        WebUIRequest request = new WebUIRequest();
        LocalRequest localRequest = new LocalRequest();
        JSON json = new JSON();
        json.setSuppressNull(true);
        localRequest.put(map);
        localRequest.putDranelioId(dranelioId);
        localRequest.putFrom(from);
        request.post = json.format(localRequest);
        request.url = ConnectConfig.buildV4Url(ConnectType.WEB_ICON_DETAIL);
        DebugLog.printDebug(request.url);
        DebugLog.printDebug(request.post);
        return request;
    }

    public static WebUIRequest createInquiryRequest() {
        return createBasicHeaderRequest(ConnectType.WEB_SUPPORT);
    }

    public static WebUIRequest createNoticeRequest() {
        return createBasicHeaderRequest(ConnectType.WEB_NOTICE);
    }

    /**
     * The URL is the WEB_BASE URL with page appended by plain concatenation, so page must bring
     * any separator it needs; page "a/b" is added exactly as "a/b".
     */
    public static WebUIRequest createPageRequest(String dranelioId, String page, HashMap<String, Object> map) {
        WebUIRequest request = new WebUIRequest();
        LocalRequest localRequest = new LocalRequest();
        JSON json = new JSON();
        json.setSuppressNull(true);
        localRequest.put(map);
        localRequest.putDranelioId(dranelioId);
        request.post = json.format(localRequest);
        request.url = (ConnectConfig.buildV4Url(ConnectType.WEB_BASE) + page);
        DebugLog.printDebug(request.url);
        DebugLog.printDebug(request.post);
        return request;
    }

    /**
     * Takes the URL straight from webUI.page without ConnectConfig, and encodes webUI.params in a
     * ParamRequest with the static encoder.
     */
    public static WebUIRequest createParamRequestByWebUI(WebUI webUI) {
        WebUIRequest request = new WebUIRequest();
        request.post = JSON.encode(new ParamRequest(webUI.params));
        request.url = webUI.page;
        return request;
    }

    /**
     * With an empty or null map, put never touches params, so suppressNull gives the same body as
     * createBasicHeaderRequest(type); this version also logs the URL.
     */
    public static WebUIRequest createRequest(ConnectType type, HashMap<String, Object> map) {
        WebUIRequest request = new WebUIRequest();
        LocalRequest localRequest = new LocalRequest();
        JSON json = new JSON();
        json.setSuppressNull(true);
        localRequest.put(map);
        request.post = json.format(localRequest);
        request.url = ConnectConfig.buildV4Url(type);
        DebugLog.printDebug(request.url);
        DebugLog.printDebug(request.post);
        return request;
    }

    public static WebUIRequest createSheetRequest() {
        // Delegating with null always takes the plain-header branch for WEB_SHEET.
        return createSheetRequest(null);
    }

    public static WebUIRequest createSheetRequest(HashMap<String, Object> map) {
        if ((map == null) || (map.size() == 0)) {
            return createBasicHeaderRequest(ConnectType.WEB_SHEET);
        }
        return createBasicHeaderRequest(ConnectType.WEB_SHEET, map);
    }

    public static WebUIRequest createTopicsRequest() {
        return createBasicHeaderRequest(ConnectType.WEB_TOPICS);
    }

    /**
     * Holder the factories fill: post is the JSON body and url the address it is meant for.
     */
    public static class WebUIRequest {
        public String post;
        public String url;
    }
}
