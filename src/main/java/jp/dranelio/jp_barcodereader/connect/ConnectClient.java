/*
 * Performs one HTTP request with the Apache HttpClient and keeps its outcome: the status code, the
 * Last-Modified and Content-Type headers, and the body as text, PNG image bytes or raw bytes
 * depending on param.responseType. The constructor's init adjusts the parameters by ConnectType.
 * execute then builds a GET or POST, starts a ConnectRequestTask on a connectWait thread and spins
 * until handleRequestFinished clears waiting or cancel raises abortRequested. cancel may run on
 * another thread; it aborts the request, and checkAbort turns the raised flag into a
 * SocketAbortException at fixed points in execute. Failures while connecting or reading are stored
 * in error rather than thrown, and observers are notified at the end.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import jp.dranelio.jp_barcodereader.model.client.ClientInfo;
import jp.dranelio.jp_barcodereader.model.exception.HttpStatusCodeException;
import jp.dranelio.jp_barcodereader.model.exception.SocketAbortException;
import jp.dranelio.jp_barcodereader.util.AppUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.DeviceInfoUtil;
import jp.dranelio.jp_barcodereader.util.MemoryMonitor;

import net.arnx.jsonic.JSON;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

//コンテンツ取得用
public class ConnectClient {
    /**
     * Default timeouts in milliseconds, copied into each RequestParam that defaultParam builds: 5
     * s to connect and 30 s for socket reads.
     */
    private static int connectTimeoutMs = 5000;
    private static int socketTimeoutMs = 30000;
    /**
     * Caps only the initial buffer capacity derived from Content-Length, not the body size; the
     * StringBuffer and ByteArrayOutputStream in readBody still grow past it.
     */
    private static final int MAX_INITIAL_BUFFER_SIZE = 1024 * 1024;

	public static ArrayList<String> activeClients = new ArrayList<String>();
	
    /**
     * Starts as an empty string from init and is replaced only when readBody runs in text mode
     * (responseType 0), so for any other response type it stays empty.
     */
    private String responseText;
    
    private String url;
    private String body;
    /**
     * Set true by checkAbort, or set to cancel's argument when a request object existed at cancel
     * time; isCancelled reports it.
     */
    private boolean cancelled;
    private boolean streamBody;
    /**
     * Raised by cancel from any thread. The wait loop in execute exits on it, and checkAbort
     * consumes it by resetting it to false and throwing.
     */
    private boolean abortRequested;

    private boolean keepAlive;

    private String lastModified;
    private String contentType;

    /**
     * Selects the response handling in init, the URL path in execute, and whether a User-Agent
     * header is sent.
     */
    private ConnectType type;

    private boolean skipped;

    /**
     * Package-private, and also used as a lock by cancel while it aborts and clears the request
     * objects.
     */
    RequestParam param;

    /**
     * Filled only by the byte-copy branch of readBody, which handles any responseType other than 0
     * or 131072; otherwise it stays null.
     */
    private byte[] rawBytes;
    
    private Throwable error;
    /**
     * Holds -1 until a response arrives, then the HTTP status, or 500 if setServerError is called.
     */
    private int statusCode;
    
    /**
     * Holds the PNG re-encoding of the decoded image when responseType is 131072; an undecodable
     * body leaves it as an empty array rather than null.
     */
    private byte[] imageBytes;

    /**
     * Called in insertion order by notifyObservers at the end of execute, whether the request
     * succeeded or failed.
     */
    private ArrayList<ConnectClientObserver> observers = new ArrayList<ConnectClientObserver>();
    private boolean debugLogged = false;

    /**
     * Keeps the connectWait thread when the body is left pending, because execute does not join
     * that thread in that case.
     */
    private Thread waitThread;
    private boolean bodyPending;

    /**
     * Set only after the observers are notified; once it is true, cancel does nothing and returns
     * false.
     */
    private boolean finished;
    private IConnectAsyncResponse asyncResponse;
    private boolean ready = false;

    /**
     * execute creates only one of these two request objects, and cancel aborts whichever is
     * non-null and then clears both.
     */
    HttpPost postRequest;
    HttpGet getRequest;
    HttpClient httpClient;
    /**
     * Cleared by execute before the wait thread starts; if it is still null when the wait loop
     * ends, execute fails with a SocketException.
     */
    HttpResponse response;
    
    private boolean executing;
    /**
     * Volatile because it is cleared through handleRequestFinished on the ConnectRequestTask
     * thread while execute's spin loop polls it on another thread.
     */
    volatile boolean waiting;
    
    /**
     * Uses defaultParam, so the request is a JSON POST with no body unless init switches an image
     * type to GET.
     */
    public ConnectClient(ConnectType type, String url) {
    	init(type, url, null, defaultParam());
    }

    /**
     * Builds a fresh RequestParam on every call, so the changes init makes for image types never
     * leak into another client's parameters.
     */
    public static RequestParam defaultParam() {
    	RequestParam postParam = new RequestParam();
        postParam.connectTimeout = connectTimeoutMs; //接続タイムアウト
        postParam.socketTimeout = socketTimeoutMs; // リクエストタイムアウト
        postParam.method = "POST"; //接続方式("GET"か"POST"のみ)
        postParam.cacheEnabled = false;
        postParam.responseType = 0;
        postParam.deactivate();
        postParam.retryEnabled = true;
        postParam.setRequestTag("application/json");
        
        return postParam;
    }

    /**
     * body is the string that execute sends in a POST, either as the JSON entity or as the json
     * multipart part.
     */
    public ConnectClient(ConnectType type, String url, String body, RequestParam param){
        init(type, url, body, param);
    }
    
    private void init(ConnectType type, String url, String body, RequestParam param){
        // Image types get responseType 65536, which is neither 0 nor 131072, so readBody copies
        // the raw bytes; they are also forced to GET. param is changed in place, so a RequestParam
        // the caller reuses keeps these values.
        if(type == ConnectType.ICON_IMAGE_REQUEST
    	|| type == ConnectType.ICON_PLAIN_IMAGE_REQUEST
        || type == ConnectType.COVER_IMAGE_REQUEST
        || type == ConnectType.ACTION_IMAGE_REQUEST
        || type == ConnectType.NOTICE_IMAGE_REQUEST
        || type == ConnectType.NOTICE_THUMBNAIL_IMAGE_REQUEST
        || type == ConnectType.NOTICE_OPERATING_IMAGE_REQUEST
        || type == ConnectType.NOTICE_OPERATING_THUMBNAIL_IMAGE_REQUEST
        || type == ConnectType.OUTSIDE_IMAGE_REQUEST
        || type == ConnectType.LOCOBO_IMAGE_REQUEST
        || type == ConnectType.LOCOBO_MAP_IMAGE_REQUEST ){
            param.responseType = 65536;
            param.method = "GET";
        }
        
        // These types also get raw byte reading, but they keep whatever method param already had,
        // for example POST from defaultParam.
        if(type == ConnectType.DM_IMAGE_REQUEST
        || type == ConnectType.PROFILE_ICON_REQUEST
        || type == ConnectType.PROFILE_COVER_REQUEST){
            param.responseType = 65536;
        }

        this.type = type;
        this.url = url;
        this.body = body;
        if(param!=null){
            this.param = param;
        } else {
            this.param = defaultParam();
        }

        // Resets the result and cancel state, so a new client starts with statusCode -1, no error
        // and no pending abort.
        responseText = new String();
        imageBytes = null;
        
        error = null;
        statusCode = -1;
        cancelled = false;
        abortRequested = false;
        finished = false;
    }
    
    // responseType 0: テキスト, 131072: 画像をデコード, それ以外: バイト列
    private void readBody(InputStream rawStream, int responseLength) throws IOException {
        // Lines are read with readLine and re-joined with "\n", so CR LF endings become LF and a
        // final newline is always added: "a\r\nb" becomes "a\nb\n". The reader uses the platform
        // default charset, and responseLength only sets the starting capacity.
        if(param.responseType == 0){
            BufferedReader reader = new BufferedReader(new InputStreamReader(rawStream));
            StringBuffer buffer = null;
            try {
                buffer = new StringBuffer(responseLength);
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
            } catch (Throwable e) {
                DebugLog.logWithTimestamp("alocate size: " + buffer.length() + "byte");
                reader.close();
                buffer.setLength(0);
                throw e;
            }
            reader.close();
            responseText = buffer.toString();
        }
        else if(param.responseType == 131072){
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inSampleSize 2 the image is decoded at half its width and height, so a 1000x800
            // image becomes 500x400. It is then re-encoded losslessly as PNG, where the quality
            // argument has no effect.
            options.inSampleSize = 2;

            Bitmap bmp = BitmapFactory.decodeStream(rawStream, null, options);
            ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
            if(bmp!=null) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, dataOut);
            }
            imageBytes = dataOut.toByteArray();
        } 
        else {
            // Copies the stream one byte at a time until read returns -1, then closes it; the
            // buffer starts at responseLength bytes and grows as needed.
            ByteArrayOutputStream dataOut = new ByteArrayOutputStream(responseLength);
            
            while (true) {
                int data = rawStream.read();
                if (data == -1) {
                    break;
                }
                dataOut.write(data);
            }
            this.rawBytes = dataOut.toByteArray();
            rawStream.close();
        }
    }
    
    /**
     * The boundary argument becomes a text part named json; execute passes the request body here.
     * Then one byte part is added for each entry of param.getHeaders(), each with an empty file
     * name. HashMap order is unspecified, so the order of those parts is not fixed.
     */
    private static MultipartEntity buildMultipart(String boundary, RequestParam param) throws UnsupportedEncodingException {
        MultipartEntity httpEntity = new MultipartEntity();
        httpEntity.addPart("json", new StringBody(boundary));
        HashMap<String, HttpContent> files= param.getHeaders();
        Set<String> keys = files.keySet();
        for (String key : keys) {
            HttpContent req = files.get(key);
            httpEntity.addPart(key, new ByteArrayBody(req.getData(), req.getContentType(), ""));
        }
        return httpEntity;
    }

    /**
     * Header names are matched case-insensitively. If a header repeats, the last value wins, and a
     * missing header leaves its field null.
     */
    private void readHeaders(Header[] headers) {
        for(Header h : headers){
            if (h.getName().toLowerCase().equals("last-modified")) {
                this.lastModified = h.getValue();
            }
            else if (h.getName().toLowerCase().equals("content-type")) {
                this.contentType = h.getValue();
            }
        }
    }

	/**
	 * The null check is repeated inside the lock because cancel and checkAbort, both synchronized
	 * on this client, can also shut down the same connection manager; any exception from shutdown
	 * is ignored.
	 */
	private void shutdownClient() {
		if (this.httpClient != null) {
			synchronized(this) {
				try {
					if (this.httpClient != null) {
						this.httpClient.getConnectionManager().shutdown();
						this.httpClient = null;
					}
				}
				catch (Exception e) {					
				}
			}
		}
	}    
	
    /**
     * Consumes a pending abort: it clears the flag, marks the client cancelled, shuts down the
     * connection and throws SocketAbortException, which execute's catch blocks store as error. A
     * cancel made before execute starts is first acted on at the check just before the request is
     * sent.
     */
    private synchronized void checkAbort() throws SocketAbortException {
        if (this.abortRequested) {
            this.cancelled = true;
            this.abortRequested = false;
			try {
				if (this.httpClient != null) {
					this.httpClient.getConnectionManager().shutdown();
					this.httpClient = null;
				}
			}
			catch (Exception e) {					
			}
            throw new SocketAbortException();
        }
    }


    /**
     * Decodes responseText with JSONIC, so the result is meaningful only for text responses
     * (responseType 0).
     */
    public final <T extends Object> T parseJson(Class<? extends T> type) {
        return JSON.decode(this.responseText, type);
    }

    public final void setError(Throwable error) {
        this.error = error;
    }

    public final void addObserver(ConnectClientObserver observer) {
        this.observers.add(observer);
    }

    public final void setAsyncResponse(IConnectAsyncResponse response) {
        this.asyncResponse = response;
    }

    public final boolean hasAsyncResponse() {
        return this.asyncResponse != null;
    }
    
    //-------------------------------------------------------------------------
    //要注意 connectに対してkillを叩くメソッド。
    public final synchronized boolean cancel(boolean b) {
        if (this.finished) {
            DebugLog.logWithTimestamp(" => connecttin end. ignore cancel request.");
            return false;
        } else {
            DebugLog.logWithTimestamp(" => to connecttin cancel.");
            boolean rtn = false;
            if (this.postRequest != null || this.getRequest != null) {
                try {
                    synchronized (this.param) {
                        if (this.postRequest != null) {
                            this.postRequest.abort();
                        }
                        if (this.getRequest != null) {
                            this.getRequest.abort();
                        }
                    }
                    if (this.httpClient != null) {
                        this.httpClient.getConnectionManager().shutdown();
                    }
                } catch (Exception e) {
                    DebugLog.logWithTimestamp("connect abort exception. " + e);
                }
                synchronized (this.param) {
                    this.postRequest = null;
                    this.getRequest = null;
                    this.cancelled = b;
                    rtn = true;
                }
            }
            // Raised even when no request exists yet, so execute's wait loop and its next
            // checkAbort still stop the run.
            this.abortRequested = true;
            return rtn;
        }
    }
    
    /**
     * onResponse runs only when there is no error, while onResponseError and onError run every
     * time. Exceptions are swallowed, including a null asyncResponse. An exception thrown in
     * onResponseError skips onError.
     */
    public final void notifyResult() {
        if(this.error == null){
            try{
                this.asyncResponse.onResponse(this);
            } catch(Exception e){
                
            }
        }
        try{
            this.asyncResponse.onResponseError(this,  this.error);
            this.asyncResponse.onError(this.error);
        } catch(Exception e){
            
        }
    }

    //------------------------------------------------------------------------
        
    public final void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }


    public final RequestParam getParam() {
        return this.param;
    }

    /**
     * Called by ConnectRequestTask when its request has returned or failed. Clearing waiting lets
     * execute() leave its wait loop.
     */
    final void handleRequestFinished() {
        this.waiting = false;
    }

	/**
	 * Runs on the calling thread. Failures while connecting or reading are stored in error rather
	 * than thrown. The steps are: build the URL and client, build the GET or POST, check for an
	 * abort, start ConnectRequestTask and spin until it is done, check the status, read the body,
	 * and shut down the connection.
	 */
	public final void execute() {
		this.executing = true;
        
        MemoryMonitor.check();
		// Start time for the execution-time debug log written at the end.
		long s = System.currentTimeMillis();

		try {
			String useUrl = this.url;
			String usePayload = this.body;

            //if param has path, the url will overwrite.
            if(param.text != null){
                // When param.text is set, the path-based URL from ConnectConfig replaces the url
                // given to the constructor.
                useUrl = ConnectConfig.buildUrlWithPath(type, param.text);
            }

            DebugLog.logWithTimestamp(useUrl);
			if (DebugLog.isDebuggable()) {
				System.currentTimeMillis();
				if (type == ConnectType.ICON_IMAGE_REQUEST
						|| type == ConnectType.TOS_REQUEST
						|| type == ConnectType.ICON_REQUEST
						|| type == ConnectType.API4_BOARD) {

				}
			}

            // A new client is created per execute and kept in the field, so cancel and checkAbort
            // can shut its connection manager down from another thread.
            httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            
            HttpConnectionParams.setConnectionTimeout(httpParams, param.getConnectTimeout());
            HttpConnectionParams.setSoTimeout(httpParams, param.getSocketTimeout());
            // Every type except OUTSIDE_IMAGE_REQUEST sends a User-Agent carrying the app version
            // and the device model.
            if(!type.equals(ConnectType.OUTSIDE_IMAGE_REQUEST)){
                httpParams.setParameter(CoreProtocolPNames.USER_AGENT, "DranelioClient ver=" + ClientInfo.getInstance().getVersion() +  ",device=" + DeviceInfoUtil.getModelName());
            }

            ConnectListener listener = param.listener;
            String ifModifiedSince = param.modified;
            
            // Only the exact string "GET" selects HttpGet; any other method, including "get",
            // sends a POST.
            if(param.getMethod().equals("GET")) {
                this.getRequest = new HttpGet(useUrl);
                this.getRequest.setHeader("Pragma", "No-cache");
                // gzip is requested here, and the body is unwrapped after the response when
                // Content-Encoding says gzip.
                this.getRequest.setHeader("Accept-Encoding", "gzip");
                if(ifModifiedSince != null) {
                	this.getRequest.setHeader("if-Modified-Since", ifModifiedSince);
                }
            } else {
                this.postRequest = new HttpPost(useUrl);
                this.postRequest.setHeader("Pragma", "No-cache");
                this.postRequest.setHeader("Accept-Encoding", "gzip");
                if(ifModifiedSince != null) {
                	this.postRequest.setHeader("if-Modified-Since", ifModifiedSince);
                }

                // Multipart is used when param.isActive(). Otherwise, if param.content is null,
                // the body is sent as a UTF-8 JSON StringEntity. If content is set, it is sent as
                // a file (type 3), a URI stream (type 4) or a byte array (any other type), each
                // entity being given the listener.
                if ( param.isActive() ) {
                    this.postRequest.setEntity(buildMultipart(usePayload, param));
                } else {
                    if(param.content == null){
                        StringEntity se = new StringEntity(usePayload, HTTP.UTF_8);
                        se.setContentType("application/json");
                        this.postRequest.setEntity(se);
                    } else {
                    	int contentType = param.content.getType();
                        if(contentType == 3){
                        	CountingFileEntity fileEntity = new CountingFileEntity(new File(param.content.getUrl()), listener);
                            fileEntity.setContentType(param.content.getContentType());
                            this.postRequest.setEntity(fileEntity);
                        } else if(contentType == 4){
                        	CountingUriStreamEntity streamEntity = new CountingUriStreamEntity(param.content.getUri(), listener);
                            streamEntity.setContentType(param.content.getContentType());
                            this.postRequest.setEntity(streamEntity);
                        } else {
                        	CountingByteArrayEntity byteEntity = new CountingByteArrayEntity(param.content.getData(), listener);
                            byteEntity.setContentType(param.content.getContentType());
                            this.postRequest.setEntity(byteEntity);
                        }
                    }
                }
            }
            // Checked before the network call, so a cancel that arrived while the request was
            // being built sends nothing.
            this.checkAbort();

            response = null;
            // Set before the thread starts; setting it afterwards could overwrite a clear made by
            // a fast ConnectRequestTask and leave the loop spinning.
            waiting = true;
            final ConnectRequestTask getResponseTask = new ConnectRequestTask(this, listener);
            final Thread waitingThread = new Thread(getResponseTask, "connectWait");
            waitingThread.start();
            
            // Busy-waits with no timeout of its own; it ends only when handleRequestFinished
            // clears waiting or cancel sets abortRequested.
            while ( !abortRequested  && waiting == true )  {
                try {
                    Thread.yield();
                } catch (Exception e) {
                    //ignore
                }
            }

            // A cancel that ends the wait before a response arrives is recorded as this
            // SocketException, not as SocketAbortException, and abortRequested stays set.
            if (response == null) {
                throw new SocketException("http connect error.");
            }
            
            checkAbort();

            int code = response.getStatusLine().getStatusCode();
            this.statusCode = code;

            readHeaders(response.getAllHeaders());

            // Any status other than 200 is an error, including 304. A request sent with
            // If-Modified-Since that gets 304 ends with statusCode 304, lastModified read and an
            // HttpStatusCodeException in error.
            if (code != 200) {
                if (postRequest != null) {
                    postRequest.abort();
                }
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
                throw new HttpStatusCodeException(code);
            }

            checkAbort();
            
            if (!this.streamBody) {
	            // Sets the starting buffer size from Content-Length, clamped between 1024 and
	            // MAX_INITIAL_BUFFER_SIZE. A length of 500 gives 1024, 5000000 gives 1048576, and
	            // no header gives 1024. A non-numeric value throws NumberFormatException, which
	            // ends up in error.
	            int responseLength = 1024;
	            Header contentLengthHeader = response.getFirstHeader("Content-Length");
	            if(contentLengthHeader != null && contentLengthHeader.getValue() != null){
	            	responseLength = Integer.parseInt(contentLengthHeader.getValue());
	            	if(responseLength <= 1024){
	            		responseLength = 1024;
	            	} else if(responseLength > MAX_INITIAL_BUFFER_SIZE){
	            		responseLength = MAX_INITIAL_BUFFER_SIZE;
	            	}
	            }
	            
	            final Header contentEncoding = response.getEntity().getContentEncoding();
	            InputStream instream = null;
	            // Only a gzip Content-Encoding wraps the stream; with any other value, or none,
	            // the entity content is read as it is.
	            if (contentEncoding != null) {
	            	String cename = contentEncoding.getValue();
	            	if (cename != null) {
	                    if (cename.equalsIgnoreCase("gzip")) {
	                    	instream = new GZIPInputStream(response.getEntity().getContent());
	                    } else if (cename.equalsIgnoreCase("deflate")) {
	                    }
	            	}
	            }
	            
	            if (instream == null) {
	            	instream = response.getEntity().getContent();
	            }
	
	            readBody(instream, responseLength);
	            // The wait thread is joined only after the body has been consumed; then the
	            // connection is shut down and the listener is told that the call has ended.
	            waitingThread.join();
	            checkAbort();
	            httpClient.getConnectionManager().shutdown();
	            if (listener != null) {
	            	listener.onError();//connect呼び出し終了
	            }
	            
            } else {
                // Streaming path: the body is left unread, httpClient is not shut down, and the
                // wait thread is kept unjoined in waitThread.
                this.bodyPending = true;
                this.waitThread = waitingThread;
            }

            if (!debugLogged && MemoryMonitor.isEnabled()) {
            }
        } catch (HttpStatusCodeException e) {
            this.error = e;
            shutdownClient();
        } catch (SocketException e) {
            DebugLog.logWithTimestamp("------------------------");DebugLog.logWithTimestamp("connectClient start() socketException: " + e.toString());DebugLog.logWithTimestamp("------------------------");
            this.error = e;
            shutdownClient();
        } catch(Exception e){
            e.printStackTrace();
            this.error = e;
            shutdownClient();
		} catch (java.lang.OutOfMemoryError oom){
			shutdownClient();
			AppUtil.logOutOfMemory(oom,"connectClient");
			this.error = oom;
		}
        catch (Throwable t) {
			this.error = t;
            shutdownClient();
        }

        if (DebugLog.isDebuggable()) {
            try{
                long e = System.currentTimeMillis();
                DebugLog.logWithTimestamp("  connect execute time: " + (e-s));
            } catch(Exception e){
                DebugLog.logWithTimestamp("debug error=>" + e);
            }
        }
        // Observers run before finished is set, so a cancel made from an observer callback still
        // takes the not-finished path; an exception thrown by an observer leaves finished false.
        this.notifyObservers();
        this.finished = true;
    }
	
    public final ConnectType getType() {
        return this.type;
    }

    public final boolean hasError() {
        return (this.error != null);
    }

    public final Throwable getError() {
        return this.error;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    /**
     * Used when the request never ran, for example when no network was found, so callers see 500
     * instead of -1.
     */
    protected final void setServerError() {
        this.statusCode = 500;
    }

    public final String getResponseText() {
    	return this.responseText;
    }

    public final String getLastModified() {
        return this.lastModified;
    }
    
    public final String getContentType() {
        return this.contentType;
    }

    public final byte[] getRawBytes() {
        return this.rawBytes;
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    public final boolean isBodyPending() {
        return this.bodyPending;
    }

    public final boolean isExecuting() {
        return executing;
    }

    public final boolean isKeepAlive() {
        return this.keepAlive;
    }
    
    public final void markSkipped() {
        this.skipped = true;
    }
    
    public final boolean isReady() {
        return this.ready;
    }
    
    /**
     * Iterates with an Iterator, so an observer that adds observers during its callback causes a
     * ConcurrentModificationException.
     */
    private void notifyObservers() {
        Iterator<ConnectClientObserver> it = this.observers.iterator();
        while (it.hasNext()) {
            ConnectClientObserver body = it.next();
            body.onClientFinished(this);
        }
    }
}
