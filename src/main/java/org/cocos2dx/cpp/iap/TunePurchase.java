/*
 * Runs in-app billing through IabHelper and reports the outcomes to native code. Native code calls
 * the n2j methods, which switch to the UI thread and forward to the single TunePurchase set by
 * init(). Setup, inventory queries, purchases and consumption go through the helper. Each listener
 * posts its j2n callback with runOnGLThread(), which falls back to the UI thread. start() must
 * have built the helper first; requestConsume() then looks for purchases in the last queried
 * inventory and in the latest purchase.
 */
package org.cocos2dx.cpp.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppsFlyer;
import org.cocos2dx.cpp.iap.util.IabException;
import org.cocos2dx.cpp.iap.util.IabHelper;
import org.cocos2dx.cpp.iap.util.IabResult;
import org.cocos2dx.cpp.iap.util.Inventory;
import org.cocos2dx.cpp.iap.util.Purchase;
import org.cocos2dx.cpp.iap.util.SkuDetails;

/**
 * TunePurchase.java
 *
 *  アプリ内課金（IabHelper）の制御と native への結果通知。
 *
 */
public class TunePurchase {
    //
    // 定数
    //
    private static final int RC_REQUEST = 1001;

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_CANCEL = 3;

    public static final int TYPE_PRODUCT_DATA = 1;

    //---------------------------------------------------------------------------------
    // クラスデータ
    //---------------------------------------------------------------------------------
    protected static TunePurchase mPurchase = null;
    /**
     * Set by init(); while it is null, runOnUIThread() runs tasks inline on the calling thread.
     */
    protected static AppActivity mActivity = null;
    /**
     * Found by reflection in init(); it stays null when the activity has no public
     * runOnGLThread(Runnable), and runOnGLThread() then uses the UI thread.
     */
    private static Method mRunOnGLThreadMethod = null;

    //---------------------------------------------------------------------------------
    // インスタンスデータ
    //---------------------------------------------------------------------------------
    protected Context mContext = null;
    /**
     * Set only after a successful setup; once true, start() skips setup and reports success again.
     */
    protected boolean mbInitialized = false;

    /**
     * Created by start() and set to null by dispose() or by a failed setup; requests made while it
     * is null are dropped or end in failure callbacks.
     */
    protected IabHelper mHelper = null;

    protected IabResult mResult = null;
    /**
     * Product IDs to query, lowercased; addProductId() fills it and start(), dispose() and
     * clearProductId() set it to null.
     */
    private List<String> mProducts = null;      /** プロダクトのID？　List<String> */
    /**
     * Last successful query result; it is cleared at the start of each query, so while a query
     * runs, and after one fails, requestConsume() finds nothing here.
     */
    private Inventory mInventory = null;        /** 購入アイテムデータ inventry */
    /**
     * Last successful purchase; it lets a purchase be consumed before a new query has added it to
     * mInventory.
     */
    private Purchase mCurrentPurchase = null;   /** カレントの購入データ purchase */

    // Called when consumption is complete
    protected IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = null;
    // Callback for when a purchase is finished
    protected IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = null;

    /**
     * The listeners come from overridable factory methods, so a subclass can supply its own.
     */
    public TunePurchase()   {
        mContext = null;

        mHelper = null;

        mResult = null;

        mProducts = null;

        mInventory = null;
        mCurrentPurchase = null;

        // Callback for when a purchase is finished
        mPurchaseFinishedListener = newPurchaseFinishedListener();

        // Called when consumption is complete
        mConsumeFinishedListener = newConsumeFinishedListener();

    }

    /**
     * 0) Initial
     *
     * インスタンス生成を TunePurchase が座へなってしまい、分かりにくいが、
     * 以降 TunePurchase インスタンスの生成はせず、下位クラスのインスタンスだけ生成する感じ
     *
     * @param activity cocos2dx の AppActivity だよん
     * @param purchase TunePurchase 下位クラスでもいいんだけどね
     */
    public static void init(AppActivity activity, TunePurchase purchase) {
        // Only one controller is kept; the previous one is disposed before it is replaced.
        if( mPurchase != null ) {
            mPurchase.dispose();
        }

        // Hold on to this argument for later:
        mActivity = activity;
        mPurchase = purchase;

        try {
            // If the lookup fails, the field keeps whatever an earlier init() stored.
            mRunOnGLThreadMethod = mActivity.getClass().getMethod("runOnGLThread", Runnable.class);
        } catch (final Exception e) {
            // runOnGLThread が無い場合は UI スレッドで実行する
        }
    }

