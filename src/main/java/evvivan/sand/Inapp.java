/*
 * Asks the in-app billing service whether one item, pro_sku, is owned, and starts its purchase.
 * init binds the service; once connected, the support check and the purchase query run on a
 * background HandlerThread, and results go back through main_handler to Sand's bought_premium or
 * premium_buttons. buy_item and freemium call the service on whatever thread calls them, and they
 * rely on billing_enabled having been set by that connect step. destroy unbinds only if init
 * requested a bind.
 */
package evvivan.sand;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

class Inapp {
    // The in-app billing stuff
    final String pro_sku = "premium";
    private final String TAG = "sand_inapp";

    /**
     * Null until the connection arrives and cleared on disconnect, so callers test billing_enabled
     * before using it.
     */
    private IInAppBillingService service;
    /**
     * main_handler carries results to the thread it belongs to; handler runs on inapp_thread so
     * remote calls stay off that thread.
     */
    private Handler main_handler, handler;
    public ServiceConnection service_conn;
    public boolean billing_enabled = false;
    public boolean service_bound = false;

    void init(final Sand context, Handler main_handler) {
        this.main_handler = main_handler;
        HandlerThread inapp_thread = new HandlerThread("inapp_thread");
        inapp_thread.start();
        handler = new Handler(inapp_thread.getLooper());
        service_conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
                billing_enabled = false;
            }
            @Override
            public void onServiceConnected(ComponentName name, final IBinder service) {
                // The binder calls are made on the worker thread rather than in this callback,
                // which the platform delivers on the main thread.
                handler.post(new Runnable() {
                    public void run() {
                        Log.d(TAG, "inapp connecting");
                        try {
                            Inapp.this.service = IInAppBillingService.Stub.asInterface(service);
                            int response = Inapp.this.service.isBillingSupported(3,
                               context.getPackageName(),"inapp");
                            // Only code 0 means billing is supported; any other code leaves
                            // billing_enabled false, so buy_item shows the problem toast and
                            // freemium skips its query.
                            if (response == 0) Inapp.this.billing_enabled = true;
                        } catch (RemoteException e) {
                            Log.e(TAG, "inapp connect failed");
                            return; // no further calls
                        }
                        Log.d(TAG, "inapp checking");
                        if (Inapp.this.billing_enabled)
                            check_purchases(context);
                    }
                });
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        context.bindService(serviceIntent, service_conn, Context.BIND_AUTO_CREATE);
        // Set as soon as the bind is requested so destroy will unbind; destroy catches the
        // IllegalArgumentException that unbindService can throw.
        service_bound = true;
    }

    private void check_purchases(final Sand context) {
        Bundle ownedItems = null;
        try {
            // A null continuation token asks for the first page of owned items.
            ownedItems = service.getPurchases(3, context.getPackageName(), "inapp", null);
        }
        catch (RemoteException e) {
            Log.e(TAG, "wtf: update_purchase");
        }
        if (ownedItems != null) {
            // Find out if we own a specific item
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> items = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                if (items == null) return;
                // Scans every returned SKU; for example, ["premium"] gives true and an empty list
                // gives false.
                boolean owned = false;
                for (int i=0; i<items.size(); i++) {
                    if (items.get(i).equals(pro_sku)) owned = true;
                }
                if (owned) {
                    // Posted so bought_premium runs on main_handler's thread, not on the worker.
                    main_handler.post(new Runnable() {
                        public void run() {
                           context.bought_premium(true);
                        }
                    });
                } else {

                    main_handler.post(new Runnable() {
                        public void run() {
                            context.bought_premium(false);
                        }
                    });
                }
            }
        }
    }
    void buy_item(final Sand context) {
        Log.d(TAG, "buy_unlock");
        if (!billing_enabled) {
            context.toast(context.getString(R.string.inapp_problem), 64, true);
            return;
        }
        try {
            // Runs on the caller's thread. Response 0 opens the purchase flow, 7 marks the item as
            // already owned, and any other code does nothing.
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(),
                    pro_sku, "inapp", "dev-code");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == 0) {
                Log.d(TAG, "buying");
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                if (pendingIntent != null)
                    context.startIntentSenderForResult(pendingIntent.getIntentSender(),
                            80085, new Intent(), 0, 0, 0);
            } else if (response == 7) {
                // item already owned
                Log.d(TAG, "owned already");
                main_handler.post(new Runnable() {
                    public void run() {
                        context.premium_buttons(0);
                    }
                });
            }
        } catch (RemoteException e) {
            Log.e(TAG, "wtf: buy_item remote");
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "wtf: buy_item");
        }

    }
    /**
     * Requests a buy intent only to read its response code, where 7 means already owned, and
     * returns true in that case. Otherwise (billing off, a remote error or any other code) it
     * opens the Freemium activity with request code 666 and returns false.
     */
    boolean freemium(final Sand context) {
        boolean owned=false;
        if (billing_enabled) {
            try {
                Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(),
                        "premium", "inapp", "dev-code");
                int response = buyIntentBundle.getInt("RESPONSE_CODE");
                // 7: item already owned
                if (response == 7) {
                    owned = true;
                }
            } catch (RemoteException e) {
                Log.e(TAG, "wtf: check_item");
            }
        }
        if (!owned) {
            Intent intent = new Intent(context, Freemium.class);
            context.startActivityForResult(intent, 666);
        }
        return owned;
    }
    void destroy(Sand context) {
        if (service_bound) {
            try {
                context.unbindService(service_conn);
            }
            catch (IllegalArgumentException e) {
                Log.d(TAG,"ondestroy failed" );
            }
            // Cleared even if unbinding failed, so a second destroy does nothing.
            service_bound = false;
        }
    }
}
