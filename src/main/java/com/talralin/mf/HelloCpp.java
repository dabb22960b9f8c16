/*
 * Connects a native Cocos2d-x game to Android services. The activity forwards its lifecycle events
 * to the Facade singleton and to Flurry. Static methods called from native code do their platform
 * work on the UI thread, then post each result back to the GL thread before calling the matching
 * native callback. Most static methods dereference the static instance field, so they rely on
 * onCreate having stored it. Static fields (rebateStr, time, inType) carry values from a Java
 * request to a later native callback. Payments run in a loop: sendSms starts billing with a
 * shifted index, and the four payment-outcome methods undo that shift in PaymentResult before
 * calling nativePayCallback.
 */
package com.talralin.mf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.davidlee.flurryanalytics.FlurryHelper;
import com.flurry.android.FlurryAgent;
import com.pelbedor.Facade;
import com.pelbedor.IMyCloud;
import com.pelbedor.IvyCloud;
import com.pelbedor.ad.IAd;
import com.pelbedor.fb.FacebookHelper;
import com.pelbedor.free.IFreeResultListener;
import com.pelbedor.payment.IPaymentResult;
import com.pelbedor.utils.CommonUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * One activity object receives every listener event the Facade raises (callback, completion and
 * payment outcomes), because the same instance is registered for all of them.
 */
public class HelloCpp extends Cocos2dxActivity implements Facade.ICallbackListener, Facade.ICompleteListener, IPaymentResult
{
	/**
	 * Set once in onCreate and read by most static bridge methods without a null check, so calling
	 * any of them before onCreate throws NullPointerException.
	 */
	public static HelloCpp instance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Assigned before the Facade calls so that the object handed to Facade is the same one the
		// static bridge methods use.
		instance = this; 
		// Passes this activity twice, once for each Facade listener interface it implements,
		// together with IS_FREE_TEST, which is false here.
		Facade.Instance().onCreate(instance, 5000L, this, this, IS_FREE_TEST);
		// sendSms registers the payment callback again before every billing request, so this first
		// registration is not the only one.
		Facade.Instance().setPaymentCallback(this);
		// The gift icon starts hidden, and native code can show it later through showGiftIcon.
		Facade.Instance().hideGiftIcon();
		
