/*
 * Starts ConnectClient requests on worker threads, observes each one and routes its result when it
 * finishes. requestWith tracks clients in this controller's own lists and runs them on a
 * ThreadPoolManager chain. It hands each result to the IConnectResponse given to setResponse,
 * either through MyAsyncTaskManager while the controller is active, or inline. enqueue instead
 * attaches an IConnectAsyncResponse, tracks the client in static lists shared by all controllers
 * and runs it on a plain thread; onClientFinished then calls notifyResult. cancelAll, finishAll
 * and waitForDrops cancel the requestWith clients and wait for their tasks.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Iterator;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.MyAsyncTaskManager;
import jp.dranelio.jp_barcodereader.model.basic.ThreadPoolChain;
import jp.dranelio.jp_barcodereader.model.basic.ThreadPoolManager;
import jp.dranelio.jp_barcodereader.model.exception.NetworkNotFoundException;
import jp.dranelio.jp_barcodereader.model.exception.TaskAbortException;
import jp.dranelio.jp_barcodereader.util.DebugLog;

public class ConnectClientController implements ConnectClientObserver {

    /**
     * Receives the results of clients started by requestWith; dispatchResult reads it without
     * taking the lock.
     */
    private IConnectResponse response;
    /**
     * When true, dispatchResult hands results to MyAsyncTaskManager; when false, they are
     * delivered inline on the finishing thread.
     */
    private boolean active;

    /**
     * Per-controller list guarded by this controller's monitor; a client is added together with
     * its task before the task starts.
     */
    private ArrayList<ConnectClient> syncClients;

    //同期リクエスト時に使用する
    private ArrayList<ClientTask> syncTasks;

    /**
     * Static, so shared by every controller; both lists are guarded by locking activeClients.
     */
    protected static ArrayList<ConnectClient> activeClients = new ArrayList<ConnectClient>();
    protected static ArrayList<ClientTask> activeTasks = new ArrayList<ClientTask>();

    public ConnectClientController(){
        syncClients = new ArrayList<ConnectClient>();
        syncTasks = new ArrayList<ClientTask>();
    }

    /**
     * Returns the client's toString() value as the handle for the request.
     */
    public final String enqueue(IConnectAsyncResponse response, ConnectType bodyType, String path, RequestParam query) {
        return startAsync(bodyType, path, query, response);
    }

    public final void activate() {
        synchronized (this) {
            active = true;
        }
    }

    @Override
    public final void onClientFinished(ConnectClient client) {
        // Clients started by startAsync carry an async response. Their bookkeeping is removed from
        // the shared lists under the activeClients lock, and notifyResult runs outside that lock.
        if (client.hasAsyncResponse()) {
        	synchronized (activeClients) { 
	            for (Iterator<ClientTask> i = activeTasks.iterator(); i.hasNext();) {
	                ClientTask awt = i.next();
	                if  (awt.owns(client)) {
	                    activeTasks.remove(awt);
	                    break;
	                }
	            }
	            if (activeClients.indexOf(client) != -1) {
	                activeClients.remove(client);
	            }
        	}
            client.notifyResult();
        } else {
            // Other clients are looked up in syncClients; a client not found there is ignored, so
            // a second finish for the same client does nothing.
            int index;
            synchronized(this) {
                index = syncClients.indexOf(client);
                if (index!=-1) {
                    syncClients.remove(client);
                }
            }
            if (index != -1) {
                // dispatchResult returns 0 when the task manager took the result, 1 when the
                // result was delivered inline, and -1 when no response is set. The task is kept
                // only for 0 with a pending body, so -1, 1, or 0 without a pending body all remove
                // it.
                boolean queueRetained = dispatchResult(client) == 0;
                if (!queueRetained || !client.isBodyPending()) {
                    synchronized(this) {
                        // cancelAll()時にsyncTasksリストが処理中に変更されるのを防ぐ
                        for (Iterator<ClientTask> i = syncTasks.iterator(); i.hasNext();) {
                            ClientTask awt = i.next();
                            if  (awt.owns(client)) {
                                syncTasks.remove(awt);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts the clients from requestWith that have not finished yet.
     */
    public final int pendingCount() {
    	synchronized(this) {
    		return syncClients.size();
    	}
    }

    //---------------------------------------------------------------------
    
    public final void request(ConnectType requestType, String payload) {
    	// Uses defaultParam, so the payload is sent as a JSON POST.
    	requestWith(requestType, payload, ConnectClient.defaultParam());
    }
    
    public final void requestWith(ConnectType requestType, String payload, RequestParam param) {
    	ConnectClient client = null;
		client = new ConnectClient(requestType, ConnectConfig.buildUrl(requestType), payload, param);
        client.addObserver(this);
        //スレッドを作成(リクエストを実行)
        ClientTask task = new ClientTask(client, false);
        // Registered before start, so onClientFinished, which may run on another thread right
        // away, finds both the client and its task.
        synchronized(this){
			syncClients.add(client);
			syncTasks.add(task);
        }
        task.start();
    }
    
    //---------------------------------------------------------------------
    
    public static boolean isNetworkAvailable() {
    	// Returns false when there is no active network.
    	ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // if no network is available networkInfo will be null otherwise check
        // if we are connected
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            return info.isConnected();
        } 
        return false;
    }
    
    //------------------------------------------------------------------
    private boolean isActive() {
        synchronized (this) {
            return (active);
        }
    }

    public final void setResponse(IConnectResponse syncResponse) {
        synchronized(this) {
            this.response = syncResponse;
        }
    }

    /**
     * 保留中のリクエストを全てキャンセル
     */
    public final synchronized boolean cancelAll(boolean b) {
        // Holds the controller lock while each client.cancel locks the client. Returns true if at
        // least one cancel returned true; clients whose request was not yet built return false but
        // still get their abort flag.
        int i1 = 0;
        ConnectClient client;

        if (syncClients==null || syncClients.size()==0) {
            return false;
        }
        for (int i = 0; i < syncClients.size(); i++) {
            client = syncClients.get(i);
            if (client != null && client.cancel(b) == true) {
                i1++;
            }
        }
        return (i1 > 0);
    }
    
    public final void deactivate() {
        synchronized (this) {
            active = false;
        }
    }

    /**
     * Deactivates first so that later results are delivered inline, then spins until syncTasks is
     * empty, with no timeout. A task kept because its result went to the task manager with a
     * pending body stays in the list, so the loop does not end while that task remains.
     */
    public final void waitForDrops() {
        deactivate();
        DebugLog.logWithTimestamp("waitDropEvent()");
        for (;;) {
            synchronized(this) {
                if (syncTasks.size() == 0) {
                    break;
                }
            }
            try {
                Thread.yield();
            } catch (Exception e) {
            }
        }
    }


    /**
     * 保留中のリクエストをすべてキャンセルしたあとで、各リクエストのスレッドの終了を待機する
     */
    public final boolean finishAll() {
        boolean rtn = cancelAll(false);
        ArrayList<ClientTask> tasks;
        synchronized(this) {
            // Tasks are copied under the lock and joined outside it, because a finishing client
            // needs this lock in onClientFinished to remove itself.
            tasks = new ArrayList<ClientTask>(syncTasks);
        }
        try {
        	// Each join waits at most 2000 ms, so n unfinished tasks can take about 2n seconds; an
        	// interrupt restores the interrupt flag and stops the waiting.
        	for (int i = 0; i < tasks.size(); i++) {
        		ClientTask task = tasks.get(i);
        			try {
        				task.join();
        			} catch (InterruptedException e) {
        				Thread.currentThread().interrupt();
        				break;
        		}
        	}
        } catch (Exception e) {
        }
        return rtn;
    }

	//同期client返却
    private int dispatchResult(ConnectClient client) {    	
        // While the controller is active, the response runs on a task from MyAsyncTaskManager; if
        // obtaining or running that task throws TaskAbortException, delivery falls back to calling
        // onResponse directly on this thread.
        if (response != null) {
            boolean async = false;
            if (isActive()) {
            	try {
					MyAsyncTaskManager.getInstance();
					MyAsyncTaskManager.obtainTask(response).execute(response, client);
                    async = true;
            	} catch (TaskAbortException e) {}
            }
             if (!async) {
                 // A response that throws TaskAbortException drops the result; it still counts
                 // as handled here, so its task is removed.
                 try {
                     response.onResponse(client);
                 } catch (TaskAbortException e) {
                     DebugLog.logWithTimestamp("response aborted: " + client.getType());
                 }
                 return 1;
             }
             return 0;
         }
    	return -1;
	}

    private String startAsync(ConnectType requestType, String payload, RequestParam param, IConnectAsyncResponse response) {
        ConnectClient client = null;
        client = new ConnectClient(requestType, ConnectConfig.buildUrl(requestType), payload, param);
        client.setAsyncResponse(response);
        client.addObserver(this);
    	//コネクトスレッドを生成
        ClientTask task = new ClientTask(client, true);
        // Locked on activeClients, the same lock onClientFinished uses for the shared lists.
        synchronized(activeClients) {
			activeClients.add(client); //うけとったclientを登録
			activeTasks.add(task);
		}
        task.start();
        return client.toString();
    }

    //--------------------------------------------------------------------
    
    private final class ClientTask implements Runnable {
        private ConnectClient client;
        private boolean async;
        private ThreadPoolChain chain;
        private Thread thread;

        public ClientTask(ConnectClient client, boolean async) {
            this.client = client;
            this.async = async;
        }

        /**
         * Tasks from requestWith run on a chain from ThreadPoolManager; async tasks run on a new
         * plain thread.
         */
        public final void start() {
        	if (!async) {
        		chain = ThreadPoolManager.getInstance().allocateChain(this);
        		chain.start();
        	} else {
                thread = new Thread(this);
                thread.start();
        	}
        }

        public final boolean owns(ConnectClient client) {
            return this.client.equals(client);
        }

        /**
         * Waits at most 2000 ms; for tasks from requestWith, the chain is dropped afterwards.
         */
        public final void join() throws InterruptedException {
        	if (!async) {
	        	if (chain != null) {
	        		chain.join(2000L);
	        		chain = null;
	        	}
        	} else {
                thread.join(2000L);
        	}
        }

        @Override
        public final void run() {
        	// A task from requestWith that has no chain does not execute; it records an error with
        	// status 500 and reports itself finished directly.
        	if (!async && chain == null) {
                client.setError(new Exception("wify connect error"));
                client.setServerError();
                onClientFinished(client);
        	} else {
        		if (chain != null) {
        			DebugLog.logWithTimestamp("Run: " + chain.count());
        		}
	            // With no connection, the client fails with NetworkNotFoundException and status
	            // 500 without executing; onClientFinished is called directly because execute,
	            // which would notify the observers, never runs.
	            if(isNetworkAvailable()){
	                client.execute();
	            } else {
	                client.setError(new NetworkNotFoundException());
	                client.setServerError();
	                onClientFinished(client);
	            }
        	}
        }
    }
}