    /**
     * @param runnable
     */
    public static void runOnGLThread(Runnable runnable) {
        if( mRunOnGLThreadMethod != null ) {
            try {
                // If the reflective call throws, the runnable falls through to runOnUIThread()
                // below.
                mRunOnGLThreadMethod.invoke(mActivity, runnable);
                return;
            } catch (Exception e) {
                // 呼び出せなかった場合は UI スレッドで実行する
            }
        }
        runOnUIThread(runnable);
    }
    //---------------------------------------------------------------------------------
    // デバック用
    private void dumpInventory(Inventory inventory) {
        if( inventory == null ) {
            return;
        }
        List<SkuDetails> productsList = inventory.getAllSkuDetails();
        for (int i = 0; i < productsList.size(); ++i) {
            productsList.get(i).toString();
        }
        List<Purchase> purchaseList = inventory.getAllPurchases();
        for (int i = 0; i < purchaseList.size(); ++i) {
            Purchase pur = purchaseList.get(i);
            if( pur != null ) {
                pur.toString();
            }
        }
    }

    //---------------------------------------------------------------------------------

    /**
     * Adds the product to the list
     *  ** 1) Product ID Add
     * @param product_id
     */
    public void addProductId(String product_id, boolean isFirst) {
        // IDs are lowercased with the default locale; when isFirst is true the list is emptied
        // first. Example: "Gem_A" then "Gem_B" with isFirst true only for the first stores
        // ["gem_a", "gem_b"].
        if (mProducts == null) {
            mProducts = new ArrayList<String>();
        }
        if( isFirst ) {
            mProducts.clear();
        }
        mProducts.add(product_id.toLowerCase(Locale.getDefault()));
    }

    /**
     * Sets the list to null rather than emptying it; the next addProductId() creates a new list.
     */
    public void clearProductId() {
        // clear products list
        mProducts = null;
    }