		FlurryHelper.flurryInit(this);
	}
	
	@Override
	protected void onResume()
	{
		// Each lifecycle override here calls super first and then forwards to the Facade.
		super.onResume();
		Facade.Instance().onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the Facade unfiltered, and requestCode is not checked in
		// this class.
		Facade.Instance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Facade.Instance().onDestroy();
	}

	@Override
	protected void onPause() { 
		super.onPause();
		Facade.Instance().onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Flurry's session is opened here and closed in onStop, so each start/stop pair brackets
		// one analytics session.
		Facade.Instance().onStart();
		FlurryAgent.onStartSession(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		Facade.Instance().onStop();
		FlurryAgent.onEndSession(this);
	}

    static {
        // Runs when the class is initialized, before any native method below can be called. If the
        // library is missing, class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("hellocpp");
    }

	/**
	 * Completion callback from the Facade, which passes its current music setting to native code.
	 * Unlike most native calls in this class, this call is not posted to the GL thread.
	 */
	@Override
	public void success()
	{
		nativeInitMusic(Facade.Instance().isMusicOn());
	}
	static native void nativeInitMusic(boolean isMusicOn);
//
//////////////// Static Values ///////////////////////////////////    
    private static final boolean IS_FREE_TEST = false;
//////////////// Static Values //////////////////////////////////    


	  /** Native Call Java */    
	public static void setEGameSnsVisible(final boolean visiblity){
	};
	
	/**
	 * Hands quitting to the Facade on the UI thread and sends no callback to native code.
	 */
	public static void exitGame(){
		
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               Facade.Instance().onQuit();
            }
        });

	};
	
	/**
	 * Returns a constant true, so the check in moreGame always passes.
	 */
	public static boolean hasMoreGameBtn(){
		
		return true;
	};
	public static void moreGame(){
		if(hasMoreGameBtn()){


			instance.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	Facade.Instance().showMoreGame();
	            }
	        });
		}
	};
	
	/**
	 * Reads the integer "Showicon" from the Facade's payment info and falls back to 0. A null info
	 * object gives 0, and so does a missing or non-numeric key, because optInt returns its
	 * fallback. For example, {"Showicon":2} gives 2.
	 */
	public static int luckGiftParam(){
		JSONObject paymentInfo = Facade.Instance().paymentInfo();
		return paymentInfo != null ? paymentInfo.optInt("Showicon",0) : 0;
	};

	/** Facebook invite / login / share */
	static native void FBInviteCallBack(boolean success, String msg);
	
	/**
	 * Starts the invite on the UI thread, and each listener outcome is posted to the GL thread
	 * before FBInviteCallBack runs. Cancel and error both report false, and cancel always sends an
	 * empty message.
	 */
	public static void FBInvite()
	{
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	FacebookHelper.invite(new FacebookHelper.IInviteListener() {
                    @Override  
                    public void onCancel() {
                    	instance.runOnGLThread(new Runnable() {
            	            @Override
            	            public void run() {
            	            	FBInviteCallBack(false, "");
            	            } });
                    }  
                    @Override  
                    public void onError(final String msg) {
                    	instance.runOnGLThread(new Runnable() {
            	            @Override
            	            public void run() {
            	            	FBInviteCallBack(false, msg);
            	            } });
                    }  
                    @Override  
                    public void onSuccess(final String msg) {
                    	instance.runOnGLThread(new Runnable() {
            	            @Override
            	            public void run() {
            	            	FBInviteCallBack(true, msg);
            	            } });
                    }
                });
            }
        });
	}

	static native void FBLoginCallBack(boolean success, String msg);
	
	/**
	 * Same thread round trip as FBInvite: login runs on the UI thread and the outcome reaches
	 * FBLoginCallBack on the GL thread. Cancel is reported as false with an empty message.
	 */
	public static void FBLogin()
	{
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	FacebookHelper.login(new FacebookHelper.ILoginListener() {
                    @Override  
                    public void onCancel() {
                    	instance.runOnGLThread(new Runnable() {
            	            @Override
            	            public void run() {
            	            	FBLoginCallBack(false, "");
            	            } });
                    }  
                    @Override  
                    public void onError(final String msg) {
                    	instance.runOnGLThread(new Runnable() {
            	            @Override
            	            public void run() {
            	            	FBLoginCallBack(false, msg);
            	            } });
                    }  
                    @Override  
                    public void onSuccess(final String msg) {
                    	instance.runOnGLThread(new Runnable() {
            	            @Override
            	            public void run() {
            	            	FBLoginCallBack(true, msg);
            	            } });
                    }
                });
            }
        });
	}

	static native void FBShareCallBack(boolean success, String msg);
	
	/**
	 * Same pattern as FBInvite and FBLogin, reporting through FBShareCallBack. Only onSuccess
	 * reports true.
	 */
	public static void FBShare()
	{
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	FacebookHelper.share(new FacebookHelper.IShareListener() {
                    @Override  
                    public void onCancel() {
                    	instance.runOnGLThread(new Runnable() {
            	            @Override
            	            public void run() {
            	            	FBShareCallBack(false, "");
            	            } });
                    }  
                    @Override  
                    public void onError(final String msg) {
                    	instance.runOnGLThread(new Runnable() {
            	            @Override
            	            public void run() {
            	            	FBShareCallBack(false, msg);
            	            } });
                    }  
                    @Override  
                    public void onSuccess(final String msg) {
                    	instance.runOnGLThread(new Runnable() {
            	            @Override
            	            public void run() {
            	            	FBShareCallBack(true, msg);
            	            } });
                    }
                });
            }
        });
	}

	/** get Sales Value   */
	static native void onGetSalesCallback(int type,boolean success, String str);
	
	/**
	 * Requests sales data for idx in English. idx is echoed back as the type argument so native
	 * code can match the reply to its request. On success the callback only carries "succ", and
	 * the data itself is kept in rebateStr.
	 */
	public static void getHLSales(final int idx)	{
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	IvyCloud.Instance().requestSales(idx, IMyCloud.LANG_CODE.en, true, new IMyCloud.OnDataLoadedListener() {              
                    @Override  
                    public void onFailure(final String msg){
                    	instance.runOnGLThread(new Runnable() {
            	            @Override
            	            public void run() {
            	            	onGetSalesCallback(idx, false, msg);
            	            } });
                    }  
                    @Override  
                    public void onSuccess(final String str) {   
                    	// Assigned before the GL runnable is posted, so rebateStr already holds
                    	// the new data when onGetSalesCallback runs.
                    	rebateStr = str;
                    	instance.runOnGLThread(new Runnable() {
            	            @Override
            	            public void run() {
            	            	onGetSalesCallback(idx, true, "succ");
            	            } });
                    }
                });
            }
        });
	};

	/**
	 * Null until the first successful sales request, and each later success overwrites it
	 * regardless of idx.
	 */
	public static String rebateStr = null;
	
	/** get server time in seconds   */
	//native back
	static native void getHLTimeBack(long value);
	
	/**
	 * Server time in seconds, or -1 when the last request failed or none has completed yet.
	 */
	public static long time = -1;
	/**
	 * Fetches the server time in milliseconds, converts it to seconds in the shared time field,
	 * and reports that field to native code on the GL thread.
	 */
	private static void getHLMSecTime(){
		
		
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	
            	
            	IvyCloud.Instance().requestMSecTime(new IMyCloud.OnDataLoadedListener() {
                    @Override  
                    public void onFailure(String msg) {  
                    	// A failure resets time to -1, so native code gets -1 instead of a stale
                    	// earlier value.
                    	time = -1;
                    	
                    	instance.runOnGLThread(new Runnable() {
            	            @Override
            	            public void run() {
            	            	getHLTimeBack(time);
            	            } });
                    }  
                      
                    @Override  
                    public void onSuccess(String value) {  
                    	
						// Integer division truncates milliseconds: "1700000000999" becomes
						// 1700000000. A non-numeric value makes Long.parseLong throw
						// NumberFormatException before any callback is posted.
						time = Long.parseLong(value) / 1000;
                    	
                    	instance.runOnGLThread(new Runnable() {
            	            @Override
            	            public void run() {
            	            	getHLTimeBack(time);
            	            } });
                    }  
                });
                
            }
        });
	};	
	
	//nativeBack
	static native void getFreeMoneyCallback(int num);
	/**
	 * Shows a rewarded video and passes the listener's reported amount to native code on the GL
	 * thread. There is no separate failure path, so native code only ever sees a number.
	 */
	public static void getFreeMoney()
	{
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() { 
            	Facade.Instance().showVideoReward(new IFreeResultListener() {
                    @Override
                    public void onResult(final int num) {
                    	instance.runOnGLThread(new Runnable() {
            	            @Override
            	            public void run() {
            	            	getFreeMoneyCallback(num);
            	            } });
                    }
                });
            }
        });	
	};

