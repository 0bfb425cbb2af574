/*
 * Shows one decoded barcode: its title, date, content text and the actions that fit it, plus a CM
 * area that holds an ad or a video. onCreateView reads the icon from the arguments and parses its
 * raw data by type: a bookmark URL, a mail, an address book or vCard, a JAN code, or plain text
 * that may turn out to be a URL. Each parse step enables the matching buttons, and in layout 2
 * only the action rows whose buttons became clickable are kept. onClick dispatches each tap by
 * view id to helpers that build an Action for ActionUtil or start an intent, taking the shown text
 * from addressBookItem, then bookMarkItem, then the raw data. When the arguments ask for it, a
 * server lookup follows: onIconInquired leads to an icon add or a profile exchange, or it fills in
 * the title and image; registering uploads the image before the icon-add web page opens, and the
 * lifecycle methods pass pause, resume, save and stop on to the ad, the CM client and the local
 * player.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norbelor.appcm.AppCmClient;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.UUID;

import jp.dranelio.jp_barcodereader.DisplayInfo;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.a.AdComponent;
import jp.dranelio.jp_barcodereader.a.AdManager;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.ConnectType;
import jp.dranelio.jp_barcodereader.connect.HttpContent;
import jp.dranelio.jp_barcodereader.connect.ImageConnect;
import jp.dranelio.jp_barcodereader.connect.ImageConnectCacheManagerV4;
import jp.dranelio.jp_barcodereader.connect.RequestParam;
import jp.dranelio.jp_barcodereader.connect.WebUIConnector;
import jp.dranelio.jp_barcodereader.model.exception.DranelioParserException;
import jp.dranelio.jp_barcodereader.model.history.HistoryManager;
import jp.dranelio.jp_barcodereader.model.icon.Action;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.model.icon.LocalizableData;
import jp.dranelio.jp_barcodereader.model.icon.Params;
import jp.dranelio.jp_barcodereader.model.json.URLInfo;
import jp.dranelio.jp_barcodereader.model.json.request.URLInfoRequest;
import jp.dranelio.jp_barcodereader.model.json.response.CommonResponse;
import jp.dranelio.jp_barcodereader.model.json.response.IconAddResponse;
import jp.dranelio.jp_barcodereader.model.json.response.IconInquireResponse;
import jp.dranelio.jp_barcodereader.model.json.response.URLInfoResponse;
import jp.dranelio.jp_barcodereader.model.qr.AddressBookData;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryData;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryManager;
import jp.dranelio.jp_barcodereader.model.qr.VCardData;
import jp.dranelio.jp_barcodereader.model.qr.VCardItem;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.parser.LocalParser;
import jp.dranelio.jp_barcodereader.parser.LocalParserItem;
import jp.dranelio.jp_barcodereader.parser.ParseItem;
import jp.dranelio.jp_barcodereader.parser.ParseResult;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.util.BarcodeIconUtils;
import jp.dranelio.jp_barcodereader.util.BitmapUtils;
import jp.dranelio.jp_barcodereader.util.DateUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.DeviceInfoUtil;
import jp.dranelio.jp_barcodereader.util.DialogUtils;
import jp.dranelio.jp_barcodereader.util.LocaleUtils;

import net.arnx.jsonic.JSON;

/*
 * ICON DETAIL (Decode Result)
 */
public class IconDetailNewDecodeResultFragment extends IconDetailNewBaseFragment {

    private static int instanceCount = 0;

    // Thumbnail edge length in pixels
    final int thumbSize = (int) (100.0F * MyApplication.getInstance().getDisplayInfo().scaledDensity / 1.5F);

    /**
     * Selects the screen variant. With 2, the grouped action rows are set up and a cached icon
     * thumbnail goes onto urlButton; other values put the thumbnail on iconView instead. For the
     * CM area, 0 plays a video through a local MediaPlayer, any other value creates an
     * AppCmClient, and 1 also turns on that client's connect-failed debug option.
     */
    public int layoutMode = 2;

    ImageView iconView;
    /**
     * Built from the fragment arguments at the start of onCreateView and null before that, so
     * addToHistory, openIconAddWeb and the other code that reads it needs the view to have been
     * created first.
     */
    DetailArguments arguments;
    /**
     * Action rows of layout 2, with their title and action views. They are looked up only when
     * layoutMode is 2 and stay null otherwise. A row is hidden when its matching button never
     * became clickable.
     */
    private ViewGroup addressGroup;
    private ViewGroup mailGroup;
    private ViewGroup urlGroup;
    private ViewGroup telGroup;
    private ViewGroup shopGroup;
    private ViewGroup extraGroup;
    private View addressTitle;
    private View mailTitle;
    View urlTitle;
    private View telTitle;
    private View shopTitle;
    private View extraTitle;
    private ImageView addressSecondaryButton;
    private ImageView addressActionButton;
    private ImageView mailActionButton;
    private ImageView urlTextButton;
    private ImageView telActionButton;
    private ImageView shopActionButton;
    private ImageView extraActionButton;

    /**
     * Shown while the server lookup for the code runs, and hidden again by resetState. The bottom
     * bar may be absent from the layout, which is why each use checks it for null.
     */
    ProgressBar topProgressBar;
    ProgressBar bottomProgressBar;

    TextView titleView;
    private TextView dateView;
    TextView contentView;
    ViewGroup primaryPanel;
    private ViewGroup secondaryPanel;
    /**
     * The clickable state of these buttons records which actions fit the decoded code. The parse
     * steps turn it on together with the icon and the listener, and layout 2 later reads it to
     * decide which rows to keep.
     */
    private ImageView mailButton;
    private ImageView telButton;
    private ImageView shopButton;
    ImageView urlButton;
    private ImageView addressButton;
    private Button primaryButton;
    private Button secondaryButton;
    private View primaryView;
    TextView statusText;
    /**
     * Set by loadIconImage when the cache already holds the icon image, just before
     * ImageBitmapRunnable is posted to show it.
     */
    Bitmap bitmap;
    /**
     * The code being shown, read from the "icon" argument. Parsing may change its type, image
     * type, URL and caption, and server answers copy their fields into it.
     */
    BaseIconV4 icon;
    /**
     * Playback volume for both channels of the local player; 0 mutes it. The auto-play check box
     * starts checked only when this value is non-zero.
     */
    float volume = 0.0F;
    /**
     * Created only in layoutMode 0, together with mediaPlayer. onDestroyView therefore treats a
     * non-null surfaceView as the sign that a local player must be stopped and released.
     */
    SurfaceView surfaceView;
    MediaPlayer mediaPlayer;
    LinearLayout videoLayout;
    private CheckBox autoPlayCheckBox;
    ViewGroup controlsGroup;
    /**
     * Set in onPause from isPlaying before the player is stopped. onResume and restartVideo
     * prepare the player again only while it is true, and both clear it.
     */
    boolean wasPlaying;
    /**
     * When true, onResume leaves the local player alone instead of preparing it again.
     */
    boolean keepPlaying;
    /**
     * Playback position saved in onPause while the video was playing. It is reset to 0 when the
     * video ends, so the next restart begins at the start.
     */
    int resumePosition;
    // Size of the local CM video, 0 while unknown; AspectSurfaceView keeps its aspect ratio.
    int videoWidth;
    int videoHeight;
    /**
     * Marks that the player's surface is gone; restartVideo skips preparing while it is set.
     */
    boolean surfaceDestroyed;
    /**
     * Non-null only after parseBookMark found more than one parsed item. When it is set and no
     * address book exists, its joined title and URL text is what copy, share, search and the
     * function action use.
     */
    private BookMarkItem bookMarkItem;
    /**
     * Filled by parseAddressBook for PlainAddress codes. Its arrays hold up to three phone numbers
     * and three mail addresses, and a null slot marks free room. When it is set, resultText is the
     * text that copy, share, search and the function action use.
     */
    private AddressBookItem addressBookItem;
    /**
     * Parsed mail fields of a PlainMail code, and null for every other type. sendMail and
     * getMailAddress read it only when no address book was parsed.
     */
    private LocalParserItem localParserItem;
    private MyLinkMovementMethod linkMovementMethod;
    /**
     * Plain content set by parseBookMark: the bookmark title, or the raw data when there is no
     * bookmark structure or parsing fails.
     */
    String rawText;
    /**
     * Recipients, subject and body of a PlainMail code joined by line breaks, the same text shown
     * in contentView.
     */
    private String mailText;
    /**
     * Posted with a 5000 ms delay when the server knows the code but sent no title. onDestroyView
     * removes it so it cannot run after the view is gone.
     */
    private Runnable refreshRunnable = new RefreshDecodeResultTask(this);
    /**
     * Labelled lines of the parsed address book, built by appendLine. parseAddressBook creates it
     * before parseVCard appends to it.
     */
    private StringBuilder resultText;
    /**
     * Bookmark title and URL, one per line, built by parseBookMark.
     */
    private StringBuilder bookMarkText;
    /**
     * Trimmed response text of the image upload; the value ERROR means no image id came back.
     */
    private String uploadedIconId;
    /**
     * Thumbnail this fragment scaled from a cached icon image. It is preferred as the upload image
     * when the icon has a once-image URL, and onDestroyView recycles it.
     */
    Bitmap onceImageBitmap;
    /**
     * Fallback ad created by showAdmob. Its pause, resume and destroy follow the fragment
     * lifecycle.
     */
    AdComponent adView;
    /**
     * Created in onCreateView when layoutMode is not 0 and the code does not come from a plain
     * icon. onPause, onResume, onSaveInstanceState, onStop and onDestroyView forward to it while
     * it is non-null.
     */
    AppCmClient appCmClient;
    int pendingFlag;
    int pendingCount;
    /**
     * Root of the inflated layout; showAdmob looks the ad container up in it.
     */
    ViewGroup detailRootView;

    /**
     * Each call replaces the title's earlier click listener. Among several calls in onCreateView,
     * the last one therefore decides which action a tap on the title runs.
     */
    private void setTitleClick(int id) {
        titleView.setOnClickListener(new IdTaggedClickListener(this, id));
    }