    /**
     *  ** 2) Ininitialize. IabHelper と IabResult の生成
     *      この後に、Products Data の取得を設定することができる。
     *
     * publicKey を LVL ライセンスキー から取得
     */
    public void start(Context context, boolean request_GetProductData) {
        // Already set up: report success again and optionally refresh, without building a new
        // helper.
        if( mbInitialized == true ) {
            // すでに初期化済み
            runOnGLThread(new Runnable() {
                public void run() {
                    j2nOnInitialized(true);
                }
            });
            if( request_GetProductData ) {
                // Products Data の取得を設定することが出来る
                requestGetProductData(true);
            }
            return;
        }
        // With no context, nothing is reported to native code.
        if( context == null ) {
            // NG
            return;
        }
        // 初期化
        mContext = context;
        mResult = null;
        mProducts = null;
        mInventory = null;
        // The public key comes from the StoreInfoBase singleton, which must exist by this point.
        mHelper = new IabHelper(context, LVLCheck.getPublicKey());
        mHelper.enableDebugLogging(true);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                mResult = result;
                // Copied into a final local so that the posted runnable reports this setup's
                // outcome.
                final boolean bSuccess = mResult.isSuccess();
                runOnGLThread(new Runnable() {
                    public void run() {
                        j2nOnInitialized(bSuccess);
                    }
                });
                // A failed setup disposes the helper, so later requests find mHelper null.
                if (!bSuccess) {
                    // IABセットアップに失敗したので終了。
                    dispose();
                } else {
                    mbInitialized  = true;
                    if( request_GetProductData ) {
                        // Products Data の取得を設定することが出来る
                        requestGetProductData(true);
                    }
                }
            }
        });
    }

    //---------------------------------------------------------------------------------
    // ゲーム毎に継承、オーバーライドしてもよいメソッド
    //---------------------------------------------------------------------------------
    /** デストラクト処理 */
    public void dispose() {
        // mbInitialized, mCurrentPurchase and the listeners are not reset here.
        if( mHelper != null ) {
            mHelper.dispose();
            mHelper = null;
        }
        mResult = null;
        mProducts = null;
        mInventory = null;
        mContext = null;
    }

    /**
     * 4) Perform purchase. 購入リクエスト呼び出し
     *
     * Launch the purchase flow for the product.
     * @result ErrorCode -1005 User Canceled
     *
     * @param   product_id  プロダクトID
     * @param   data        デベロッパーペイロード
     */
    public void requestInAppPurchaseFlow(final String product_id, final String data) {
        // With no helper or activity the request is dropped and native code is not told. Otherwise
        // the outcome reaches mPurchaseFinishedListener after handleActivityResult() hands the
        // activity result to the helper.
        if( mHelper != null && mActivity != null ) {
            mHelper.launchPurchaseFlow(mActivity, product_id, RC_REQUEST, mPurchaseFinishedListener, data);
        }
    }

    /**
     * 2.1) Product Data 取得リクエスト
     *   IAB プロダクトの情報を取得する
     *
     * @param async true ノンブロッキン（非同期）
     */
    public void requestGetProductData(final boolean async) {
        // Until the query finishes, requestConsume() and n2jGetReceipts() see no inventory.
        mInventory = null;  // 該当無いの時はクリアしておく
        try {
            if( async ) {
                // true asks for product details as well as purchases; mProducts names the products
                // to detail.
                mHelper.queryInventoryAsync(true, mProducts,new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        if (result.isSuccess()) {
                            mInventory = inv;
                            dumpInventory(mInventory);
                            final String[] products = makeStringOnProductRequest(inv);
                            final String[] purchases = makeStringOnPurchaseRequest(inv);
                            runOnGLThread(new Runnable() {
                                public void run() {
                                    j2nOnProductRequestSuccess(products, purchases);
                                }
                            });
                        } else {
                            runOnGLThread(new Runnable() {
                                public void run() {
                                    j2nOnProductRequestFailure(result.toString());
                                }
                            });
                        }
                    }
                });

            } else {
                // Blocking variant on the calling thread; each caller in this class passes async
                // as true.
                mInventory = mHelper.queryInventory(true, mProducts);
                final String[] products = makeStringOnProductRequest(mInventory);
                final String[] purchases = makeStringOnPurchaseRequest(mInventory);
                runOnGLThread(new Runnable() {
                    public void run() {
                        j2nOnProductRequestSuccess(products, purchases);
                    }
                });
            }
        } catch (final IabException e) {
            // The query's IabException becomes a failure report with its text.
            e.printStackTrace();
            runOnGLThread(new Runnable() {
                public void run() {
                    j2nOnProductRequestFailure(e.toString());
                }
            });
        } catch (final NullPointerException e) {
            // mHelper is null before start() succeeds or after dispose(); the query then lands
            // here and is reported as a failure.
            runOnGLThread(new Runnable() {
                public void run() {
                    j2nOnProductRequestFailure(e.toString());
                }
            });
        }
    }

    /**
     * for handle functions results
     * @param resultCode Activity.RESULT_OK .RESULT_CANCELED
     *
     * @return IabHelper が処理した場合 true
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Before start() or after dispose() nothing is handled and false is returned, so the
        // caller must deal with the result.
        if ( mHelper == null) {
            return false;
        }
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns false when there is no helper, no inventory yet, or no SKU. It also returns false
     * when neither the inventory nor the current purchase holds that SKU, because consumeItem()
     * then gets null.
     */
    public boolean requestConsume(String sku) {
        if ( mHelper == null) {
            return false;
        }
        if( mInventory == null ) {
            return false;
        }
        if( sku == null ) {
            return false;
        }
        // A fresh purchase may not be in the inventory until the next query, so the latest
        // purchase is used when its SKU matches.
        Purchase purchase = mInventory.getPurchase(sku);
        if( purchase == null && mCurrentPurchase != null && sku.equals(mCurrentPurchase.getSku()) ) {
            purchase = mCurrentPurchase;
        }
        return consumeItem(purchase);
    }

    //---------------------------------------------------------------------------------
    // Listener creater
    //---------------------------------------------------------------------------------
    protected IabHelper.OnConsumeFinishedListener newConsumeFinishedListener() {

        return new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(final Purchase purchase, final IabResult result) {
                // A failure stops here. On success, AppsFlyer.trackEventPurchase gets the purchase
                // and the current inventory before native code is told.
                if ( result.isFailure()) {
                    // Handle error
                    runOnGLThread(new Runnable() {
                        public void run() {
                            j2nOnConsumeFailure(result.toString());
                        }
                    });
                    return;
                } else {
                    AppsFlyer.trackEventPurchase(purchase, mInventory);
                }

                runOnGLThread(new Runnable() {
                    public void run() {
                        // Native code receives purchase.toString(), not the original JSON.
                        j2nOnConsumeSuccess(purchase.toString());
                    }
                });

            }
        };
    }

    protected IabHelper.OnIabPurchaseFinishedListener newPurchaseFinishedListener() {

        return new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
                if ( result.isFailure()) {
                    // Handle error
                    final int responseCode = result.getResponse();
                    // User cancellation is told apart from other failures by
                    // IABHELPER_USER_CANCELLED; any other code goes to j2nOnPaymentFailure along
                    // with the message.
                    if( responseCode == IabHelper.IABHELPER_USER_CANCELLED ){
                        // Canceled
                        runOnGLThread(new Runnable() {
                            public void run() {
                                j2nOnPaymentCanceled(result.getMessage());
                            }
                        });
                    } else {
                        // Other Error
                        runOnGLThread(new Runnable() {
                            public void run() {
                                j2nOnPaymentFailure(responseCode, result.getMessage());
                            }
                        });
                    }
                    return;
                }
                else {
                    // The purchase is not consumed here. requestConsume() takes it from
                    // mCurrentPurchase until a refresh puts it in mInventory.
                    mCurrentPurchase = purchase;
                    runOnGLThread(new Runnable() {
                        public void run() {
                            // Native code gets the SKU, the raw purchase JSON and its signature.
                            j2nOnPaymentSuccess(purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature());
                        }
                    });

                }

            }
        };
    }

    //---------------------------------------------------------------------------------
    // ゲーム毎に継承、オーバーライドするメソッド
    //---------------------------------------------------------------------------------
    protected boolean consumeItem(Purchase purchase) {
        // Consumption is asynchronous: true means it was started, and the outcome arrives through
        // mConsumeFinishedListener. Callers must make sure mHelper exists, as requestConsume()
        // does.
        if( purchase == null ) {
            return false;
        }
        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        return true;
    }

    // product data を native に return するプロダクトデータの内包文字列　変換する (リクエスト処理)
    private String[] makeStringOnProductRequest(Inventory inv) {
        // A null inventory gives an empty array, not null.
        if( inv == null )  return new String[0];

        List<SkuDetails> productsList = inv.getAllSkuDetails();
        String[] strArrays = new String[productsList.size()];
        for (int i = 0; i < productsList.size(); ++i) {
            strArrays[i] = productsList.get(i).getJson();
        }

        return strArrays;
    }

    // purchase data を native に return するプロダクトデータの内包文字列　変換する (リクエスト処理)
    private String[] makeStringOnPurchaseRequest(Inventory inv) {
        if( inv == null )  return new String[0];

        List<Purchase> purchaseList = inv.getAllPurchases();
        // Three slots per purchase: SKU, original JSON, signature. Example: two purchases give six
        // entries, and the second purchase's SKU is at index 3.
        String[] strArrays = new String[purchaseList.size() * 3];
        for (int i = 0; i < purchaseList.size(); ++i) {
            strArrays[i * 3 + 0] = purchaseList.get(i).getSku();
            strArrays[i * 3 + 1] = purchaseList.get(i).getOriginalJson();
            strArrays[i * 3 + 2] = purchaseList.get(i).getSignature();
        }

        return strArrays;
    }
    //---------------------------------------------------------------------------------
    //
    // native から呼び出す関数
    //
    // For JNI native functions
    //
    //---------------------------------------------------------------------------------

    /**
     * 初期化処理を呼ぶ。
     */
    public static void n2jInit() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mPurchase != null) {
                    // Uses the activity as context and skips the product query; the outcome comes
                    // back through j2nOnInitialized, and nothing is reported if mActivity is null.
                    mPurchase.start(mActivity, false);
                }
            }
        });
    }

    /**
     * プロダクトデータを更新。
     *
     * 接続が必要な処理。
     */
    public static void n2jRefresh() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mPurchase != null) {
                    mPurchase.requestGetProductData(true);
                }
            }
        });
    }

    /**
     * プロダクトデータを更新。プロダクトID指定。
     *
     * 接続が必要な処理。
     */
    public static void n2jRefresh(String productIds[]) {
        // IDs are stored on the calling thread before the query is posted. Index 0 clears the
        // previous list, so exactly these IDs are queried. An empty array keeps the old list.
        for (int i = 0; i < productIds.length; i++) {
            mPurchase.addProductId(productIds[i], (i==0));
        }

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mPurchase.requestGetProductData(true);
            }
        });
    }

    /**
     * 指定プロダクト購入処理。
     */
    public static void n2jPurchase(final String product_name) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Each purchase gets a new random UUID as its developer payload.
                mPurchase.requestInAppPurchaseFlow(product_name, UUID.randomUUID().toString());
            }
        });
    }

    /**
     * 指定プロダクトの消費処理。
     */
    public static void n2jConsume(final String product_id) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // When no purchase could be found or consumption could not start, native code
                // still gets a consume failure, with an empty message.
                if( !mPurchase.requestConsume(product_id) ) {
                    runOnGLThread(new Runnable() {
                        public void run() {
                            j2nOnConsumeFailure("");
                        }
                    });
                }
            }
        });
    }

    /**
     * 購入済みデータの配列を返す。
     */
    public static String[] n2jGetReceipts() {
        // Runs on the caller's thread and returns the last queried purchases as SKU, JSON and
        // signature triples; the array is empty when no query has succeeded since the inventory
        // was last cleared.
        String[] purchases;
        if (mPurchase == null) {
            purchases = new String[0];
        } else {
            // ** デバック処理
            mPurchase.dumpInventory(mPurchase.mInventory);
            // 現在の (mInventory の) 表示内容を返す。
            purchases = mPurchase.makeStringOnPurchaseRequest(mPurchase.mInventory);
        }

        return purchases;
    }

    //---------------------------------------------------------------------------------
    //
    // Java のメソッド
    //
    // For JNI native functions
    //
    //---------------------------------------------------------------------------------

    /**
     * 初期化状況の報告。
     * @param result true:初期化完了、false:失敗
     */
    public static native void j2nOnInitialized(boolean result);

    /** セットアクティビティ */
    public static native void j2nSetActivity(Activity activity);

    //
    //----------------------------------------------------------
    // 該当プロダクトデータの取得成功記録。
    //----------------------------------------------------------
    /** プロダクト情報取得 成功コール */
    public static native void j2nOnProductRequestSuccess(String[] productsJsons, String[] purchasesDatas);

    /** プロダクト情報取得 エラーコール */
    public static native void j2nOnProductRequestFailure(String errorString);


    /**
     * 購入成功を伝達する。
     * @param productIdJson 購入したプロダクトID
     */
    public static native void j2nOnPaymentSuccess(String productIdJson, String originalJson, String signature);

    /**
     * 購入処理の失敗を伝達。
     *
     * @param errorCode 失敗時のエラーコード
     * @param result 失敗時のレスポンス文字列
     */
    public static native void j2nOnPaymentFailure(int errorCode, String result);

    /**
     * キャンセル時。
     * @param result レスポンス文字列
     */
    public static native void j2nOnPaymentCanceled(String result);


    /**
     * Carries purchase.toString() from the consume listener.
     */
    public static native void j2nOnConsumeSuccess(String result);

    /**
     * Carries the IabResult text, or an empty string when n2jConsume() found nothing to consume.
     */
    public static native void j2nOnConsumeFailure(String result);

    //---------------------------------------------------------------------------------
    public static void runOnUIThread(Runnable runnable) {
        // Without an activity the task runs immediately on the calling thread.
        if( mActivity != null ) mActivity.runOnUiThread(runnable);
        else runnable.run();
    }

}