////////////////////////////////////////////////////////////////////////////

	public static void showAlertDialog(final String title, final String content) 
	{
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
		// Builds a two-button dialog. setCancelable(false) means back or an outside tap cannot
		// dismiss it, so the only way to close it is to press Sure (true) or Cancel (false).
		AlertDialog dlg = new AlertDialog.Builder(instance)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	alertDialogCallback(true);

                    }
                })
                .setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                    	alertDialogCallback(false);
                    }
                })
                .setCancelable(false)
               .create();
		dlg.show();
            }
        });
				}

    /**
     * Button clicks arrive on the UI thread, and this posts the choice to the GL thread before
     * calling nativeAlertDialogCallback.
     */
    private static void alertDialogCallback(final boolean b)
    {
    	instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	nativeAlertDialogCallback(b);
            }
        });
    }

    /**
     * native Method
     */
    static native void nativeAlertDialogCallback(boolean b) ;
    
    
    static native void nativePayCallback(boolean success, int actionType);	
	
	/**
	 * Shows a non-cancelable rating prompt. Rate Now opens the rating page, Later notifies native
	 * code on the GL thread, and No thanks only closes the dialog.
	 */
	public static void showRateDia()
	{
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        		AlertDialog ad = new AlertDialog.Builder(instance)
                .setTitle("Rate League of Assassin")
                .setMessage("If you enjoy League of Assassin,please take a moment to rate it.Thanks for your support!")
                .setPositiveButton("Rate Now",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	
                      enterRatePage();
                    }
                })
                .setNeutralButton("Later",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int whichButton) {
                        
                    	
                    	instance.runOnGLThread(new Runnable() {
            	            @Override
            	            public void run() {
            	            	clickLaterCallback();
            	            } });
                       
                    }
                })
                .setNegativeButton("No thanks",new DialogInterface.OnClickListener() {
                    // Empty handler: the dialog closes on press, and native code receives no
                    // callback for this choice.
                    public void onClick(DialogInterface dialog,int whichButton) {
                    }
                })
                .setCancelable(false)
               .create();
        	ad.show();

            }
        });
		
	}
	
	
	static native void clickLaterCallback();
	
	/**
	 * Called from a click handler already on the UI thread. Activity.runOnUiThread then runs the
	 * action at once instead of queuing it.
	 */
	private static void enterRatePage()
	{
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().rate();
            }
        });

	}

	
    /**
     * Requests an interstitial at the custom game position. Unlike showAds, it uses GAME_CUSTOM
     * instead of GAME_PASSLEVEL.
     */
    public static void showCustomAds()
    {
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Facade.Instance().showAd(IAd.AD_MODE.INTERSTITIAL, IAd.AD_POS.GAME_CUSTOM);
            }
        });
    }    
	
	
	/**
	 * Requests an interstitial at the pass-level position.
	 */
	public static void showAds(final boolean visible)
	{
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() 
            {
            	 Facade.Instance().showAd(IAd.AD_MODE.INTERSTITIAL, IAd.AD_POS.GAME_PASSLEVEL);
            }
        });
		
	}
	static	native	void	showBuyAdsBack(int code);
	public static void showBuyAds()
	{
	}
	
	/**
	 * Opens the activity web page in the Facade's web view, with the app id in the path and a user
	 * id in the query. An empty userID first signs in with the device's unique identifier, and a
	 * failed sign-in only shows a toast.
	 */
	public static void showActivityPage(final String userID)
	 {
	    	instance.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
						final String newId = String.valueOf(Facade.Instance().getAppId());

					if(userID.equals(""))
    					{
                				IvyCloud.Instance().signInCloud(Facade.Instance().getUniqueIdentifier(), new IMyCloud.OnDataLoadedListener() {
                    				@Override  
                    				public void onFailure(String msg) { 
                    					CommonUtil.Toast("Network error, please try later!");  
                    				}  
                      
                    				@Override  
                    				public void onSuccess(String newUserId) {   
                    					// Hands the new id to native code before the page opens,
                    					// so the native side has it.
                    					localSetUUID(newUserId);
                    					Facade.Instance().showInWebView(instance, "http://cloud.games.example/cloud/activity/"+newId+"/action.php?uid="+newUserId+"&name=", true);	

                    				}
                    			});
					}
					else
					{
						// A non-empty userID skips sign-in and goes straight into the URL.
						Facade.Instance().showInWebView(instance, "http://cloud.games.example/cloud/activity/"+newId+"/action.php?uid="+userID+"&name=", true);
					}
                				
	            }
	        });
	    }
	    
	    /**
	     * Same sign-in-then-open flow as showActivityPage, but opens the feedback page with appid
	     * and uid as query parameters.
	     */
	    public static void showFeedBackPage(final String userID)
	    {
	    	instance.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
					final String newId = String.valueOf(Facade.Instance().getAppId());
					
                	if(userID.equals(""))                
                    {
						IvyCloud.Instance().signInCloud(Facade.Instance().getUniqueIdentifier(), new IMyCloud.OnDataLoadedListener() {
                        @Override  
                        public void onFailure(String msg) { 
						CommonUtil.Toast("Network error, please try later!");                         
                        }  
                      
                        @Override  
                        public void onSuccess(String newUserId) {   
							localSetUUID(newUserId); 
                            
                        Facade.Instance().showInWebView(instance, "http://cloud.games.example/cloud/feedback/en/index.php?appid="+newId+"&uid="+newUserId, true);
                        }  
                    });	
                }
                else
                {
                    Facade.Instance().
						showInWebView(instance, "http://cloud.games.example/cloud/feedback/en/index.php?appid="+newId+"&uid="+userID, true);
                }
	            }
	        });
	    }
	
	/**
	 * Makes sure a cloud user exists, then verifies the code. An empty uid triggers sign-in first,
	 * and a failed sign-in reports false through onVerifyCodeCallback without trying verification.
	 */
	public static void verifyCode(final String uid,final String verifyID)
	{
	
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if(uid.equals("")) {	
  					IvyCloud.Instance().signInCloud(Facade.Instance().getUniqueIdentifier(), 
  							new IMyCloud.OnDataLoadedListener() {
      					@Override  
      					public void onFailure(final String msg) { 
      						instance.runOnGLThread(new Runnable() {
      							@Override
      							public void run() {
      								onVerifyCodeCallback(false);
      							} });
      					}  
      					@Override  
      					public void onSuccess(final String newUuid) {   
      						localSetUUID(newUuid);
      						// Runs only after the new id is stored, so verification follows a
      						// completed sign-in.
      						verifyCodeCore(verifyID);
      					}  
      				});	
            	}
            	else
            	{
            		verifyCodeCore(verifyID);
            	}
            }
		});
	}
	
	static	native	void	localSetUUID(String userID);
	
	/**
	 * Posts to the UI thread even when the caller is already there, where it runs at once. The
	 * cloud's boolean verdict goes to native code on the GL thread.
	 */
	private static void verifyCodeCore(final String verifyID)
	{
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	IvyCloud.Instance().verifyCode(verifyID, new IMyCloud.OnVerifiedListener() {   
                    @Override  
                    public void onVerified (boolean bSuc)
                    {
                    	instance.runOnGLThread(new Runnable() {  
                            @Override  
                            public void run() {  
                            	onVerifyCodeCallback(bSuc);  
                            } });  
                    }  
                });   
            }
        });
	}
	
	static native void onVerifyCodeCallback(boolean bSuc);
	
	/**
	 * Verifies mail entry idx with the cloud and forwards the boolean verdict to
	 * onVerifyMailCallBack on the GL thread.
	 */
	private static void verifyMail(final int idx){
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() 
            {
            	IvyCloud.Instance().verifyMail(idx, new IMyCloud.OnVerifiedListener() {
                    @Override   
                    public void onVerified(final boolean b) {   

                    	instance.runOnGLThread(new Runnable() {
            	            @Override
            	            public void run() {
            	            	onVerifyMailCallBack(b);
            	            } });
                    }  
                });
            }
        });
	}
	
	static native void onVerifyMailCallBack(boolean isOk);
	
	/**
	 * Moves a name-submission result code to the GL thread. verifyNameCore is the only caller
	 * here.
	 */
	private static void verifyNameBack(final int retv)
	{
		instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	onSubmitNameCallback(retv);
            }	
        });
	}
		
	/**
	 * Submits the name on the UI thread and converts the cloud's result enum to an int before
	 * handing it to verifyNameBack.
	 */
	private static void verifyNameCore(final String verifyName)	
	{
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
		IvyCloud.Instance().submitName(verifyName, new IMyCloud.OnSubmitListener() {         
                @Override  
                public void onResult(IMyCloud.SUBMIT_RESULT ret) 
                {  
                	// 1 = accepted, -1 = duplicate name, 0 = other failure
                	if(IMyCloud.SUBMIT_RESULT.SUCCESS == ret) 
                	{  
						verifyNameBack(1);
                	}  
                	else if(IMyCloud.SUBMIT_RESULT.DUPLICATE == ret) 
                	{  
						verifyNameBack(-1);
                	}  
                	else 
                	{  
						verifyNameBack(0);			
                	}	  
                }  
               });
            }
        });
	}

	
	static	native	void	onSubmitNameCallback(int retval);

	/**
	 * Shows a toast on the UI thread so native code can call this from the GL thread.
	 */
	public static void showToast(final String msg)
	{
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
		CommonUtil.Toast(msg);
		    }
		});
	}

	/**
	 * Same sign-in guard as verifyCode. An empty uid signs in first, and a failed sign-in reports
	 * false through onSubmitScoreCallback.
	 */
	public static void submitScore(final String uid,final String verifyName,final int score) 
	{

		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if(uid.equals("")) {	
  				// sign-in cloud if not
            		IvyCloud.Instance().signInCloud(Facade.Instance().getUniqueIdentifier(), 
						new IMyCloud.OnDataLoadedListener() {
                        @Override  
                        public void onFailure(final String msg) 
                        { 

                        	instance.runOnGLThread(new Runnable() {
                        		@Override
                        		public void run() {
                        			onSubmitScoreCallback(false);
                        		} });
						}  
                        @Override  
                        public void onSuccess(final String newUuid) {   

                        	localSetUUID(newUuid);
                        	submitScoreCore(newUuid, verifyName, score);
                        } 
             });	
            }
            else
            {
            	submitScoreCore(uid, verifyName, score);
            }
           }
		});
	}
  
		/**
		 * Submits the score to the "rankscore" board, the same key getRankingListCore reads. Any
		 * result other than SUCCESS, including DUPLICATE, is reported as false.
		 */
		private static void submitScoreCore(final String uid,final String verifyName,final int score) 
		{
			instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
					IvyCloud.Instance().submitScore("rankscore", score, verifyName, new IMyCloud.OnSubmitListener() 
					{         
							@Override  
							public void onResult(IMyCloud.SUBMIT_RESULT ret) 
							{  
							instance.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								if(IMyCloud.SUBMIT_RESULT.SUCCESS == ret)
								{  
										onSubmitScoreCallback(true);
								} 
								else
								{  
										onSubmitScoreCallback(false);
								}   
							} });
							}  
					});
			}
		});
	}

	static native void onSubmitScoreCallback(boolean isTrue);

    /**
     * Set by showEditTextBox and read by inputCallBack, so the returned text is tagged with the
     * input type of the box that was opened. Only one value is held, and a second showEditTextBox
     * call overwrites it.
     */
    public static int inType = 0;

    /**
     * Posts the entered text to the GL thread together with the current inType.
     */
    public static void inputCallBack(final String str)
    {
    	instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
        	transInprtStr(str,inType);
            }
        });
    }

    static native void transInprtStr(String str, int type);

	public static void showEditTextBox(final String verifyVal,final int inputType)	{

		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
    		// Set before the dialog opens, so inType is already in place when the text comes back
    		// through inputCallBack.
    		inType = inputType;
    		instance.showEditTextDialog("", verifyVal, 6, 4, 1, 100);
            }
       });	
   }
	
	/**
	 * Queues two UI-thread tasks in order: first a repeating local notification, then a cloud
	 * sign-in whose id goes to native code. A failed sign-in only shows a toast.
	 */
	public static void signIn(final String vlu){
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Notification texts come from Facade properties, and the second argument is the
            	// fallback when a property is absent.
            	String reminderTitle = Facade.Instance().getProperty("notif_title", "league of assassin");
            	String reminderDescription = Facade.Instance().getProperty("notif_desc", "Have you challenged tournament yet? Come and get top equipment!");
            	String tickerText = Facade.Instance().getProperty("notif_tip", "league of assassin");
            	// daily reminder
                Facade.Instance().scheduleNotifAt("ID:001", (20 * 60 + 30) * 60, 1000 * 60 * 60 * 24, 
                		reminderTitle, reminderDescription, 
        				tickerText, null);
            }
        });
		instance.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	IvyCloud.Instance().signInCloud(Facade.Instance().getUniqueIdentifier(), 
						new IMyCloud.OnDataLoadedListener() {
					@Override  
					public void onFailure(final String msg) {  
						CommonUtil.Toast("Network error, please try later!");  
					}  
					@Override  
					public void onSuccess(final String uuid) {   
						localSetUUID(uuid);
					}  
				});	
	            }
	        });	 
		
	}
	
	/**
	 * Ensures a cloud user exists before loading the leaderboard. A failed sign-in reports false
	 * with an empty string through onGetRankCallback.
	 */
	public static void getRankingList(final String uid)
	{
		
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if(uid.equals("")) {
				// sign-in cloud if not
					IvyCloud.Instance().signInCloud(Facade.Instance().getUniqueIdentifier(), 
					new IMyCloud.OnDataLoadedListener() {
				   @Override  	
                   public void onFailure(final String msg)
                   { 
	            	instance.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	onGetRankCallback(false,"");
		            }
		       });
				   }  
                   @Override  
                   public void onSuccess(final String newUuid)
                   {   
	            	// On this path the new id reaches native code through the GL thread, while
	            	// getRankingListCore is called right away from the listener.
	            	instance.runOnGLThread(new Runnable() {
		            @Override
		            public void run() {
		            	localSetUUID(newUuid);
		            }
		       });
                   getRankingListCore(newUuid);
                   }  
               });
                }
                else
                {
                	getRankingListCore(uid);
                }
            }	
        });
	}
	
	/**
	 * Requests "rankscore" leaderboard data with the arguments 0 and 9 and posts the outcome to
	 * the GL thread. The newUser argument is not used in the request.
	 */
	private static void getRankingListCore(String newUser)
	{
		IvyCloud.Instance().requestLeaderBoardsData("rankscore", 0, 9, new IMyCloud.OnDataLoadedListener() {
                 @Override  
                 public void onFailure(final String msg) {
                   	instance.runOnGLThread(new Runnable() {
            	           @Override
            	           public void run() {
            	            	onGetRankCallback(false,"");
            	            } });            		
                 }  
                   
                 @Override   
                 public void onSuccess(final String strData) {   
                	 instance.runOnGLThread(new Runnable() {      
                     @Override  
                     public void run() 
                     {  
                    	 onGetRankCallback(true,strData);
                     }  
                 });
                 }  
             });
	}
	
	static native void onGetRankCallback(boolean isTrue,String strData);

	/**
	 * Undoes the +1 that sendSms added. If sendSms was given actType 2, billing runs with 3, the
	 * result arrives with index 3, and nativePayCallback receives 2.
	 */
	public void PaymentResult(boolean isSucc, final int index) 
	{
		instance.runOnGLThread(new Runnable() {
            @Override 
            public void run() {
            	nativePayCallback(isSucc, index-1);
            }
        });
			
	}

	/**
	 * Asks the cloud for a notice and reports it on the GL thread. A request failure reports false
	 * with an empty string.
	 */
	public static void checkNewNotice()
	{
	instance.runOnUiThread(new Runnable() {
            @Override 
            public void run() {
				IvyCloud.Instance().requestNotice(new IMyCloud.OnDataLoadedListener() {
					@Override 	
					public void onFailure(final String msg)
					{
					instance.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									onCheckNotiveCallback(false,"");
								}
					});
					}
					@Override
					public void onSuccess(final String data)
					{
					instance.runOnGLThread(new Runnable() 
					{
						@Override
					public void run() 
					{
						// An empty string counts as no notice and reports false. "".equals(null)
						// is false, so a null data value takes the true branch.
						if("".equals(data)){
										onCheckNotiveCallback(false,data);
									}else
									{
										onCheckNotiveCallback(true,data);
									}
								}
							});
						}
				});
			}
        });
	}
	static native void onCheckNotiveCallback(boolean isTrure,String str);
	
	/**
	 * Shows the Facade's gift icon on the UI thread, undoing the hide done in onCreate.
	 */
	public static void showGiftIcon()
	{
		instance.runOnUiThread(new Runnable() 
		{
               @Override	
               public void run() 
               {
				Facade.Instance().showGiftIcon();
               }
        });
	}
	/**
	 * Hides the gift icon on the UI thread, like the call in onCreate.
	 */
	public static void hideGiftIcon()
	{
		instance.runOnUiThread(new Runnable() 
		{
               @Override	
               public void run() 
               {
				Facade.Instance().hideGiftIcon();
               }
        });
	
	}

	/**
	 * Turns off Facade ads through setAdEnabled(false) on the UI thread.
	 */
	private static void blockAds()
	{
		instance.runOnUiThread(new Runnable() 
		{
               @Override	
               public void run() 
               {
				Facade.Instance().setAdEnabled(false);
               }
        });
	}

	/**
	 * Starts billing with actType shifted up by one and an empty final string. The payment
	 * callback is re-registered first, so the outcome comes back to this activity and then to
	 * PaymentResult.
	 */
	public static void sendSms(final int actType,final int price,boolean isGuid)
	{
		instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Facade.Instance().setPaymentCallback(instance);
				Facade.Instance().doBilling(actType+1, price, "");
			}
		});

	}

	/**
	 * Opens a fixed link with ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK starts the viewer in its own
	 * task.
	 */
	public static void menu1Call()
	{
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
           		Intent it = new Intent(Intent.ACTION_VIEW);
           		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           		it.setData(Uri.parse("https://twitter.com/examplegamestudio"));
                   instance.startActivity(it);
            }
        });
	}

	/**
	 * Same as menu1Call but with a different fixed link.
	 */
	public static void menu2Call()
	{
		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
           		Intent it = new Intent(Intent.ACTION_VIEW);
           		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           		it.setData(Uri.parse("https://www.facebook.com/examplegamepage"));
                   instance.startActivity(it);
            }
        });
		
	}

	/**
	 * Requests mail with the arguments 0 and 9 and posts the result to onGetMailCallback on the GL
	 * thread. Each outcome is also logged at verbose level. idx is not passed to the request.
	 */
	private static void getHLMail(int idx)
	{

		instance.runOnUiThread(new Runnable() {
            @Override
            public void run() 
            {
				IvyCloud.Instance().requestMail(0, 9, new IMyCloud.OnDataLoadedListener() {
                        
                    @Override   
                    public void onFailure(final String msg) {  
                    	instance.runOnGLThread(new Runnable() {
            	            @Override
            	            public void run() {
            	            	onGetMailCallback(false, msg);
            	            	Log.v("false", msg);
            	            } });
                    }  
                      
                    @Override   
                    public void onSuccess(final String strData) {   
                    	instance.runOnGLThread(new Runnable() {
            	            @Override
            	            public void run() {
            	            	onGetMailCallback(true, strData);
            	            	Log.v("issu", strData);
            	            } });
                    }  
                });
            }
        });
	}
	static native void onGetMailCallback(boolean success,String strData);

	/**
	 * Logs the message and always tells native code that a push ad is set, without inspecting the
	 * message content.
	 */
	@Override
	public void callback(String message) {
		Log.d("MF", "ICallbackListener callback:" + message);
		nativeSetIsPushAd(true);
	}
	static native void nativeSetIsPushAd(boolean isPushAd);

	/**
	 * Cancellation, failure and timeout all report false. Only onSuccess reports true, and all
	 * four go through PaymentResult, which reaches native code on the GL thread.
	 */
	@Override
	public void onCancel(int index, Object... vals) {
		instance.PaymentResult(false, index);
		Log.d("MF", "onCancel");
	}
	@Override
	public void onFailure(int index, Object... vals) {
		instance.PaymentResult(false, index);
		Log.d("MF", "onFailure");
	}
	@Override
	public void onSuccess(int index, Object... vals) {
		instance.PaymentResult(true, index);
		Log.d("MF", "onSuccess");
	}
	@Override
	public void onTimesOut(int index, Object... vals) {
		instance.PaymentResult(false, index);
		Log.d("MF", "onTimesOut");
	}
}
