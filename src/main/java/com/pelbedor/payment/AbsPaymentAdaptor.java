/*
 * Lets the user choose a billing outcome in a dialog and reports it through the shared static
 * callback, which passes each result first to a one-shot temporary listener and then to the
 * persistent user listener. The lifecycle hooks do nothing, and the capability queries answer
 * true. onCreate or setContext must supply the Activity before doBilling or onQuit build their
 * dialogs on it. getChannel reads a channel name from the application's manifest metadata.
 */
package com.pelbedor.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.pelbedor.Facade;
import com.pelbedor.utils.PluginUtils;

import org.json.JSONObject;

public class AbsPaymentAdaptor implements IPaymentAdaptor {
	protected Activity context;
	/**
	 * Each outcome reaches the temporary listener before the user listener; the temporary one is
	 * then dropped, so it hears one result only, while the user listener stays for later billings.
	 */
	protected static final IPaymentResult callback = new IPaymentResult() {

		@Override
		public void onSuccess(int billingID, Object... objects) {
			if (tempCacllback != null) {
				tempCacllback.onSuccess(billingID, objects);
			}
			// Clearing comes after the call, so a temporary listener registered from inside that
			// call is discarded as well.
			tempCacllback = null;
			if (userCacllback != null) {
				userCacllback.onSuccess(billingID, objects);
			}
		}

		@Override
		public void onFailure(int billingID, Object... objects) {
			if (tempCacllback != null) {
				tempCacllback.onFailure(billingID, objects);
			}
			tempCacllback = null;
			if (userCacllback != null) {
				userCacllback.onFailure(billingID, objects);
			}

		}

		@Override
		public void onTimesOut(int billingID, Object... objects) {
			if (tempCacllback != null) {
				tempCacllback.onTimesOut(billingID, objects);
			}
			tempCacllback = null;
			if (userCacllback != null) {
				userCacllback.onTimesOut(billingID, objects);
			}
		}

		@Override
		public void onCancel(int billingID, Object... objects) {
			if (tempCacllback != null) {
				tempCacllback.onCancel(billingID, objects);
			}
			tempCacllback = null;
			if (userCacllback != null) {
				userCacllback.onCancel(billingID, objects);
			}
		}

	};

	/**
	 * Static, so one pending listener is shared by every adaptor instance; setTempCallback
	 * replaces it.
	 */
	private static IPaymentResult tempCacllback;
	/**
	 * Kept until setCallback replaces it; getCallback returns it.
	 */
	private static IPaymentResult userCacllback;
	protected JSONObject paymentInfo;

	/**
	 * Stays 0 unless a subclass assigns it; getType returns it.
	 */
	protected int _type = 0;

	public static void setTempCallback(IPaymentResult tempCacllback) {
		AbsPaymentAdaptor.tempCacllback = tempCacllback;
	}

	public static void setCallback(IPaymentResult cacllback) {
		userCacllback = cacllback;
	}

	public static IPaymentResult getCallback() {
		return userCacllback;
	}

	@Override
	public void setContext(Activity context) {
		this.context = context;
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public int getType() {
		return _type;
	}

	@Override
	public boolean onQuit() {
		Facade.showQuitDlg(context, new Facade.ICallbackListener() {

			@Override
			public void callback(String msg) {
				// When the quit dialog's listener fires, onDestroy runs; here it does nothing, but
				// a subclass override takes effect.
				AbsPaymentAdaptor.this.onDestroy();
			}
		});
		return false;
	}

	@Override
	public boolean moreGame() {
		return false;
	}

	@Override
	public boolean onCreate(Activity context, JSONObject info) {
		this.context = context;
		this.paymentInfo = info;
		return true;
	}

	public JSONObject getPaymentInfo() {
		return paymentInfo;
	}

	/**
	 * Returns "default" when context is null, when the package lookup throws, or when the key is
	 * absent; an int 12 stored in metadata comes back as "12".
	 */
	public static String getChannel(Context context) {
		String channelName = "default";
		if (context != null) {
			ApplicationInfo info = null;
			try {
				info = context.getApplicationContext()
						.getPackageManager()
						.getApplicationInfo(
								context.getApplicationContext()
										.getPackageName(),
								PackageManager.GET_META_DATA);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (info != null) {
				// The channel may be stored as an int, a long or a string. Bundle's typed getters
				// answer a missing or differently typed value with a default instead of throwing,
				// so the value is read as it is stored.
				try {
					Object channel = info.metaData.get("EGAME_CHANNEL");
					// An absent key gives null here, which the check below turns into "default".
					channelName = (channel == null) ? null : channel.toString();
				} catch (Exception e) {
					// The typed reads run only if the generic read threw, each one only if the
					// previous one failed.
					try {
						channelName = info.metaData.getLong("EGAME_CHANNEL") + "";
					} catch (Exception ee) {
						try {
							channelName = info.metaData.getString("EGAME_CHANNEL");
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
			if (channelName == null) {
				channelName = "default";
			}
		}
		return channelName;
	}

	@Override
	public boolean isMusicOn() {
		return true;
	}

	@Override
	public boolean isBillingSupported() {
		return true;
	}

	@Override
	public boolean isBillingPurchased(int billingPoint) {
		return true;
	}

	@Override
	public void doBilling(final int billingPoint) {
		// Passes payType 1 and a null callId, neither of which the dialog uses.
		doBilling(billingPoint, 1, null);
	}

	@Override
	public void doBilling(final int billingPoint, int payType,
			final String callId) {
		// Every button reports with only the billing ID, so listeners receive an empty objects
		// array.
		new AlertDialog.Builder(context)
				.setTitle("Do Billing")
				.setMessage("Do Billing ID : " + billingPoint)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (callback != null) {
									callback.onSuccess(billingPoint);
								}
								PluginUtils.println("Do Billing success : "
										+ billingPoint + ", callback : "
										+ userCacllback);
							}
						})
				.setNeutralButton("Try Failure",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (callback != null) {
									callback.onFailure(billingPoint);
								}
								PluginUtils.println("Do Billing failed : "
										+ billingPoint + ", callback : "
										+ userCacllback);
							}
						})
				.setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Only the search key is consumed. Because the dialog is not cancelable,
						// back cannot dismiss it, so it closes only through one of its three
						// buttons.
						return keyCode == KeyEvent.KEYCODE_SEARCH;
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onCancel(billingPoint);
						}
						PluginUtils.println("Do Billing canceled : "
								+ billingPoint + ", callback : "
								+ userCacllback);
					}
				}).show();
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reports every activity result as not handled.
		return false;
	}

}
