/*
 * Wraps the Play Billing client for one activity. The constructor builds the client with itself as
 * the purchase listener, connects, and reports onReady to the BillingListener. SKU details fetched
 * by querySkuDetails are cached in skuDetails, and price lookups, purchase launches, subscription
 * checks and tracking all read that cache under a lock on the map. Purchases arrive in
 * onPurchasesUpdated, either from the purchase flow or replayed by processPurchaseResult after
 * queryPurchases or queryPurchaseHistory. handlePurchase then acknowledges subscriptions or
 * consumes other items before notifying the listener and tracking the sale. querySkuDetails,
 * consume and the purchase queries go through executeWhenReady, which reconnects first when the
 * connected flag is false.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.auth.AuthPayload;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import strings.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingManager2 implements PurchasesUpdatedListener
{
	/**
	 * Value of responseCode before the first setup result arrives; getConnectionState returns it
	 * until then.
	 */
	public static final int NOT_SET = -1;
	private static final String EMPTY_STRING = StringDecoder.decode(new byte[]{}, "");
	private static String TAG = StringDecoder.decode(new byte[]{}, "");
	
	private final Activity mActivity;
	
	/**
	 * destroy sets this to null only when the client reports ready; processPurchaseResult checks
	 * for null before replaying purchases.
	 */
	private BillingClient billingClient;
	
	/**
	 * Cache of SKU details keyed by SKU id, filled by querySkuDetails; every access to it is
	 * synchronized on the map itself.
	 */
	private final Map<String, SkuDetails> skuDetails = new HashMap<>();
	
	/**
	 * Purchases handled by handlePurchase; processPurchaseResult clears it before replaying a
	 * fresh list.
	 */
	private final Set<Purchase> purchases = new HashSet<>();
	
	/**
	 * Set to true after a successful setup and to false when the service disconnects;
	 * executeWhenReady reads it to decide whether to reconnect first.
	 */
	private boolean connected;
	
	/**
	 * Holds the last setup result code, which is stored whether or not setup succeeded;
	 * isResponseOk treats 0 (OK) as ready.
	 */
	private int responseCode = NOT_SET;
	
	private final BillingListener listener;
	
	/**
	 * Tokens already passed to consume, created on first use; entries are kept for the manager's
	 * lifetime, so each token is sent at most once.
	 */
	private Set<String> consumingTokens;
	
	public interface ResponseCallback
	{
		void onResult(int responseCode);
	}
	
	
	/**
	 * Pending purchases are enabled and this object receives purchase updates; listener.onReady
	 * fires only if the first setup returns OK.
	 */
	public BillingManager2(Activity activity, final BillingListener listener)
	{
		DebugLog.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
		
		mActivity = activity;
		this.listener = listener;
		
		billingClient = BillingClient.newBuilder(mActivity)
			.enablePendingPurchases()
			.setListener(this)
			.build();
		
		DebugLog.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
		
		startConnection(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onReady();
				DebugLog.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
			}
		});
	}
	
	
	/**
	 * Reads the stored setup code, so it stays true after a disconnect until a later setup result
	 * overwrites it.
	 */
	boolean isResponseOk()
	{
		return responseCode == 0;
	}
	
	
	/**
	 * Returns the formatted price from the cache, or an empty string when the SKU was never
	 * queried or maps to null.
	 */
	public String getPrice(String sku)
	{
		synchronized (skuDetails)
		{
			if(skuDetails.containsKey(sku))
			{
				final SkuDetails details = skuDetails.get(sku);
				if(details != null)
					return details.getPrice();
			}
			return "";
		}
	}
	
	
	/**
	 * Returns an empty string in the same cases as getPrice.
	 */
	public String getPriceCurrencyCode(String sku)
	{
		synchronized (skuDetails)
		{
			if(skuDetails.containsKey(sku))
			{
				final SkuDetails details = skuDetails.get(sku);
				if(details != null)
					return details.getPriceCurrencyCode();
			}
			return "";
		}
	}
	
	
	/**
	 * Returns null for a SKU that is not in the cache.
	 */
	public SkuDetails getSkuDetails(String sku)
	{
		synchronized (skuDetails)
		{
			if(skuDetails.containsKey(sku))
				return skuDetails.get(sku);
			else
				return null;
		}
	}
	
	
	/**
	 * Receives both results from the purchase flow and replays from processPurchaseResult; the
	 * listener's onError gets every code, including 0, before any purchase is handled.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult result, @Nullable List<Purchase> purchaseList)
	{
		final int responseCode = result.getResponseCode();
		
		listener.onError(responseCode);
		
		// Purchases are handled only for code 0 (OK) with a non-null list; OK with a null list
		// does nothing further.
		if(responseCode == 0 && purchaseList != null)
		{
			for(Purchase purchase : purchaseList)
			{
				handlePurchase(purchase);
			}
		}
		else if(responseCode == 1)
		{
			// Code 1 means the user cancelled the flow; a short toast is shown on the activity.
			DebugLog.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
			Toast.makeText(mActivity, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
		}
		else
		{
			DebugLog.debug(TAG, StringDecoder.decode(new byte[]{}, "") + responseCode + result.getDebugMessage());
		}
	}
	
	
	/**
	 * Launches the flow only for a SKU already in the cache and returns false otherwise; the lock
	 * is held while the flow starts.
	 */
	public boolean purchase(String sku)
	{
		synchronized (skuDetails)
		{
			if(!skuDetails.containsKey(sku))
				return false;
			
			return launchBillingFlow(skuDetails.get(sku));
		}
	}
	
	
	/**
	 * Refuses when the last setup result was not OK; true means only that the flow launched, since
	 * the outcome arrives later in onPurchasesUpdated.
	 */
	public boolean launchBillingFlow(SkuDetails details)
	{
		if(!isResponseOk())
			return false;
		
		final BillingFlowParams params = BillingFlowParams.newBuilder()
			.setSkuDetails(details)
			.build();
		
		final BillingResult result = billingClient.launchBillingFlow(mActivity, params);
		
		return result.getResponseCode() == 0;
	}
	
	
	public Context getContext()
	{
		return mActivity;
	}
	
	
	/**
	 * If the client is not ready, the connection is not ended and the reference is kept.
	 */
	public void destroy()
	{
		DebugLog.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
		if(null != billingClient && billingClient.isReady())
		{
			billingClient.endConnection();
			billingClient = null;
		}
	}
	
	
	/**
	 * Every returned SkuDetails is cached by its SKU before callback runs, so getPrice and
	 * purchase already see the new entries inside callback.
	 */
	public void querySkuDetails(final String skuType, final List<String> skus, final SkuDetailsResponseListener callback)
	{
		executeWhenReady(new Runnable()
		{
			@Override
			public void run()
			{
				final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
					.setSkusList(skus)
					.setType(skuType);
				
				billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
				{
					@Override
					public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList)
					{
						final int responseCode = result.getResponseCode();
						if(responseCode == 0 && skuDetailsList != null)
						{
							synchronized (skuDetails)
							{
								for(SkuDetails details : skuDetailsList)
								{
									DebugLog.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + details);
									skuDetails.put(details.getSku(), details);
								}
							}
						}
						// callback runs for every result; on a non-OK code or a null list nothing
						// was cached.
						callback.onSkuDetailsResponse(result, skuDetailsList);
					}
				});
			}
		});
	}
	
	
	public void consume(String token, String metadata)
	{
		// a token is only consumed once
		if(null == consumingTokens)
			consumingTokens = new HashSet<>();
		else if(consumingTokens.contains(token))
		{
			DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		// The token is recorded before the async call, so a repeat call returns early even if the
		// first consume later fails.
		consumingTokens.add(token);
		
		final ConsumeResponseListener consumeListener = new ConsumeResponseListener()
		{
			@Override
			public void onConsumeResponse(BillingResult result, String token)
			{
				// Reports the client's token and code, including failures, to the listener.
				listener.onConsumed(token, result.getResponseCode());
			}
		};
		
		
		executeWhenReady(new Runnable()
		{
			@Override
			public void run()
			{
				final ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder()
					.setPurchaseToken(token);
				
				billingClient.consumeAsync(consumeParams.build(), consumeListener);
			}
		});
	}
	
	
	/**
	 * Returns the last setup code, or NOT_SET before any setup has finished.
	 */
	public int getConnectionState()
	{
		return responseCode;
	}
	
	
	private void handlePurchase(final Purchase purchase)
	{
		AuthPayload authPayload = new AuthPayload();
		authPayload.uid = BillingState.publicKey;
		authPayload.token = purchase.getSku();
		
		DebugLog.debug(TAG, String.format(StringDecoder.decode(new byte[]{}, ""), purchase.getPackageName(), purchase.getPurchaseState(), purchase.getPurchaseTime()));
		
		// Only purchases in state 1 (purchased) go on; pending purchases stop here.
		if(purchase.getPurchaseState() != 1)
		{
			return;
		}
		
		// acknowledge
		if(isSubscriptionPurchase(purchase))
		{
			// Subscriptions are acknowledged rather than consumed; the listener and tracking run
			// in the acknowledge callback whatever its result code is.
			final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
				.setPurchaseToken(purchase.getPurchaseToken())
				.build();
			
			billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener()
			{
				@Override
				public void onAcknowledgePurchaseResponse(BillingResult result)
				{
					purchases.add(purchase);
					listener.onPurchase(purchase);
					// Tracking needs a non-empty order id.
					if(purchase != null && !TextUtils.isEmpty(purchase.getOrderId()))
					{
						trackPurchase(purchase, StringDecoder.decode(new byte[]{}, ""));
					}
				}
			});
		}
		else
		{
			// Other items are consumed so they can be bought again; the listener and tracking run
			// only when consumption returns 0.
			final ConsumeParams consumeParams = ConsumeParams.newBuilder()
				.setPurchaseToken(purchase.getPurchaseToken())
				.build();
			
			billingClient.consumeAsync(consumeParams, new ConsumeResponseListener()
			{
				@Override
				public void onConsumeResponse(BillingResult result, String token)
				{
					if(result.getResponseCode() == 0)
					{
						purchases.add(purchase);
						listener.onPurchase(purchase);
						trackPurchase(purchase, StringDecoder.decode(new byte[]{}, ""));
					}
				}
			});
		}
		
		
		DebugLog.debug(TAG, StringDecoder.decode(new byte[]{}, "") + purchase + StringDecoder.decode(new byte[]{}, "") + purchase.getSignature() + purchase.isAcknowledged());
	}
	
	
	/**
	 * Uses the cached SKU type when one exists; for an uncached SKU it falls back to a prefix test
	 * on the SKU id.
	 */
	public boolean isSubscriptionPurchase(Purchase purchase)
	{
		synchronized (skuDetails)
		{
			if(skuDetails.containsKey(purchase.getSku()))
				return TextUtils.equals(skuDetails.get(purchase.getSku()).getType(), StringDecoder.decode(new byte[]{}, ""));
			else
				return purchase.getSku().startsWith(StringDecoder.decode(new byte[]{}, ""));
		}
	}
	
	
	/**
	 * Same test as isSubscriptionPurchase, but it takes a SKU id directly.
	 */
	public boolean isSubscriptionSku(String sku)
	{
		synchronized (skuDetails)
		{
			if(skuDetails.containsKey(sku))
				return TextUtils.equals(skuDetails.get(sku).getType(), StringDecoder.decode(new byte[]{}, ""));
			else
				return sku.startsWith(StringDecoder.decode(new byte[]{}, ""));
		}
	}
	
	
	/**
	 * On an OK result the purchase set is cleared and the list is replayed through
	 * onPurchasesUpdated with a built OK result, so restored purchases take the same
	 * handlePurchase path as new ones.
	 */
	private void processPurchaseResult(Purchase.PurchasesResult result)
	{
		if((null != billingClient) && (result.getResponseCode() == 0))
		{
			DebugLog.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
			purchases.clear();
			
			final BillingResult.Builder resultBuilder = BillingResult.newBuilder();
			resultBuilder.setResponseCode(0);
			
			onPurchasesUpdated(resultBuilder.build(), result.getPurchasesList());
		}
		else
		{
			DebugLog.debug(TAG, StringDecoder.decode(new byte[]{}, "") + result.getResponseCode() + StringDecoder.decode(new byte[]{}, ""));
		}
	}
	
	
	/**
	 * Returns true only when the client reports the feature as supported (code 0). queryPurchases
	 * uses it to decide whether to run its second query, and queryPurchaseHistory uses it to skip
	 * one SKU type.
	 */
	public boolean checkPurchaseHistory()
	{
		final BillingResult result = billingClient.isFeatureSupported(StringDecoder.decode(new byte[]{}, ""));
		
		if(result.getResponseCode() != 0)
		{
			DebugLog.debug(TAG, StringDecoder.decode(new byte[]{}, "") + result.getResponseCode());
		}
		return result.getResponseCode() == 0;
	}
	
	
	public void queryPurchases()
	{
		executeWhenReady(new Runnable()
		{
			@Override
			public void run()
			{
				// Start time for the elapsed-time figures logged after each query.
				final long startTime = System.currentTimeMillis();
				
				final Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
				
				DebugLog.verbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - startTime) + StringDecoder.decode(new byte[]{}, ""));
				
				if(checkPurchaseHistory())
				{
					final Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
					
					DebugLog.verbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - startTime) + StringDecoder.decode(new byte[]{}, ""));
					
					DebugLog.verbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + subscriptionResult.getResponseCode() + StringDecoder.decode(new byte[]{}, "") + subscriptionResult.getPurchasesList().size());
					
					if(subscriptionResult.getResponseCode() == 0)
					{
						// The second query's purchases are appended to the first result's list;
						// processPurchaseResult checks only the first result's code, so the merged
						// list is dropped when the first query failed.
						purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
					}
					else
					{
						DebugLog.error(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
					}
				}
				else
				{
					if(purchasesResult.getResponseCode() == 0)
					{
						DebugLog.verbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
					}
					else
					{
						DebugLog.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + purchasesResult.getResponseCode());
					}
				}
				processPurchaseResult(purchasesResult);
			}
		});
	}
	
	
	/**
	 * Rebuilds Purchase objects from each history record's JSON and signature and feeds them
	 * through processPurchaseResult, which clears the purchase set first.
	 */
	public void queryPurchaseHistory(final String skuType)
	{
		executeWhenReady(new Runnable()
		{
			@Override
			public void run()
			{
				if(skuType.equals(StringDecoder.decode(new byte[]{}, "")) && !checkPurchaseHistory())
				{
					return;
				}
				
				billingClient.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener()
				{
					@Override
					public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> records)
					{
						// Building a Purchase from JSON can throw; any exception is printed and
						// the records are dropped.
						try
						{
							if(result.getResponseCode() == 0)
							{
								final List<Purchase> purchases = new ArrayList<>();
								for(PurchaseHistoryRecord historyRecord : records)
									purchases.add(new Purchase(historyRecord.getOriginalJson(), historyRecord.getSignature()));
								final Purchase.PurchasesResult purchasesResult = new Purchase.PurchasesResult(result, purchases);
								
								DebugLog.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + result + StringDecoder.decode(new byte[]{}, "") + purchasesResult.getPurchasesList());
								
								processPurchaseResult(purchasesResult);
							}
							else
							{
								Log.d(StringDecoder.decode(new byte[]{}, ""), String.format(StringDecoder.decode(new byte[]{}, ""), result.getResponseCode(), result.getDebugMessage()));
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}
		});
	}
	
	
	/**
	 * Each call starts a new connection attempt. onReady runs only for code 0, and responseCode is
	 * stored after onReady returns, so inside onReady isResponseOk and launchBillingFlow still see
	 * the previous code.
	 */
	public void startConnection(final Runnable onReady)
	{
		billingClient.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(BillingResult result)
			{
				final int responseCode = result.getResponseCode();
				DebugLog.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + responseCode);
				
				if(responseCode == 0)
				{
					connected = true;
					if(onReady != null)
						onReady.run();
				}
				BillingManager2.this.responseCode = responseCode;
			}
			
			
			@Override
			public void onBillingServiceDisconnected()
			{
				// Only the flag is cleared; responseCode keeps its last value.
				connected = false;
			}
		});
	}
	
	
	/**
	 * When not connected, the action is handed to startConnection, so it runs only if the
	 * reconnect returns OK and is dropped otherwise.
	 */
	private void executeWhenReady(Runnable action)
	{
		if(connected)
		{
			action.run();
		}
		else
		{
			startConnection(action);
		}
	}
	
	
	/**
	 * Without cached SKU details nothing is reported; the event id starts at one decoded value and
	 * is replaced when action matches another.
	 */
	private void trackPurchase(Purchase purchase, String action)
	{
		if(purchase == null)
			return;
		SkuDetails details = getSkuDetails(purchase.getSku());
		if(details == null)
			return;
		String eventId = StringDecoder.decode(new byte[]{}, "");
		if(TextUtils.equals(action, StringDecoder.decode(new byte[]{}, "")))
		{
			eventId = StringDecoder.decode(new byte[]{}, "");
		}
		// Micros are divided by one million, so 1990000 micros becomes 1.99 in the currency unit.
		double amount = details.getPriceAmountMicros() / 1000000d;
		String currency = details.getPriceCurrencyCode();
		String orderId = purchase.getOrderId();
		try
		{
			// A failure in this call is printed and does not stop the reflective hook below.
			com.appsflyer.j_2.a(eventId, amount, currency, orderId);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// optional reporting hook, looked up by reflection
		try
		{
			// The hook class and method are looked up by name on every call and invoked statically
			// with the application context, the event id and a string joined from price, currency
			// and micros. If either lookup fails, the exception is printed and tracking ends.
			Class<?> targetClass = Class.forName(StringDecoder.decode(new byte[]{}, ""));
			Method targetMethod = targetClass.getMethod(StringDecoder.decode(new byte[]{}, ""), Context.class, String.class, String.class);
			targetMethod.invoke(null, BillingState.activity.getApplicationContext(), eventId,
				details.getPrice() + StringDecoder.decode(new byte[]{}, "") + currency + StringDecoder.decode(new byte[]{}, "") + details.getPriceAmountMicros());
		}
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch(IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch(InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * onError receives every purchase-update code, onPurchase fires after handlePurchase's
	 * acknowledge or consume callback, onConsumed reports tokens passed to consume, and onReady
	 * follows a successful first connection.
	 */
	public interface BillingListener
	{
		public void onError(int responseCode);
		
		
		public void onPurchase(Purchase purchase);
		
		
		public void onConsumed(String token, int responseCode);
		
		
		public void onReady();
	}
}