    /**
     * Any failure to start a viewer, including the case where no app can open the URI, ends in a
     * short error toast instead of an exception.
     */
    private void openUri(Uri uri) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            final Context application = getActivity().getApplicationContext();
            Toast.makeText(application, R.string.label_err_uri, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds "label：value" to resultText as a new line, putting a line break only between lines, and
     * skips null or empty values. For example, with the buffer holding "Name：A", label "Tel" and
     * value "0123" give "Name：A\nTel：0123".
     */
    private void appendLine(String label, String value) {
        if (value != null && value.length() > 0) {
            if (resultText.length() > 0) {
                resultText.append("\n");
            }
            resultText.append(label + "：" + value);
        }
    }

    /**
     * Records the icon in the history only for a code scanned just now. Profile icons are skipped,
     * and so are views opened from the history, a plain icon, the board or the topics, so entries
     * that are opened again are not added again.
     */
    static void addToHistory(IconDetailNewDecodeResultFragment fragment, BaseIconV4 icon) {
        if (!fragment.icons[0].getType().equals("Profile") && !fragment.arguments.fromHistory
                && !fragment.arguments.fromPlainIcon && !fragment.arguments.fromBoard
                && !fragment.arguments.fromTopics) {
            HistoryManager.getInstance().add(icon);
        }
    }

    /**
     * Each call replaces the icon view's earlier click listener, so the last call in onCreateView
     * decides which action a tap on the icon runs.
     */
    private void setIconClick(int id) {
        iconView.setOnClickListener(new IdTaggedClickListenerAlt(this, id));
    }

    /**
     * Reads the text as a vCard and returns the display text and a caption. It returns null when
     * VCardData gives no card or when any exception occurs. It writes into addressBookItem and
     * appends to resultText, so parseAddressBook must create both first. A first pass collects the
     * name and the reading; a second pass fills phones, mails, organization, address and note.
     */
    private ParsedVCard parseVCard(String text) {
        ParsedVCard decodeResult = null;
        try {
            // Lines are split on CRLF only, so a card that ends its lines with a bare LF reaches
            // VCardData as a single line.
            final String[] split = text.split("\r\n");
            final VCardData cardData = VCardData.putVCardData(new ArrayList<>(Arrays.asList(split)));
            if (cardData != null) {
                StringBuffer sb = new StringBuffer();
                boolean fullNameFound = false;
                boolean nameFound = false;
                String form = "";
                String str = "";
                String sound = "";
                String phoneticLast = "";
                String phoneticFirst = "";
                // First pass: only items of types 1, 2, 3, 4 and 10 are kept here, and every other
                // type waits for the second pass.
                Iterator<VCardItem> iterator = cardData.itemList.iterator();
                while (iterator.hasNext()) {
                    final VCardItem item = iterator.next();
                    switch (item.itemType) {
                        case 1: {
                            String name = item.itemData;
                            nameFound = true;
                            DebugLog.printDebug("名: " + item.itemData);
                            // The type 1 value has its escaped semicolons undone and is trimmed.
                            // It serves as the name only when no type 2 item exists.
                            form = ActionUtil.unescapeSemicolons(name).trim();
                            DebugLog.printDebug("  名: " + form);
                            continue;
                        }
                        case 2: {
                            str = item.itemData.trim();
                            fullNameFound = true;
                            DebugLog.printDebug("フル名: " + item.itemData);
                            continue;
                        }
                        case 3: {
                            phoneticFirst = item.itemData;
                            continue;
                        }
                        case 4: {
                            phoneticLast = item.itemData;
                            continue;
                        }
                        case 10: {
                            sound = item.itemData;
                            continue;
                        }
                        default:
                            continue;
                    }
                }
                // A type 2 item wins over type 1. Without it, str falls back to the type 1 value,
                // which stays empty when neither item exists. nameFound is true when either item
                // was seen.
                if (fullNameFound) {
                    nameFound = true;
                } else {
                    str = form;
                }

                // The reading is the type 4 value followed by the type 3 value. Only when both are
                // empty does the type 10 value take their place.
                String reading = phoneticLast + phoneticFirst;
                if (reading.length() == 0) {
                    reading = sound;
                }
                this.addressBookItem.name = str;
                this.addressBookItem.reading = reading;
                // The name line is written only when a name item existed. The reading line is
                // always offered, and appendLine drops it when it is empty.
                if (nameFound) {
                    this.appendLine(MyApplication.getResourceString(R.string.title_addressbook_name), this.addressBookItem.name);
                }
                this.appendLine(MyApplication.getResourceString(R.string.title_addressbook_kana), this.addressBookItem.reading);

                // Second pass. The caption str starts as the name. Without a name, each mail
                // address replaces the caption and sets mailFound, while each phone number
                // replaces it only until a mail has been seen. So the last mail wins over any
                // phone number.
                boolean mailFound = false;
                Iterator<VCardItem> iterator2 = cardData.itemList.iterator();
                while (iterator2.hasNext()) {
                    final VCardItem item2 = iterator2.next();
                    switch (item2.itemType) {
                        case 5: {
                            // Looks for the first free slot of the three phone slots. A fourth or
                            // later phone number finds none and is skipped without a line.
                            int n = -1;
                            for (int j = 0; j < this.addressBookItem.tels.length; ++j) {
                                if (this.addressBookItem.tels[j] == null) {
                                    n = j;
                                    break;
                                }
                            }
                            if (n != -1) {
                                this.addressBookItem.tels[n] = item2.itemData;
                                if (!nameFound && !mailFound) {
                                    str = this.addressBookItem.tels[n];
                                }
                                this.appendLine(MyApplication.getResourceString(R.string.title_addressbook_tel), this.addressBookItem.tels[n]);
                                // The phone action is enabled once, and only on devices that can
                                // place voice calls.
                                if (DeviceInfoUtil.hasVoiceCapability() && !telButton.isClickable()) {
                                    telButton.setClickable(true);
                                    telButton.setImageResource(R.drawable.icon_phone);
                                    telButton.setOnClickListener(this);
                                }
                            }
                            continue;
                        }
                        case 6: {
                            int n2 = -1;
                            for (int j = 0; j < this.addressBookItem.mails.length; ++j) {
                                if (this.addressBookItem.mails[j] == null) {
                                    n2 = j;
                                    break;
                                }
                            }
                            if (n2 != -1) {
                                this.addressBookItem.mails[n2] = item2.itemData;
                                if (!nameFound) {
                                    str = this.addressBookItem.mails[n2];
                                    mailFound = true;
                                }
                                this.appendLine(MyApplication.getResourceString(R.string.title_addressbook_mail), this.addressBookItem.mails[n2]);
                                if (!mailButton.isClickable()) {
                                    mailButton.setClickable(true);
                                    mailButton.setImageResource(R.drawable.icon_mail);
                                    mailButton.setOnClickListener(this);
                                }
                            }
                            continue;
                        }
                        case 7: {
                            this.addressBookItem.organization = item2.itemData;
                            this.appendLine(MyApplication.getResourceString(R.string.title_addressbook_org), this.addressBookItem.organization);
                            continue;
                        }
                        case 8: {
                            this.addressBookItem.address = item2.itemData;
                            // Undoes vCard escaping in this order: backslash-colon becomes a
                            // colon, backslash-semicolon a semicolon, then a doubled backslash a
                            // single one. For example, the text 1\;2\:3 becomes 1;2:3.
                            this.addressBookItem.address = this.addressBookItem.address.replace("\\:", ":");
                            this.addressBookItem.address = this.addressBookItem.address.replace("\\;", ";");
                            this.addressBookItem.address = this.addressBookItem.address.replace("\\\\", "\\");
                            this.appendLine(MyApplication.getResourceString(R.string.title_addressbook_address), this.addressBookItem.address);
                            // An address makes the URL button usable; openUrlAction then passes
                            // the address as the data of the URL action.
                            this.urlButton.setClickable(true);
                            this.urlButton.setImageResource(R.drawable.icon_url);
                            this.urlButton.setOnClickListener(this);
                            continue;
                        }
                        case 9: {
                            this.addressBookItem.note = item2.itemData;
                            this.appendLine(MyApplication.getResourceString(R.string.title_addressbook_note), this.addressBookItem.note);
                            continue;
                        }
                        default:
                            continue;
                    }
                }
                // resultText now holds every line this method appended, and that text becomes the
                // result.
                decodeResult = new ParsedVCard();
                decodeResult.text = resultText.toString();
                decodeResult.caption = str;
                return decodeResult;
            }
            decodeResult = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeResult;
    }

    /**
     * This clears appCmClient, which stops the lifecycle calls from reaching it. The AdManager ad
     * then takes its place, once (a web-view answer reaches here from both the out-of-stock and
     * the error listener).
     */
    static void showAdmob(IconDetailNewDecodeResultFragment fragment) {
        fragment.appCmClient = null;
        if (fragment.adView != null) {
            return;
        }
        DebugLog.printDebug("Admob 広告");
        try {
            // The ad container is made visible and receives the ad's view before loading starts.
            // Any failure, such as a missing container, is only logged.
            LinearLayout layout = (LinearLayout) fragment.detailRootView.findViewById(R.id.adRoot);
            layout.setVisibility(View.VISIBLE);
            fragment.adView = AdManager.createProvider().createAd(fragment.getActivity());
            layout.addView(fragment.adView.getView());
            fragment.adView.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onRefresh() {

    }

    static void clearWasPlaying(IconDetailNewDecodeResultFragment fragment) {
        fragment.wasPlaying = false;
    }

    static boolean alwaysFalse() {
        return false;
    }

    /**
     * Called from every onResume, so the secondary panel and its button are gone each time the
     * fragment comes back.
     */
    @Deprecated
    final void hideActionButtons() {
        secondaryPanel.setVisibility(View.GONE);
        secondaryButton.setVisibility(View.GONE);
    }

    static void clearResumePosition(IconDetailNewDecodeResultFragment fragment) {
        fragment.resumePosition = 0;
    }

    /**
     * Ends the waiting state of the lookup: both progress bars are hidden. The callers then hide
     * the secondary actions and show the action panel again.
     */
    final void resetState() {
        topProgressBar.setVisibility(View.GONE);
        if (bottomProgressBar != null) {
            bottomProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares the local player again after it was stopped while playing (wasPlaying). The
     * prepared listener then seeks to resumePosition and starts. Nothing happens without a
     * surface; errors are only logged.
     */
    final void restartVideo() {
        // Returns early when no local player exists, which is the case outside layoutMode 0 and
        // after onDestroyView, or when its surface is gone.
        if (this.mediaPlayer == null || this.surfaceDestroyed) {
            return;
        }
        try {
            // wasPlaying is cleared before preparing, so a later onResume does not prepare the
            // same player a second time.
            clearWasPlaying(this);
            this.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The video played to its end, so a later restart begins at the start again.
     */
    final void onVideoEnded() {
        DebugLog.printDebug(">>onVideoEnded");
        clearResumePosition(this);
    }

    /**
     * A code the server knows as a profile: the profile is exchanged (user/exchange/), and
     * onProfileExchanged handles the answer like an icon-add answer.
     */
    final void showProfile(BaseIconV4 icon) {
        exchangeProfile(icon);
    }

    /**
     * A code the server knows as an icon: it is added for the user (icon/add/), and onIconAdded
     * opens the page the answer names or goes back.
     */
    final void showIconDetail(BaseIconV4 icon) {
        addIcon(icon);
    }

    /**
     * Fills addressBookItem and resultText for a PlainAddress code and sets the icon caption. A
     * parsed vCard is preferred; when parseVCard returns null, the items from DranelioParser are
     * used. If DranelioParser fails, the raw data is shown as is and no caption is set. Other
     * exceptions are not caught here.
     */
    private void parseAddressBook() {
        try {
            // The barcode is parsed before the item is set up, so a DranelioParserException here
            // skips the vCard attempt and goes straight to the raw-data fallback.
            final ParseResult parseBarcode = DranelioParser.parseBarcode(icon.getSource().getRawData().getBytes());
            addressBookItem = new AddressBookItem();
            addressBookItem.name = "";
            addressBookItem.reading = "";
            addressBookItem.address = "";
            // Three slots each for mails and phones. A null slot counts as free, which the fill
            // loops below and in parseVCard rely on.
            addressBookItem.mails = new String[3];
            addressBookItem.tels = new String[3];
            addressBookItem.organization = "";
            addressBookItem.note = "";
            String caption = "";
            final ParseItem[] items = parseBarcode.getItems();
            // Must exist before parseVCard runs, because that method appends its lines here.
            resultText = new StringBuilder();

            final ParsedVCard vCard = this.parseVCard(new String(icon.getSource().getRawData().getBytes()));
            if (vCard == null) {
                // Parser item types here differ from the vCard types: 1 name, 2 reading, 3 phone,
                // 4 address, 5 organization, 6 note, 7 mail. The caption follows the order of the
                // items: a name always sets it, a mail sets it while no name was seen, and a phone
                // only while neither a name nor a mail was seen.
                boolean mailFound = false;
                boolean nameFound = false;
                for (int i = 0; i < items.length; ++i) {
                    switch (items[i].getDataType()) {
                        case 1: {
                            addressBookItem.name = new String(items[i].getData());
                            caption = addressBookItem.name;
                            appendLine(MyApplication.getResourceString(R.string.title_addressbook_name), addressBookItem.name);
                            nameFound = true;
                            break;
                        }
                        case 2: {
                            addressBookItem.reading = new String(items[i].getData());
                            appendLine(MyApplication.getResourceString(R.string.title_addressbook_kana), addressBookItem.reading);
                            break;
                        }
                        case 3: {
                            int n = -1;
                            for (int j = 0; j < addressBookItem.tels.length; ++j) {
                                if (addressBookItem.tels[j] == null) {
                                    n = j;
                                    break;
                                }
                            }
                            if (n == -1) {
                                break;
                            }
                            addressBookItem.tels[n] = new String(items[i].getData());
                            if (!nameFound && !mailFound) {
                                caption = addressBookItem.tels[n];
                            }
                            appendLine(MyApplication.getResourceString(R.string.title_addressbook_tel), addressBookItem.tels[n]);
                            if (DeviceInfoUtil.hasVoiceCapability() && !telButton.isClickable()) {
                                telButton.setClickable(true);
                                telButton.setImageResource(R.drawable.icon_phone);
                                telButton.setOnClickListener(this);
                            }
                            break;
                        }
                        case 4: {
                            addressBookItem.address = new String(items[i].getData());
                            addressBookItem.address = addressBookItem.address.replace("\\:", ":");
                            addressBookItem.address = addressBookItem.address.replace("\\;", ";");
                            addressBookItem.address = addressBookItem.address.replace("\\\\", "\\");
                            appendLine(MyApplication.getResourceString(R.string.title_addressbook_address), addressBookItem.address);
                            urlButton.setClickable(true);
                            urlButton.setImageResource(R.drawable.icon_url);
                            urlButton.setOnClickListener(this);
                            break;
                        }
                        case 5: {
                            addressBookItem.organization = new String(items[i].getData());
                            appendLine(MyApplication.getResourceString(R.string.title_addressbook_org), addressBookItem.organization);
                            break;
                        }
                        case 6: {
                            addressBookItem.note = new String(items[i].getData());
                            appendLine(MyApplication.getResourceString(R.string.title_addressbook_note), addressBookItem.note);
                            break;
                        }
                        case 7: {
                            int n = -1;
                            for (int j = 0; j < addressBookItem.mails.length; ++j) {
                                if (addressBookItem.mails[j] == null) {
                                    n = j;
                                    break;
                                }
                            }
                            if (n == -1) {
                                break;
                            }
                            addressBookItem.mails[n] = new String(items[i].getData());
                            if (!nameFound) {
                                caption = addressBookItem.mails[n];
                                mailFound = true;
                            }
                            appendLine(MyApplication.getResourceString(R.string.title_addressbook_mail), addressBookItem.mails[n]);
                            if (!mailButton.isClickable()) {
                                mailButton.setClickable(true);
                                mailButton.setImageResource(R.drawable.icon_mail);
                                mailButton.setOnClickListener(this);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            } else {
                // vCard.text was taken from resultText, so clearing the buffer and appending
                // leaves the same lines, now alone in the buffer.
                resultText.setLength(0);
                resultText.append(vCard.text);
                caption = vCard.caption;
            }

            // The caption is stored as a single entry tagged with the language of the current
            // locale.
            final ArrayList<LocalizableData> captions = new ArrayList<>();
            final LocalizableData captionItem = new LocalizableData();
            captionItem.setLang(LocaleUtils.getLanguage());
            contentView.setText(resultText.toString());
            captionItem.setValue(caption);
            captions.add(captionItem);
            icon.setCaption(captions);

        } catch (DranelioParserException e) {
            contentView.setText(icon.getSource().getRawData());
        }
    }

    /**
     * Treats the code as a bookmark when DranelioParser yields more than one item. Type 4 gives
     * the URL, unescaped the same way as addresses, and type 6 gives the title. With one item or
     * none, the raw data serves as both the URL and the text. On a parser error the raw data is
     * shown, but the icon URL is not set.
     */
    private void parseBookMark() {
        String caption = "";
        try {
            final ParseResult parseBarcode = DranelioParser.parseBarcode(icon.getSource().getRawData().getBytes());
            if (parseBarcode.getItems().length > 1) {
                bookMarkItem = new BookMarkItem();
                bookMarkItem.title = "";
                bookMarkItem.url = "";
                final ParseItem[] items = parseBarcode.getItems();
                for (int i = 0; i < items.length; ++i) {
                    switch (items[i].getDataType()) {
                        case 4: {
                            bookMarkItem.url = new String(items[i].getData());
                            bookMarkItem.url = bookMarkItem.url.replace("\\:", ":");
                            bookMarkItem.url = bookMarkItem.url.replace("\\;", ";");
                            bookMarkItem.url = bookMarkItem.url.replace("\\\\", "\\");
                            break;
                        }
                        case 6: {
                            bookMarkItem.title = new String(items[i].getData());
                            caption = bookMarkItem.title;
                            rawText = caption;
                            break;
                        }
                        default:
                            break;
                    }
                }
                // Joins title and URL with a line break and leaves out empty parts; a missing
                // title gives just the URL.
                bookMarkText = new StringBuilder();
                if (bookMarkItem.title != null && bookMarkItem.title.length() > 0) {
                    bookMarkText.append(bookMarkItem.title);
                }
                if (bookMarkItem.url != null && bookMarkItem.url.length() > 0) {
                    if (bookMarkText.length() > 0) {
                        bookMarkText.append("\n");
                    }
                    bookMarkText.append(bookMarkItem.url);
                }
                contentView.setText(bookMarkText.toString());
                ArrayList<LocalizableData> captions = new ArrayList<LocalizableData>();
                LocalizableData captionItem = new LocalizableData();
                captionItem.setLang(LocaleUtils.getLanguage());
                captionItem.setValue(caption);
                captions.add(captionItem);
                icon.setCaption(captions);
                // The icon's URL becomes the bookmark URL, which stays empty when no type 4 item
                // was present.
                icon.setURL(bookMarkItem.url);
            } else {
                rawText = icon.getSource().getRawData();
                contentView.setText(icon.getSource().getRawData());
                icon.setURL(icon.getSource().getRawData());
            }
        } catch (DranelioParserException e) {
            rawText = icon.getSource().getRawData();
            contentView.setText(icon.getSource().getRawData());
        }
    }

    /**
     * Parses the raw data again through AddressBookData rather than reusing addressBookItem, then
     * opens the contacts insert-or-edit screen with the fields as extras. Only the first three
     * phone numbers and mail addresses get an extra; any further ones fall through the switch. If
     * no app takes the intent, an error toast is shown.
     */
    private void addContact() {
        final AddressBookData addressBookData = AddressBookData.createAddressBookData(icon.getSource().getRawData());
        final Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT", Uri.parse("content://contacts/people/1"));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("name", addressBookData.name);
        intent.putExtra("phonetic_name", addressBookData.sound);
        for (int i = 0; i < addressBookData.tel.size(); ++i) {
            switch (i) {
                case 0: {
                    intent.putExtra("phone", addressBookData.tel.get(i));
                    break;
                }
                case 1: {
                    intent.putExtra("secondary_phone", addressBookData.tel.get(i));
                    break;
                }
                case 2: {
                    intent.putExtra("tertiary_phone", addressBookData.tel.get(i));
                    break;
                }
            }
        }
        for (int j = 0; j < addressBookData.mail.size(); ++j) {
            switch (j) {
                case 0: {
                    intent.putExtra("email", addressBookData.mail.get(j));
                    break;
                }
                case 1: {
                    intent.putExtra("secondary_email", addressBookData.mail.get(j));
                    break;
                }
                case 2: {
                    intent.putExtra("tertiary_email", addressBookData.mail.get(j));
                    break;
                }
            }
        }
        intent.putExtra("postal", addressBookData.addr);
        intent.putExtra("notes", addressBookData.note);
        try {
            startActivity(intent);
        } catch (Exception e) {
            final Context application = getActivity().getApplicationContext();
            Toast.makeText(application, R.string.label_err_uri, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With an address book, all non-empty mail addresses are collected. More than one gives a
     * MailSelect action with the list, exactly one gives a Mail action to it, and none gives a
     * Mail action to an empty address. Otherwise the mail fields come from localParserItem, which
     * is set only for PlainMail codes, and each empty field is left out.
     */
    private void sendMail() {
        if (addressBookItem != null) {
            final Action action = new Action();
            final Params params = new Params();
            final ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < addressBookItem.mails.length; ++i) {
                if (addressBookItem.mails[i] != null && addressBookItem.mails[i].length() > 0) {
                    list.add(addressBookItem.mails[i]);
                }
            }
            if (list.size() == 0) {
                list.add(new String(""));
            }
            if (list.size() > 1) {
                action.setType("MailSelect");
                params.setEmail(list.toArray(new String[list.size()]));
            } else {
                action.setType("Mail");
                params.setAddress(list.get(0));
            }
            action.setParams(params);
            ActionUtil.executeAction((BaseFragmentActivity) this.getActivity(), action);
        } else {
            final Action action = new Action();
            final Params params = new Params();
            action.setType("Mail");
            final String address = localParserItem.getFirstRecipient();
            if (address != null && address.length() > 0) {
                params.setAddress(address);
            }
            final String subject = localParserItem.getSubject();
            if (subject != null && subject.length() > 0) {
                params.setSubject(subject);
            }
            final String body = localParserItem.getBody();
            if (body != null && body.length() > 0) {
                params.setBody(body);
            }
            action.setParams(params);
            ActionUtil.executeAction((BaseFragmentActivity) this.getActivity(), action);
        }
    }

    /**
     * Returns the first non-empty mail of the address book, or an empty string when it has none.
     * Without an address book, it returns the first recipient of the parsed mail.
     */
    private String getMailAddress() {
        if (addressBookItem != null) {
            final Action action = new Action();
            final Params params = new Params();
            final ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < addressBookItem.mails.length; ++i) {
                if (addressBookItem.mails[i] != null && addressBookItem.mails[i].length() > 0) {
                    list.add(addressBookItem.mails[i]);
                }
            }
            if (list.size() == 0) {
                list.add(new String(""));
            }
            if (list.size() > 1) {
                action.setType("MailSelect");
                params.setEmail(list.toArray(new String[list.size()]));
            } else {
                action.setType("Mail");
                params.setAddress(list.get(0));
            }
            action.setParams(params);
            return list.get(0);
        }
        return localParserItem.getFirstRecipient();
    }

    /**
     * The data of the URL action depends on the icon type: mail and text codes pass the URL found
     * in the raw data, address codes pass the parsed address, and every other type passes the raw
     * data.
     */
    private void openUrlAction() {
        final Action action = new Action();
        final Params params = new Params();
        action.setType("URL");
        if (this.icon.getType().equals("PlainMail")) {
            params.setData(ActionUtil.extractUrl(this.icon.getSource().getRawData()));
        } else if (this.icon.getType().equals("PlainText")) {
            params.setData(ActionUtil.extractUrl(this.icon.getSource().getRawData()));
        } else if (this.icon.getType().equals("PlainAddress")) {
            params.setData(this.addressBookItem.address);
        } else {
            params.setData(this.icon.getSource().getRawData());
        }
        action.setParams(params);
        ActionUtil.executeAction((BaseFragmentActivity) this.getActivity(), action);
    }

    /**
     * Uses the same selection as for mails: several numbers give TelSelect with the list, one
     * gives Tel with that number, and none gives Tel with an empty number. It reads
     * addressBookItem, and the phone actions become reachable only after a parse step has filled
     * it.
     */
    private void callTel() {
        final Action action = new Action();
        final Params params = new Params();
        final ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < addressBookItem.tels.length; ++i) {
            if (addressBookItem.tels[i] != null && addressBookItem.tels[i].length() > 0) {
                list.add(addressBookItem.tels[i]);
            }
        }
        if (list.size() == 0) {
            list.add(new String(""));
        }
        if (list.size() > 1) {
            action.setType("TelSelect");
            params.setTel(list.toArray(new String[list.size()]));
        } else {
            action.setType("Tel");
            params.setData(list.get(0));
        }
        action.setParams(params);
        ActionUtil.executeAction((BaseFragmentActivity) this.getActivity(), action);
    }

    /**
     * Hands the raw data to the Shop action. The shop button is enabled for JAN codes.
     */
    private void openShop() {
        final Action action = new Action();
        final Params params = new Params();
        action.setType("Shop");
        params.setData(this.icon.getSource().getRawData());
        action.setParams(params);
        ActionUtil.executeAction((BaseFragmentActivity) getActivity(), action);
    }

    /**
     * Loads the icon bitmap, from the cache when available
     */
    private void loadIconImage() {
        // The same runnable also goes to the response handler. The image is shown at once from the
        // cache, or, when getIconBitmap returns null, through PostImageResponseHandler.
        ImageBitmapRunnable imageBitmapRunnable = new ImageBitmapRunnable(this);
        final Bitmap iconBitmap = ImageConnectCacheManagerV4.getInstance().getIconBitmap(icon.getIconURL(), icon.getUUID(), 0, null, new PostImageResponseHandler(this, imageBitmapRunnable));
        if (iconBitmap != null) {
            this.bitmap = iconBitmap;
            handler.post(imageBitmapRunnable);
        }
    }

    /**
     * Board and topics entries first get the current time as their operation time. The request is
     * built from icons[0], which holds the same object as icon after onCreateView, and its URL and
     * POST body go to a WebViewFragment.
     */
    private void openIconAddWeb() {
        if (arguments.fromBoard || arguments.fromTopics) {
            icon.setOpTime(DateUtil.currentIsoTimestamp());
        }
        final WebUIConnector.WebUIRequest iconAddRequest = WebUIConnector.createIconAddRequest(icons[0]);
        final Bundle bundle = new Bundle();
        bundle.putString("url", iconAddRequest.url);
        bundle.putString("post", iconAddRequest.post);
        DebugLog.printDebug(iconAddRequest.post);
        final WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        this.showFragmentWithTag(fragment, "test", bundle);
    }

    @Override
    public final void onResponseError(ConnectClient dataFragment, Throwable e) {
        // The error is forwarded to the base class first. ResultBackRunnable is posted only when
        // an exception was passed in.
        super.onResponseError(dataFragment, e);
        DebugLog.logError("onPostExecutImpl");
        if (e != null) {
            final Activity activity = this.getActivity();
            handler.post(new ResultBackRunnable(this, activity));
        }
        DebugLog.logError(">>>>> onPostExecuteImpl");
        DebugLog.logError(">>>>> exception = " + (e == null));
    }

    @Override
    public final void onComplete(ConnectClient dataFragment) {
        // The follow-up toast is posted through the handler rather than shown from this callback
        // directly.
        DebugLog.printDebug("::onConnectDropped");
        final Activity activity = this.getActivity();
        handler.post(new ResultToastRunnable(this, activity));
    }

    /**
     * Only image type 4, the type given to codes detected as URLs, triggers the request. The
     * one-element URL list is also stored as the request payload, where onUrlInfoReceived can read
     * it back through getParam(). Encoding or queueing errors are only logged.
     */
    public final void requestURLInfoIfNecessary(BaseIconV4 icon) {
        DebugLog.printDebug(">>requestURLInfoIfNecessary: " + icon.getImageType());
        if (icon.getImageType() == 4) {
            final ArrayList<URLInfo> list = new ArrayList<>();
            list.add(new URLInfo(icon.getSource().getRawData()));
            final ConnectAsyncCallback listener = new ConnectAsyncCallback(this);
            try {
                final URLInfoRequest request = new URLInfoRequest(list);
                final RequestParam param = ConnectClient.defaultParam();
                param.payload = list;
                final String json = JSON.encode(request);
                DebugLog.printDebug(json);
                this.getConnectClientController().enqueue(listener, ConnectType.API4_URL_INFO, json, param);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onReady() {
    }

    @Override
    public final void onIconInquired(ConnectClient dataFragment) {
        // Forwards to the base class, then reads the first inquired icon. An empty or missing list
        // does nothing, and any exception is only logged.
        super.onIconInquired(dataFragment);
        try {
            final IconInquireResponse iconInquireResponse = dataFragment.parseJson(IconInquireResponse.class);
            DebugLog.printDebug(dataFragment.getResponseText());
            final ArrayList<CommonResponse> icons = iconInquireResponse.icons;
            if (icons != null && icons.size() > 0) {
                final CommonResponse commonResponse = icons.get(0);
                // On "Found", a new icon copies the response but keeps the source and type of the
                // current one, and the current icon copies the response as well. Profile icons go
                // to showProfile.
                if (commonResponse.result.equals("Found")) {
                    BaseIconV4 icon = new BaseIconV4();
                    icon.copy(commonResponse);
                    icon.setSource(this.icon.getSource());
                    icon.setType(this.icon.getType());
                    this.icon.copy(commonResponse);
                    if (icon.getType().equals("Profile")) {
                        this.showProfile(icon);
                    } else {
                        this.showIconDetail(icon);
                    }
                } else {
                    // On debuggable builds the calling thread pauses for half a second before the
                    // answer is applied.
                    if (DebugLog.isDebuggable()) {
                        try {
                            Thread.sleep(500L);
                        } catch (Exception ignored) {
                        }
                    }
                    // An unknown code still gets the returned icon URL and title, plus a fresh
                    // random UUID. loadIconImage uses that UUID to find the cached icon image.
                    this.icon.setIconURL(commonResponse.iconURL);
                    this.icon.setUUID(UUID.randomUUID().toString());
                    this.icon.setTitle(commonResponse.title);
                    DebugLog.printDebug("[UUID] " + this.icon.getUUID());
                    handler.post(new TitleResultRunnable(this, commonResponse));
                    if (this.icon.hasIconURL()) {
                        this.loadIconImage();
                    }
                    // When the answer has no title, RefreshDecodeResultTask runs 5000 ms later,
                    // and URL codes show the bottom progress bar in the meantime.
                    if (commonResponse.title == null) {
                        handler.postDelayed(refreshRunnable, 5000L);
                        if (bottomProgressBar != null && this.icon.getImageType() == 4) {
                            handler.post(new ProgressVisibilityShower(this));
                        }
                        User.getInstance().clearUpdateTime();
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logError(e.toString());
        }
    }

    @Override
    public final void onIconAdded(ConnectClient dataFragment) {
        // Forwards to the base class and parses an IconAddResponse. A message is posted as a
        // toast, while ResponseHandlerRunnable runs at once on the calling thread rather than
        // through the handler. An answer without an icon does nothing.
        super.onIconAdded(dataFragment);
        try {
            DebugLog.printDebug(dataFragment.getResponseText());
            final IconAddResponse iconAddResponse = dataFragment.parseJson(IconAddResponse.class);
            final CommonResponse getIcon = iconAddResponse.icon;
            if (getIcon != null) {
                final ResponseHandlerRunnable responseHandlerRunnable = new ResponseHandlerRunnable(this, getIcon);
                if (getIcon.message != null) {
                    handler.post(new MessageToastRunnable(this, getIcon));
                }
                responseHandlerRunnable.run();
            }
        } catch (Exception ex) {
            DebugLog.logError(ex.toString());
        }
    }

    @Override
    public final void onProfileExchanged(ConnectClient dataFragment) {
        super.onProfileExchanged(dataFragment);
        // A profile exchange answer takes the same path as an icon-add answer.
        this.onIconAdded(dataFragment);
    }

    @Override
    public final void onUrlInfoReceived(ConnectClient dataFragment) {
        // The request held one URL, so only the first entry of the answer is used. A not-found
        // answer changes nothing.
        final URLInfoResponse urlInfoResponse = dataFragment.parseJson(URLInfoResponse.class);
        final Object urlInfos = dataFragment.getParam().payload;

        DebugLog.printDebug(dataFragment.getResponseText());
        DebugLog.printDebug("response.urls=" + urlInfoResponse.urls.length);
        final CommonResponse response = urlInfoResponse.urls[0];

        DebugLog.printDebug("setText: " + response.title);
        if (response.isFound()) {
            icon.setTitle(response.title);
            icon.setIconURL(response.iconURL);
            if (icon.hasIconURL()) {
                loadIconImage();
            }
            handler.post(new TitleSetter(this, response));
        }
    }

    @Override
    public final void onUploaded(ConnectClient dataFragment) {
        // The icon-add page opens after the upload whatever it returned. Only a value other than
        // ERROR is stored as the icon's image.
        this.uploadedIconId = dataFragment.getResponseText().trim();
        if (this.uploadedIconId != null && !this.uploadedIconId.equals("ERROR")) {
            this.icons[0].setIconImage(this.uploadedIconId);
        }
        this.openIconAddWeb();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 14 queues MainActivityRefresher as the pending
        // runnable.
        if (resultCode == Activity.RESULT_OK && requestCode == 14) {
            this.setPendingRunnable(new MainActivityRefresher(this));
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are handled only while canShowDialog allows it. Each handled tap, even one that
        // throws, then sets blockUntil, unless a branch returns early.
        if (this.canShowDialog()) {
            try {
                switch (view.getId()) {
                    // Tapping the icon opens the URL found in the raw data.
                    case R.id.iconImageView: {
                        final Action action = new Action();
                        final Params params = new Params();
                        action.setType("URL");
                        params.setData(ActionUtil.extractUrl(this.icon.getSource().getRawData()));
                        action.setParams(params);
                        ActionUtil.executeAction((BaseFragmentActivity) this.getActivity(), action);
                        break;
                    }
                    case R.id.waitToRegisterButton:
                    case R.id.extraTitle:
                    case R.id.extraActionButton:
                        // Register: when there is no image to send, the icon-add page opens
                        // directly; otherwise the image is uploaded first and onUploaded opens the
                        // page. iconImage is cleared first, so only an id from this upload can be
                        // set.
                        if (this.icons != null && this.icons.length > 0) {
                            this.icons[0].iconImage = null;
                            if (!this.icons[0].hasIconURL() && !this.icons[0].hasOnceImageURL()) {
                                this.openIconAddWeb();
                                break;
                            }
                            Bitmap uploadBitmap;
                            // The image comes from the cache, by dranelio id or else by UUID, and
                            // a thumbnail made for a once-image icon replaces it. When no image is
                            // found, the page opens without an upload.
                            if (this.icons[0].hasDranelioId()) {
                                uploadBitmap = ImageConnectCacheManagerV4.getInstance().getBitmap(this.icons[0].dranelioId);
                            } else {
                                uploadBitmap = ImageConnectCacheManagerV4.getInstance().getIconBitmapById(this.icons[0].getUUID());
                            }
                            if (this.icons[0].hasOnceImageURL() && this.onceImageBitmap != null) {
                                uploadBitmap = this.onceImageBitmap;
                            }
                            if (uploadBitmap != null) {
                                // Uploaded images are squared and limited to 400px
                                final int width = uploadBitmap.getWidth();
                                final int height = uploadBitmap.getHeight();
                                Bitmap square = uploadBitmap;
                                Bitmap scaled = null;
                                // n is the edge of the square. An image within 400 px keeps its
                                // longer side: 300 x 200 gives n = 300. A larger image uses its
                                // shorter side, capped at 400: 800 x 600 gives n = 400. A square
                                // of 400 px or less is sent unchanged.
                                if (width != height || width > 400 || height > 400) {
                                    int n;
                                    if (width <= 400 && height <= 400) {
                                        n = Math.max(width, height);
                                    } else {
                                        n = Math.min(400, Math.min(width, height));
                                    }
                                    scaled = BitmapUtils.scaleToFit(uploadBitmap, n);
                                    square = BitmapUtils.padToSquare(scaled, n);
                                }

                                // The dialog cannot be cancelled. It is handed to
                                // ProgressDialogListener, which becomes the listener of the upload
                                // request.
                                final ProgressDialog registeringDialog = DialogUtils.createProgressDialog(this.getActivity(), R.string.registering);
                                registeringDialog.setCancelable(false);

                                final ProgressDialogListener fileProgressListener = new ProgressDialogListener(this, registeringDialog);
                                HttpContent httpContent = new HttpContent();

                                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                // Encodes as JPEG at quality 100. The bytes are copied out before
                                // the bitmaps are recycled below, so recycling does not affect the
                                // request.
                                square.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                                httpContent.setData(byteArrayOutputStream.toByteArray());
                                final RequestParam defaultParam = ConnectClient.defaultParam();
                                defaultParam.content = httpContent;
                                // The user's dranelio id travels as the text of the request.
                                defaultParam.text = User.getInstance().getDranelioId();
                                defaultParam.listener = fileProgressListener;
                                this.getConnectClientController().requestWith(ConnectType.API4_UPLOAD, null, defaultParam);

                                // The source bitmap belongs to the cache or to onceImageBitmap and
                                // is left alone; only the scaled and padded copies made here are
                                // recycled.
                                if (scaled != null) {
                                    scaled.recycle();
                                }
                                if (!uploadBitmap.equals(square)) {
                                    square.recycle();
                                }
                                break;
                            }
                            this.openIconAddWeb();
                        }
                        break;
                    case R.id.addressButton:
                    case R.id.addressTitle:
                    case R.id.addressActionButton:
                    case R.id.addContactButton:
                        // Every address entry point adds a contact.
                        this.addContact();
                        break;
                    case R.id.mailButton:
                    case R.id.mailTitle:
                    case R.id.mailActionButton:
                        this.sendMail();
                        break;
                    case R.id.urlButton:
                    case R.id.urlTitle:
                    case R.id.urlTextButton:
                        this.openUrlAction();
                        break;
                    case R.id.telButton:
                    case R.id.telTitle:
                    case R.id.telActionButton:
                        this.callTel();
                        break;
                    case R.id.openShopButton:
                    case R.id.shopTitle:
                    case R.id.shopActionButton:
                        this.openShop();
                        break;
                    // The function action gets the text shown on screen (the address book lines,
                    // the bookmark text or the raw data), together with the raw data, the source
                    // type and the icon type.
                    case R.id.macroChooserButton: {
                        final Action action = new Action();
                        final Params params = new Params();
                        action.setType("Function");
                        if (this.addressBookItem != null) {
                            params.setData(this.resultText.toString());
                        } else if (this.bookMarkItem != null) {
                            params.setData(this.bookMarkText.toString());
                        } else {
                            params.setData(this.icon.getSource().getRawData());
                        }
                        params.setSourceRawdata(this.icon.getSource().getRawData());
                        params.setSourceType(this.icon.getSource().getType());
                        params.setIconType(this.icon.getType());
                        action.setParams(params);
                        ActionUtil.executeAction((BaseFragmentActivity) this.getActivity(), action);
                        break;
                    }
                    case R.id.copyClipboardButton: {
                        // Copies the same choice of text to the clipboard as plain text and
                        // confirms with a toast.
                        final ClipboardManager clipboardManager = (ClipboardManager) this.getActivity().getSystemService("clipboard");
                        String clipText;
                        if (this.addressBookItem != null) {
                            clipText = this.resultText.toString();
                        } else if (this.bookMarkItem != null) {
                            clipText = this.bookMarkText.toString();
                        } else {
                            clipText = this.icon.getSource().getRawData();
                        }
                        final ClipData.Item clipItem = new ClipData.Item(clipText);
                        final String[] mimeTypes = { "text/plain" };
                        final ClipData clipData = new ClipData(new ClipDescription("text_data", mimeTypes), clipItem);
                        clipboardManager.setPrimaryClip(clipData);
                        Toast.makeText(this.getActivity().getApplicationContext(), R.string.toast_clipboard_copy, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case R.id.shareButton: {
                        // Shares the same choice of text through the system chooser. If no target
                        // app exists, the error toast is shown.
                        final Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("text/plain");
                        String extra;
                        if (this.addressBookItem != null) {
                            extra = this.resultText.toString();
                        } else if (this.bookMarkItem != null) {
                            extra = this.bookMarkText.toString();
                        } else {
                            extra = this.icon.getSource().getRawData();
                        }
                        intent.putExtra("android.intent.extra.TEXT", extra);
                        try {
                            this.startActivity(Intent.createChooser(intent, null));
                        } catch (ActivityNotFoundException e) {
                            final Context applicationContext = this.getActivity().getApplicationContext();
                            Toast.makeText(applicationContext, MyApplication.getResourceString(R.string.label_err_uri), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case R.id.qrButton: {
                        // Shows the raw data as a QR code. It first records the data in the QR
                        // history with kind 3; a failed save is ignored and the screen still
                        // opens.
                        final QRDisplayFragment fragment = new QRDisplayFragment();
                        final Bundle bundle = new Bundle();
                        final String rawData = this.icon.getSource().getRawData();
                        bundle.putString("caption", rawData);
                        bundle.putString("freetext", rawData);
                        final QRHistoryData historyData = new QRHistoryData(3, DateUtil.currentIsoTimestamp(), rawData, rawData);
                        QRHistoryManager.getInstance().addData(historyData);
                        try {
                            QRHistoryManager.getInstance().save();
                        } catch (Exception ignored) {
                        }
                        this.showFragmentWithTag(fragment, "test", bundle);
                        break;
                    }
                    case R.id.webSearchButton: {
                        try {
                            String query;
                            if (this.addressBookItem != null) {
                                query = this.resultText.toString();
                            } else if (this.bookMarkItem != null) {
                                query = this.bookMarkText.toString();
                            } else {
                                query = this.icon.getSource().getRawData();
                            }
                            // The configured search template has each %s replaced by the
                            // URL-encoded text, in which a space becomes a plus. Any failure shows
                            // a toast and returns, which also skips the tap block below.
                            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(SettingsV4.getInstance().getWebSearch().getParam().replace("%s", URLEncoder.encode(query, "UTF-8"))));
                            this.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(this.getActivity().getApplicationContext(), R.string.label_err_uri, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    }
                    case R.id.externalAppButton: {
                        try {
                            DebugLog.printDebug(URLEncoder.encode(this.icon.getSource().getRawData(), "UTF-8"));
                            String query;
                            if (this.addressBookItem != null) {
                                query = this.resultText.toString();
                            } else if (this.bookMarkItem != null) {
                                query = this.bookMarkText.toString();
                            } else {
                                query = this.icon.getSource().getRawData();
                            }
                            // Uses the same template handling as web search, but with the
                            // external-app setting.
                            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(SettingsV4.getInstance().getExternalApp().getParam().replace("%s", URLEncoder.encode(query, "UTF-8"))));
                            this.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(this.getActivity().getApplicationContext(), R.string.label_err_uri, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    }
                    case R.id.googleButton: {
                        // These two buttons append the raw data, without encoding, to a fixed
                        // product page address.
                        this.openUri(Uri.parse("http://www.scanner.example/p/google/" + this.icon.getSource().getRawData()));
                        break;
                    }
                    case R.id.amazonButton: {
                        this.openUri(Uri.parse("http://www.scanner.example/p/amazon/" + this.icon.getSource().getRawData()));
                        break;
                    }
                    case R.id.productSearchButton: {
                        try {
                            // Product search fills the configured template with the URL-encoded
                            // raw data. Unlike web search, a failure here still reaches the tap
                            // block below.
                            this.openUri(Uri.parse(SettingsV4.getInstance().getProductSearch().getParam().replace("%s", URLEncoder.encode(this.icon.getSource().getRawData(), "UTF-8"))));
                        } catch (Exception e) {
                            Toast.makeText(this.getActivity().getApplicationContext(), R.string.label_err_uri, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Ignores further taps for half a second
            this.blockUntil = System.currentTimeMillis() + 500L;
        }
    }

    /**
     * Flags read from the fragment arguments. The "prev" value names the screen the detail was
     * opened from and sets at most one of the from flags. A null bundle leaves every flag false
     * and makes hasArguments return false.
     */
    static final class DetailArguments {
        public boolean needIconRequest;
        public String previous;
        public boolean isActivity;
        private boolean hasArgs;
        public boolean fromHistory;
        public boolean fromPlainIcon;
        public boolean fromBoard;
        public boolean fromTopics;
        public boolean suppressReset;

        public DetailArguments(Bundle bundle) {
            hasArgs = false;
            needIconRequest = false;
            previous = null;
            isActivity = false;
            fromHistory = false;
            fromPlainIcon = false;
            fromBoard = false;
            fromTopics = false;
            suppressReset = false;
            if (bundle != null) {
                hasArgs = true;
                needIconRequest = bundle.getBoolean("needIconRequest");
                previous = bundle.getString("prev");
                isActivity = bundle.getBoolean("isActivity");
                if (previous != null) {
                    if (this.previous.equals("History")) fromHistory = true;
                    if (this.previous.equals("PlainIcon")) fromPlainIcon = true;
                    if (this.previous.equals("Board")) fromBoard = true;
                    if (this.previous.equals("Topics")) fromTopics = true;
                }
            }
        }

        public final boolean hasArguments() {
            return hasArgs;
        }
    }

    @Override
    @SuppressLint("WrongViewCast")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Checked before the icon is read from the arguments below, so it is true on a first
        // creation. The server lookup at the end of this method runs only then.
        final boolean noIcon = this.icon == null;
        final Bundle arguments = this.getArguments();

        this.arguments = new DetailArguments(arguments);

        // When arguments are present, the activity's active state comes from topAreaGone, and an
        // active activity hides the spinner layout below.
        if (this.arguments.hasArguments()) {
            final BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) this.getActivity();
            baseFragmentActivity.setActive(arguments.getBoolean("topAreaGone"));
        }

        ((BaseFragmentActivity) this.getActivity()).setBackButtonVisibility(View.INVISIBLE);

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.icon_detail1, container, false);
        detailRootView = rootView;

        if (this.arguments.isActivity) {
            detailRootView.findViewById(R.id.spinnerLayout).setVisibility(View.GONE);
        }

        if ((((BaseFragmentActivity) this.getActivity()).isActive())) {
            final int visibility = View.GONE;
            ((LinearLayout) detailRootView.findViewById(R.id.spinnerLayout)).setVisibility(visibility);
        }

        titleView = detailRootView.findViewById(R.id.titleTextView);
        iconView = detailRootView.findViewById(R.id.iconImageView);

        // Text size is derived from the screen height
        final DisplayInfo displayInfo = MyApplication.getInstance().getDisplayInfo();

        // Font size from screen height: two 48 dp bars and the status bar are subtracted, then
        // three tenths of the rest, minus 10 dp, is halved and quartered. For a 1920 px screen,
        // density 3 and a 72 px status bar: 1920 - 288 - 72 = 1560, then 1560 / 10 * 3 = 468, then
        // 468 - 30 = 438, then / 2 / 4 = 54.75. That gives 54 px and a title size of 18 dp; the
        // date uses 16.
        final int height = (int) ((((int) (displayInfo.screenHeight - 48.0f * displayInfo.scaledDensity * 2.0f - displayInfo.statusBarHeight) / 10 * 3 - 10.0f * displayInfo.scaledDensity) / 2.0f / 4.0f));

        int textSize = (int) (height / displayInfo.scaledDensity);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        dateView = detailRootView.findViewById(R.id.dateTextView);

        textSize = textSize - 2;

        dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        this.contentView = detailRootView.findViewById(R.id.textView);
        this.primaryPanel = detailRootView.findViewById(R.id.primaryActionPanel);
        this.secondaryPanel = detailRootView.findViewById(R.id.secondaryActionPanel);

        // In layout 2 the register control is used as a plain View; in the other layouts the same
        // id must be a Button.
        if (this.layoutMode == 2) {
            this.primaryView = detailRootView.findViewById(R.id.waitToRegisterButton);
            this.primaryView.setOnClickListener(this);
        } else {
            this.primaryButton = detailRootView.findViewById(R.id.waitToRegisterButton);
            this.primaryButton.setOnClickListener(this);
        }

        this.secondaryButton = detailRootView.findViewById(R.id.otherToSearchButton);
        this.secondaryButton.setOnClickListener(this);

        // A plain icon shows no register panel.
        if (this.arguments.fromPlainIcon) {
            this.primaryPanel.setVisibility(View.INVISIBLE);
        }
        this.addressButton = detailRootView.findViewById(R.id.addressButton);
        this.mailButton = detailRootView.findViewById(R.id.mailButton);
        this.urlButton = detailRootView.findViewById(R.id.urlButton);
        this.telButton = detailRootView.findViewById(R.id.telButton);
        this.shopButton = detailRootView.findViewById(R.id.openShopButton);
        this.topProgressBar = detailRootView.findViewById(R.id.loadProgressBar);
        this.bottomProgressBar = detailRootView.findViewById(R.id.bottomProgressBar);

        final Bundle arguments2 = this.getArguments();
        if (arguments2 != null) {
            // The icon comes from the serialized "icon" argument, and icons becomes a one-element
            // array that holds the same object.
            this.icon = (BaseIconV4) arguments2.getSerializable("icon");
            if (this.icon != null) {
                this.icons = new BaseIconV4[] { this.icon };
            }
        }

        ((BaseFragmentActivity) this.getActivity()).setBackButtonVisibility(View.VISIBLE);
        ((BaseFragmentActivity) this.getActivity()).getBottomPanel().setOnClickListener(this);
        ((BaseFragmentActivity) this.getActivity()).setActionButtonVisibility(View.GONE);
        ((BaseFragmentActivity) this.getActivity()).setHomeButtonEnabled(true);
        // Everything below that reads the icon runs only when the argument held one.
        if (this.icon != null) {
            icon.applyDetailTime();

            final BaseIconV4 abstractBaseIcon = this.icon;
            if (abstractBaseIcon.hasOpTime()) {
                this.dateView.setText(DateUtil.formatDisplayDate(abstractBaseIcon.getOpTime()));
            }

            // Icons with an dranelio id load their image through the cache manager. When the image
            // is cached it is set at once; otherwise UpdatedImageResponseHandler receives the
            // result.
            if (abstractBaseIcon.hasDranelioId()) {
                final ImageConnect imageConnect = abstractBaseIcon.getConnect();
                imageConnect.dranelioId = abstractBaseIcon.dranelioId;

                final Bitmap imageBitmap = ImageConnectCacheManagerV4.getInstance().getImageBitmap(imageConnect, 0, this.iconView, new UpdatedImageResponseHandler(this));
                if (imageBitmap != null) {
                    this.iconView.setImageBitmap(imageBitmap);
                }
            } else {

                // Without a dranelio id, the picture is the built-in one for the image type, and
                // the parse steps below decide which actions fit.
                iconView.setImageResource(BarcodeIconUtils.iconResource(icon.getImageType()));

                // Click targets are set in order, each replacing the last: first a URL in the raw
                // data, then a JAN source, then the type branch. A JAN code whose type is PlainUrl
                // therefore ends up with URL clicks.
                String url = ActionUtil.extractUrl(icon.getSource().getRawData());
                if (url != null) {
                    urlButton.setClickable(true);
                    urlButton.setImageResource(R.drawable.icon_url);
                    urlButton.setOnClickListener(this);
                    setTitleClick(R.id.iconImageView);
                    setIconClick(R.id.iconImageView);
                }
                if (icon.getSource().getType().equals("JAN")) {
                    shopButton.setClickable(true);
                    shopButton.setImageResource(R.drawable.icon_shop);
                    shopButton.setOnClickListener(this);
                    // Auto-linking is turned off in the content text for JAN codes.
                    contentView.setAutoLinkMask(0);
                    setIconClick(R.id.openShopButton);
                    setTitleClick(R.id.openShopButton);
                }
                if (this.icon.getType().equals("PlainUrl")) {
                    urlButton.setClickable(true);
                    urlButton.setImageResource(R.drawable.icon_url);
                    urlButton.setOnClickListener(this);
                    this.parseBookMark();
                    setIconClick(R.id.urlButton);
                    setTitleClick(R.id.urlButton);
                } else if (this.icon.getType().equals("PlainMail")) {
                    mailButton.setClickable(true);
                    mailButton.setImageResource(R.drawable.icon_mail);
                    mailButton.setOnClickListener(this);
                    // A mail code that LocalParser cannot read becomes a single recipient equal to
                    // the raw data. The caption is the recipients text. The content lists each
                    // recipient, then the subject and the body, one per line, or the raw data when
                    // all of them are empty.
                    try {
                        localParserItem = null;
                        try {
                            localParserItem = LocalParser.parse(this.icon.getSource().getRawData());
                        } catch (Exception e) {
                            localParserItem = new LocalParserItem();
                            localParserItem.recipients.add(this.icon.getSource().getRawData());
                            localParserItem.recipientsText = this.icon.getSource().getRawData();
                        }
                        this.mailText = null;
                        if (localParserItem != null) {
                            final ArrayList<LocalizableData> caption = new ArrayList<>();
                            final LocalizableData captionItem = new LocalizableData();
                            captionItem.setLang(LocaleUtils.getLanguage());
                            captionItem.setValue(this.localParserItem.getRecipientsText());
                            caption.add(captionItem);
                            this.icon.setCaption(caption);
                            final ArrayList<String> addresses = this.localParserItem.getRecipients();
                            final StringBuffer sb = new StringBuffer();
                            final Iterator<String> iterator = addresses.iterator();
                            while (iterator.hasNext()) {
                                final String str = iterator.next();
                                if (sb.length() > 0) {
                                    sb.append("\n");
                                }
                                sb.append(str);
                            }
                            if (this.localParserItem.getSubject() != null && this.localParserItem.getSubject().length() > 0) {
                                if (sb.length() > 0) {
                                    sb.append("\n");
                                }
                                sb.append(this.localParserItem.getSubject());
                            }
                            if (this.localParserItem.getBody() != null && this.localParserItem.getBody().length() > 0) {
                                if (sb.length() > 0) {
                                    sb.append("\n");
                                }
                                sb.append(this.localParserItem.getBody());
                            }
                            if (sb.length() == 0) {
                                sb.append(this.icon.getSource().getRawData());
                            }
                            this.mailText = sb.toString();
                            this.contentView.setText(sb.toString());
                        }
                        // The custom movement method lets a tap on the recipients' mailto link run
                        // the app's own mail action.
                        this.linkMovementMethod = new MyLinkMovementMethod();
                        this.contentView.setMovementMethod(this.linkMovementMethod);
                    } catch (Exception e) {
                        this.contentView.setText(this.icon.getSource().getRawData());
                    }
                    setIconClick(R.id.mailButton);
                    setTitleClick(R.id.mailButton);
                } else if (this.icon.getType().equals("PlainAddress")) {
                    this.addressButton.setClickable(true);
                    this.addressButton.setImageResource(R.drawable.icon_addressbook);
                    this.addressButton.setOnClickListener(this);
                    this.parseAddressBook();
                    setIconClick(R.id.addressButton);
                    setTitleClick(R.id.addressButton);
                } else {
                    // A code of one line without spaces whose text yields a URL is treated as a
                    // URL. It is re-typed to PlainUrl with image type 4, which also makes
                    // requestURLInfoIfNecessary apply to it, and it is parsed as a bookmark.
                    // Anything else is shown as plain text.
                    String detectedUrl = null;
                    if (this.icon.getSource().getRawData().split("\n").length == 1) {
                        final String[] split2 = this.icon.getSource().getRawData().split(" ");
                        if (split2.length == 1) {
                            detectedUrl = ActionUtil.extractUrl(split2[0]);
                        }
                    }
                    if (detectedUrl != null) {
                        this.icon.setType("PlainUrl");
                        this.icon.setImageType(4);
                        this.icon.setURL(detectedUrl);
                        this.iconView.setImageResource(BarcodeIconUtils.iconResource(this.icon.getImageType()));
                        this.urlButton.setClickable(true);
                        this.urlButton.setImageResource(R.drawable.icon_url);
                        this.urlButton.setOnClickListener(this);
                        this.parseBookMark();
                        setIconClick(R.id.urlButton);
                        setTitleClick(R.id.urlButton);
                    } else {
                        this.contentView.setText(this.icon.getSource().getRawData());
                    }
                }

                // A cached icon image is scaled to a thumbSize square. When scaling returned a new
                // bitmap, this fragment owns it as onceImageBitmap and recycles it later; when it
                // returned the same bitmap, the cache keeps it.
                if (this.icon.hasIconURL()) {
                    final Bitmap iconBitmapById = ImageConnectCacheManagerV4.getInstance().getIconBitmapById(this.icon.getUUID());
                    if (iconBitmapById != null) {
                        Bitmap scaleToSize = BitmapUtils.scaleToSize(iconBitmapById, this.thumbSize, this.thumbSize);
                        if (!scaleToSize.equals(iconBitmapById)) {
                            this.onceImageBitmap = scaleToSize;
                        } else {
                            scaleToSize = iconBitmapById;
                        }
                        // Layout 2 shows the thumbnail on the URL button. Other layouts put it on
                        // the large icon, centred in mode 0 and aligned to the start otherwise.
                        if (this.layoutMode == 2) {
                            try {
                                this.urlButton.setImageBitmap(scaleToSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            this.iconView.setImageBitmap(scaleToSize);
                            if (this.layoutMode == 0) {
                                this.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            } else {
                                this.iconView.setScaleType(ImageView.ScaleType.FIT_START);
                            }
                        }
                    }
                } else if (this.icon.hasOnceImageURL()) {
                    try {
                        // An icon with only a once-image URL has that image requested by name, and
                        // ImageResponseHandler receives the answer; failures are only logged.
                        ImageConnectCacheManagerV4.getInstance().requestIconByName(this.icon.getOnceImageURL(), "", 0, null, new ImageResponseHandler(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            this.titleView.setText(icon.getIconTitleForIconDetailDecodeResult());
        }
        // Board and topics show the bookmark label as the action bar title, and all other origins
        // show the history label.
        if (!this.arguments.fromBoard && !this.arguments.fromTopics) {
            this.setActionBarTitle(MyApplication.getResourceString(R.string.tab_history));
        } else {
            this.setActionBarTitle(MyApplication.getResourceString(R.string.label_bookmark));
        }
        // Board and topics keep their origin. Every other origin, including a plain icon, is
        // stored as History.
        if (this.icon != null) {
            if (this.arguments.fromBoard) {
                icon.from = "Board";
            } else if (this.arguments.fromTopics) {
                icon.from = "Topics";
            } else {
                if (this.arguments.fromHistory) {
                }
                icon.from = "History";
            }
        }

        // Layout 2 action rows. Each row stays only when its button became clickable during
        // parsing above, so this block must run after the parse steps. Any exception, for example
        // from a null icon or a missing address book, stops the rest of the block and is only
        // logged.
        if (layoutMode == 2) {
            try {
                this.addressGroup = detailRootView.findViewById(R.id.addressGroup);
                this.mailGroup = detailRootView.findViewById(R.id.mailGroup);
                this.urlGroup = detailRootView.findViewById(R.id.urlGroup);
                this.telGroup = detailRootView.findViewById(R.id.telGroup);
                this.shopGroup = detailRootView.findViewById(R.id.shopGroup);
                this.extraGroup = detailRootView.findViewById(R.id.extraGroup);
                this.addressTitle = detailRootView.findViewById(R.id.addressTitle);
                this.mailTitle = detailRootView.findViewById(R.id.mailTitle);
                this.telTitle = detailRootView.findViewById(R.id.telTitle);
                this.shopTitle = detailRootView.findViewById(R.id.shopTitle);
                this.urlTitle = detailRootView.findViewById(R.id.urlTitle);
                this.extraTitle = detailRootView.findViewById(R.id.extraTitle);

                this.addressTitle.setOnClickListener(this);
                this.mailTitle.setOnClickListener(this);
                this.telTitle.setOnClickListener(this);
                this.shopTitle.setOnClickListener(this);
                this.urlTitle.setOnClickListener(this);
                if (this.extraTitle != null) {
                    this.extraTitle.setOnClickListener(this);
                }
                this.addressSecondaryButton = (ImageView) detailRootView.findViewById(R.id.addressSecondaryButton);
                this.addressActionButton = (ImageView) detailRootView.findViewById(R.id.addressActionButton);
                this.mailActionButton = (ImageView) detailRootView.findViewById(R.id.mailActionButton);
                this.telActionButton = (ImageView) detailRootView.findViewById(R.id.telActionButton);
                this.shopActionButton = (ImageView) detailRootView.findViewById(R.id.shopActionButton);
                this.urlTextButton = detailRootView.findViewById(R.id.urlTextButton);

                this.extraActionButton = (ImageView) detailRootView.findViewById(R.id.extraActionButton);

                this.addressActionButton.setOnClickListener(this);
                this.mailActionButton.setOnClickListener(this);
                this.telActionButton.setOnClickListener(this);
                this.shopActionButton.setOnClickListener(this);
                this.urlTextButton.setOnClickListener(this);

                if (this.extraActionButton != null) {
                    this.extraActionButton.setOnClickListener(this);
                }
                if (!this.urlButton.isClickable()) {
                    this.urlGroup.setVisibility(View.GONE);
                } else {
                    // The label of the URL row uses the same data choice as openUrlAction. When
                    // that data is empty, it falls back to the detail title and then to the raw
                    // data.
                    final Action action = new Action();
                    final Params params = new Params();
                    action.setType("URL");
                    if (this.icon.getType().equals("PlainMail")) {
                        params.setData(ActionUtil.extractUrl(this.icon.getSource().getRawData()));
                    } else if (this.icon.getType().equals("PlainText")) {
                        params.setData(ActionUtil.extractUrl(this.icon.getSource().getRawData()));
                    } else if (this.icon.getType().equals("PlainAddress")) {
                        params.setData(this.addressBookItem.address);
                    } else {
                        params.setData(this.icon.getSource().getRawData());
                    }
                    final String data = params.getData();
                    String urlText;
                    if (data == null || data.length() == 0) {
                        urlText = this.icon.getIconTitleForIconDetailDecodeResult();
                        if (urlText == null || urlText.length() == 0) {
                            urlText = this.icon.getSource().getRawData();
                        }
                    } else {
                        urlText = data;
                    }
                    ((TextView) this.urlTitle).setText(urlText);

                }
                if (!this.shopButton.isClickable()) {
                    this.shopGroup.setVisibility(View.GONE);
                } else {
                    ((TextView) this.shopTitle).setText(this.icon.getSource().getRawData());
                }
                // The phone row shows the first non-empty number, or the raw data when there is
                // none.
                if (this.telButton.isClickable()) {
                    final ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < this.addressBookItem.tels.length; ++i) {
                        if (this.addressBookItem.tels[i] != null && this.addressBookItem.tels[i].length() > 0) {
                            list.add(this.addressBookItem.tels[i]);
                        }
                    }
                    if (list.size() == 0) {
                        list.add(new String(""));
                    }
                    String telText = list.get(0);
                    if (telText == null || telText.length() == 0) {
                        telText = this.icon.getSource().getRawData();
                    }
                    ((TextView) this.telTitle).setText(telText);
                } else {
                    this.telGroup.setVisibility(View.GONE);
                }
                if (!this.mailButton.isClickable()) {
                    this.mailGroup.setVisibility(View.GONE);
                } else {
                    // The mail row shows the first mail address, or the raw data when that address
                    // is empty.
                    String mailAddress = this.getMailAddress();
                    if (mailAddress == null || mailAddress.length() == 0) {
                        mailAddress = this.icon.getSource().getRawData();
                    }
                    ((TextView) this.mailTitle).setText(mailAddress);
                }
                // An address code shows only its address row and hides the phone and mail rows
                // that its parsing may have enabled. The label is the name from AddressBookData,
                // then the detail title, then the raw data.
                if (!this.addressButton.isClickable()) {
                    this.addressGroup.setVisibility(View.GONE);
                } else {
                    this.telGroup.setVisibility(View.GONE);
                    this.mailGroup.setVisibility(View.GONE);
                    String name = AddressBookData.createAddressBookData(this.icon.getSource().getRawData()).name;
                    if (name == null || name.length() == 0) {
                        name = this.icon.getIconTitleForIconDetailDecodeResult();
                        if (name == null || name.length() == 0) {
                            name = this.icon.getSource().getRawData();
                        }
                    }
                    ((TextView) this.addressTitle).setText(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.arguments.fromPlainIcon) {
                if (this.extraGroup != null) {
                    this.extraGroup.setVisibility(View.GONE);
                }
                if (this.primaryView != null) {
                    this.primaryView.setVisibility(View.GONE);
                }
            }
            // One shared TextActionClickListener handles taps on the content text and on the
            // address secondary button.
            final TextActionClickListener onClickListener = new TextActionClickListener(this);
            this.contentView.setOnClickListener(onClickListener);
            if (this.addressSecondaryButton != null) {
                this.addressSecondaryButton.setOnClickListener(onClickListener);
            }
            // A non-empty URL title of the icon replaces the URL row label chosen above.
            final String urlTitleText = this.icon != null ? this.icon.getUrlTitle() : null;
            if (urlTitleText != null && urlTitleText.length() > 0) {
                ((TextView) this.urlTitle).setText(urlTitleText);
            }
        }

        /*
         * CM layout
         */
        try {
            final Activity activity = this.getActivity();
            ViewGroup spinnerLayout;
            spinnerLayout = (ViewGroup) detailRootView.findViewById(R.id.spinnerLayout);
            this.statusText = (TextView) detailRootView.findViewById(R.id.textView1);
            this.videoLayout = (LinearLayout) detailRootView.findViewById(R.id.spinner_layout2);
            this.controlsGroup = detailRootView.findViewById(R.id.controlsLayout);
            this.autoPlayCheckBox = (CheckBox) detailRootView.findViewById(R.id.enableAutoPlayCheckBox);
            // The CM area has three setups. A plain icon hides it and posts ErrorHandlerRunnable.
            // A layoutMode other than 0 hands the spinner layout to an AppCmClient and hides the
            // local video views. Mode 0 builds a local player on an AspectSurfaceView. Any
            // exception leaves the area as far as setup had got.
            if (this.arguments.fromPlainIcon) {
                ((TextView) detailRootView.findViewById(com.norbelor.appcm.R.id.textView)).setVisibility(View.GONE);
                this.statusText.setVisibility(View.GONE);
                this.videoLayout.setVisibility(View.GONE);
                this.controlsGroup.setVisibility(View.GONE);
                handler.post(new ErrorHandlerRunnable(this));
            } else if (this.layoutMode != 0) {
                // The client is fully configured, with its out-of-stock, error and video-error
                // listeners, before its parent view is set. PopupAdRunnable is posted rather than
                // run here.
                this.appCmClient = new AppCmClient(activity, savedInstanceState, "YOUR_APPCM_MEDIA_ID");
                this.appCmClient.setOnOutOfStockListener(new OutOfStockHandler(this));
                this.appCmClient.disableStartAd();
                this.appCmClient.disableAdClick2Close();
                this.appCmClient.useDefaultLayoutSet(false);
                this.appCmClient.useTimeoutOnWebView(false);
                this.appCmClient.useLargeLayout(true);
                this.appCmClient.setOnErrorListener(new ErrorListener(this));
                this.appCmClient.setOnVideoErrorListener(new VideoErrorTracker(this));
                if (this.layoutMode == 1) {
                    this.appCmClient.setDebugOption_connectFailed(true);
                }
                handler.post(new PopupAdRunnable(this));
                this.appCmClient.setParentView(spinnerLayout);
                ((TextView) detailRootView.findViewById(com.norbelor.appcm.R.id.textView)).setVisibility(View.GONE);
                this.statusText.setVisibility(View.GONE);
                this.videoLayout.setVisibility(View.GONE);
                this.controlsGroup.setVisibility(View.GONE);
                DebugLog.printDebug("initVideo");
            } else {
                // Local player for mode 0. The surface callback supplies the display, and the
                // listeners track video size, end, errors and preparation. Playback uses stream 3,
                // the music stream, starting at the volume field.
                this.mediaPlayer = new MediaPlayer();
                this.surfaceView = new AspectSurfaceView(this, activity);
                final SurfaceHolder holder = this.surfaceView.getHolder();
                spinnerLayout.addView(this.surfaceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                holder.addCallback(new DecodeSurfaceCallback(this));
                this.statusText.setText("CM 準備中");
                this.videoLayout.setVisibility(View.GONE);
                // The check box starts checked only when volume is non-zero, and
                // VolumeToggleListener handles later changes.
                this.autoPlayCheckBox.setChecked(this.volume != 0.0f);
                this.autoPlayCheckBox.setOnCheckedChangeListener(new VolumeToggleListener(this));
                this.mediaPlayer.setVolume(this.volume, this.volume);
                this.mediaPlayer.setAudioStreamType(3);
                this.mediaPlayer.setScreenOnWhilePlaying(true);
                this.mediaPlayer.setOnVideoSizeChangedListener((MediaPlayer.OnVideoSizeChangedListener) new VideoSizeChangeListener(this));
                this.mediaPlayer.setOnCompletionListener((MediaPlayer.OnCompletionListener) new VideoCompletionListener(this));
                this.mediaPlayer.setOnErrorListener((MediaPlayer.OnErrorListener) new VideoErrorListener(this, activity));
                this.mediaPlayer.setOnPreparedListener((MediaPlayer.OnPreparedListener) new VideoPreparedListener(this));
                this.surfaceView.setOnTouchListener((View.OnTouchListener) new SurfaceTouchListener(this));
                final ImageButton button = (ImageButton) detailRootView.findViewById(R.id.playbackButton);
                button.setOnClickListener(new ReplayVideoClickListener(this));
                final ImageButton button2 = (ImageButton) detailRootView.findViewById(R.id.skipAdButton);
                button2.setOnClickListener(new SkipClickListener(this));
            }
        } catch (Exception e) {
        }

        // Registers this fragment for connection callbacks and activates the controller before any
        // lookup is queued.
        this.getConnectClientController().setResponse(this);
        this.getConnectClientController().activate();
        // A lookup runs only on a first creation whose arguments ask for it; meanwhile the
        // progress bar is shown and the action panel hidden. Both tasks are posted on a new
        // Handler bound to the current thread.
        if (this.arguments.needIconRequest && noIcon) {
            this.topProgressBar.setVisibility(View.VISIBLE);
            this.primaryPanel.setVisibility(View.INVISIBLE);
            if (this.icons != null && this.icons.length > 0) {
                final Handler h = new Handler();
                // An icon that already has an dranelio id is shown through ShowDecodeResultTask. Any
                // other icon goes through IconListLoader.
                if (this.icons[0].hasDranelioId()) {
                    h.post(new ShowDecodeResultTask(this));
                } else {
                    h.post(new IconListLoader(this));
                }
            }
        }
        return detailRootView;
    }

    @Override
    public void onDestroyView() {
        // Releases what the view owned: the fallback ad, the own thumbnail, and in mode 0 the
        // local player and the video layout, each step ignoring its own failures. It also stops
        // the CM client and removes a pending refresh.
        super.onDestroyView();
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
        if (this.onceImageBitmap != null) {
            try {
                if (!this.onceImageBitmap.isRecycled()) {
                    this.onceImageBitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.onceImageBitmap = null;
        }
        if (this.surfaceView != null) {
            try {
                // The prepared listener is removed first, so a pending preparation cannot start
                // playback while the player is being stopped and released.
                this.mediaPlayer.setOnPreparedListener((MediaPlayer.OnPreparedListener) null);
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
            } catch (Exception e) {
            }
            try {
                this.videoLayout.setVisibility(View.GONE);
                this.videoLayout.removeAllViews();
                MyApplication.releaseView(this.videoLayout);
            } catch (Exception e) {
            }
            this.mediaPlayer = null;
            this.videoLayout = null;
            this.surfaceView = null;
        }
        DebugLog.printDebug("IconDetail::onDestroyView");
        if (this.appCmClient != null) {
            this.appCmClient.onStop();
        }
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onPause() {
        // Pauses the fallback ad, records whether the local video was playing and at which
        // position, stops it, and then pauses the CM client.
        super.onPause();
        if (this.adView != null) {
            this.adView.pause();
        }
        if (this.mediaPlayer != null) {
            try {
                this.wasPlaying = this.mediaPlayer.isPlaying();
                this.mediaPlayer.stop();
                if (this.wasPlaying) {
                    this.resumePosition = this.mediaPlayer.getCurrentPosition();
                }
            } catch (Exception e) {
            }
        }
        if (this.appCmClient != null) {
            this.appCmClient.onPause();
        }
    }

    @Override
    public void onResume() {
        // Resumes the ad and prepares the local player again when it was playing before the pause
        // and keepPlaying is off. It then resumes the CM client and hides the secondary actions.
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
        if (!this.keepPlaying) {
            try {
                if (this.wasPlaying) {
                    this.mediaPlayer.prepareAsync();
                    this.wasPlaying = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.appCmClient != null) {
            this.appCmClient.onResume();
        }
        hideActionButtons();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets the CM client store its state in the same bundle that onCreateView later passes to
        // it.
        super.onSaveInstanceState(outState);
        if (this.appCmClient != null) {
            this.appCmClient.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.appCmClient != null) {
            // Asks the CM client to close its movie asynchronously when the fragment stops.
            this.appCmClient.postCloseMovieEndAsync();
        }
    }

    /**
     * Result of parseVCard: the joined display lines and the caption.
     */
    private final class ParsedVCard {
        String caption;
        String text;

        public ParsedVCard() {
        }
    }

    public class BookMarkItem {
        public String title;
        public String url;

        public BookMarkItem() {
            super();
        }
    }

    /**
     * Parsed address book fields. The arrays hold three phone slots and three mail slots.
     */
    public class AddressBookItem {
        private String name;
        private String reading;
        private String[] tels;
        private String[] mails;
        private String address;
        private String organization;
        private String note;

        public AddressBookItem() {
            super();
        }
    }

    /**
     * Opens the app's mail action when the mailto link of the parsed address is tapped
     */
    public class MyLinkMovementMethod extends LinkMovementMethod {

        @Override
        public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
            // Handles only ACTION_DOWN (0) and ACTION_UP (1) itself. Every other event, and any
            // exception, goes to the default handling.
            boolean handled = false;
            try {
                final int action = event.getAction();
                if (action == 1 || action == 0) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Touch coordinates are moved into layout space by removing the padding and
                    // adding the scroll. A tap at x 120 with 20 px left padding and no scroll
                    // falls at x 100.
                    final int n3 = x - textView.getTotalPaddingLeft();
                    final int n4 = y - textView.getTotalPaddingTop();
                    x = n3 + textView.getScrollX();
                    y = n4 + textView.getScrollY();
                    final Layout layout = textView.getLayout();
                    final int lineForVertical = layout.getLineForVertical(y);
                    final int offsetForHorizontal = layout.getOffsetForHorizontal(lineForVertical, x);
                    final ClickableSpan[] array = spannable.getSpans(offsetForHorizontal, offsetForHorizontal, ClickableSpan.class);

                    // On ACTION_UP over a URL link that equals mailto plus the recipients text,
                    // the app's Mail action runs with the non-empty fields. Other URL links get
                    // the default handling, and other clickable spans run their own onClick. On
                    // ACTION_DOWN the span is selected, and away from any span the selection is
                    // cleared.
                    if (array.length != 0) {
                        if (action == 1) {
                            if (array[0] instanceof URLSpan) {
                                if (Uri.parse(((URLSpan) array[0]).getURL()).toString().equals("mailto:" + localParserItem.getRecipientsText())) {
                                    final Action action2 = new Action();
                                    final Params params3 = new Params();
                                    action2.setType("Mail");
                                    final String address = localParserItem.getFirstRecipient();
                                    if (address != null && address.length() > 0) {
                                        params3.setAddress(address);
                                    }
                                    final String subject = localParserItem.getSubject();
                                    if (subject != null && subject.length() > 0) {
                                        params3.setSubject(subject);
                                    }
                                    final String body = localParserItem.getBody();
                                    if (body != null && body.length() > 0) {
                                        params3.setBody(body);
                                    }
                                    action2.setParams(params3);
                                    ActionUtil.executeAction((BaseFragmentActivity) getActivity(), action2);
                                    handled = true;
                                    return handled;
                                }
                                return super.onTouchEvent(textView, spannable, event);
                            }
                            array[0].onClick(textView);
                        } else if (action == 0) {
                            Selection.setSelection(spannable, spannable.getSpanStart(array[0]), spannable.getSpanEnd(array[0]));
                        }
                        handled = true;
                        return handled;
                    } else {
                        Selection.removeSelection(spannable);
                    }
                }
                handled = super.onTouchEvent(textView, spannable, event);
            } catch (Exception e) {
                handled = super.onTouchEvent(textView, spannable, event);
            }
            return handled;
        }
    }
}
