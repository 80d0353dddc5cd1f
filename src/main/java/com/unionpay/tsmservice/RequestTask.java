/*
 * Carries one request to the TSM service client and runs it. A constructor records the request
 * type, its parameters and its callbacks. execute() first runs a two-step handshake with the
 * client through IUPJniInterface, then switches on the type code to call the matching client
 * method. The handshake steps run in a fixed order, each step's reply feeding the next, and a
 * nonzero code from either step ends the call before any request method runs. The value execute()
 * returns is the status code of whichever client call ran last.
 */
package com.unionpay.tsmservice;

import android.content.Context;
import android.os.RemoteException;

import com.unionpay.tsmservice.request.ActivateVendorPayRequestParams;
import com.unionpay.tsmservice.request.AddCardToVendorPayRequestParams;
import com.unionpay.tsmservice.request.AppDataUpdateRequestParams;
import com.unionpay.tsmservice.request.AppDeleteRequestParams;
import com.unionpay.tsmservice.request.AppDownloadApplyRequestParams;
import com.unionpay.tsmservice.request.AppDownloadRequestParams;
import com.unionpay.tsmservice.request.AppLockRequestParams;
import com.unionpay.tsmservice.request.AppUnlockRequestParams;
import com.unionpay.tsmservice.request.CardListStatusChangedRequestParams;
import com.unionpay.tsmservice.request.CheckSSamsungPayRequestParams;
import com.unionpay.tsmservice.request.CloseChannelRequestParams;
import com.unionpay.tsmservice.request.ECashTopUpRequestParams;
import com.unionpay.tsmservice.request.EncryptDataRequestParams;
import com.unionpay.tsmservice.request.ExecuteCmdRequestParams;
import com.unionpay.tsmservice.request.GetAccountBalanceRequestParams;
import com.unionpay.tsmservice.request.GetAccountInfoRequestParams;
import com.unionpay.tsmservice.request.GetAppDetailRequestParams;
import com.unionpay.tsmservice.request.GetAppListRequestParams;
import com.unionpay.tsmservice.request.GetAppStatusRequestParams;
import com.unionpay.tsmservice.request.GetAssociatedAppRequestParams;
import com.unionpay.tsmservice.request.GetCardInfoBySpayRequestParams;
import com.unionpay.tsmservice.request.GetCardInfoRequestParams;
import com.unionpay.tsmservice.request.GetDefaultCardRequestParams;
import com.unionpay.tsmservice.request.GetEncryptDataRequestParams;
import com.unionpay.tsmservice.request.GetSMSAuthCodeRequestParams;
import com.unionpay.tsmservice.request.GetSeAppListRequestParams;
import com.unionpay.tsmservice.request.GetSeIdRequestParams;
import com.unionpay.tsmservice.request.GetTransElementsRequestParams;
import com.unionpay.tsmservice.request.GetTransRecordRequestParams;
import com.unionpay.tsmservice.request.GetVendorPayStatusRequestParams;
import com.unionpay.tsmservice.request.HideAppApplyRequestParams;
import com.unionpay.tsmservice.request.InitRequestParams;
import com.unionpay.tsmservice.request.OnlinePaymentVerifyRequestParams;
import com.unionpay.tsmservice.request.OpenChannelRequestParams;
import com.unionpay.tsmservice.request.PreDownloadRequestParams;
import com.unionpay.tsmservice.request.QueryVendorPayStatusRequestParams;
import com.unionpay.tsmservice.request.RequestParams;
import com.unionpay.tsmservice.request.SafetyKeyboardRequestParams;
import com.unionpay.tsmservice.request.SendApduRequestParams;
import com.unionpay.tsmservice.request.SetDefaultCardRequestParams;
import com.unionpay.tsmservice.request.SetSamsungDefWalletRequestParams;
import com.unionpay.tsmservice.utils.IUPJniInterface;

/**
 * 
 * RequestTask is the holder for a TSMServiceClient request.
 * Initializing a {@link RequestTask} is achieved via the use of the
 * {@link #RequestTask(TsmServiceClient, int, RequestParams, RequestCallback)} constructor,
 * which takes an {@link TsmServiceClient} client, a {@link RequestParams} params, and a {@link RequestCallback} callback as parameters. 
 * 
 */
public class RequestTask {
	/**
	 * Used twice in each execute() call: once for both handshake exchanges and the handshake
	 * secret, and again for the request method chosen by the type code.
	 */
	private TsmServiceClient client;
	/**
	 * Held as the base type and cast in execute() to the subtype that the type code demands, so a
	 * mismatched type and parameter pair fails there with ClassCastException.
	 */
	private RequestParams params;
	private RequestCallback callback;
	/**
	 * Selects the branch in execute(). Every constructor overwrites the -1 start value with the
	 * caller's code.
	 */
	private int requestType = -1;
	/**
	 * Set only by the keyboard constructor and read only by type 1000. It stays null for tasks
	 * built through the other constructors.
	 */
	private SafetyKeyboardCallback keyboardCallback;
	/**
	 * Only the keyboard constructor sets this, from enterType, and only types 33 and 1000 read it.
	 * Tasks built by the other constructors leave it at 0.
	 */
	private int index;
	/**
	 * May be null. It is forwarded only by types 16, 17, 18, 25, 38 and 40; every other branch
	 * ignores it.
	 */
	private ProgressCallback progressCallback;
	/**
	 * Passed only to fetchHandshakeData, never to a request method. The keyboard constructor does
	 * not assign it, so those tasks keep this initial 1000.
	 */
	private int timeout = 1000;
	/**
	 * Forwarded only by type 1000. It is separate from client.getContext(), which is what the
	 * handshake reads for the package name.
	 */
	private Context context;

	/**
	 * Chains to the five-argument form with a null progress callback. That form in turn fixes the
	 * timeout at 1000, so a task built here only suits branches that can take a null progress
	 * callback.
	 */
	public RequestTask(TsmServiceClient client, int requestType,
			RequestParams params, RequestCallback callback) {
		this(client, requestType, params, callback, null);
	}

	/**
	 * Chains to the full constructor with the same 1000 timeout that the field starts with. The
	 * keyboard fields stay null and the index stays 0.
	 */
	public RequestTask(TsmServiceClient client, int requestType,
			RequestParams params, RequestCallback callback,
			ProgressCallback progressCallback) {
		this(client, requestType, params, callback, progressCallback,
				1000);
	}

	public RequestTask(TsmServiceClient client, int requestType,
			RequestParams params, RequestCallback callback,
			ProgressCallback progressCallback, int timeout) {
		this.client = client;
		this.requestType = requestType;
		this.params = params;
		this.callback = callback;
		this.progressCallback = progressCallback;
		this.timeout = timeout;
	}
	
	/**
	 * Variant for keyboard requests. It stores enterType in index and leaves callback and
	 * progressCallback null. The types that read neither of those are 32, 33, 34 and 1000.
	 */
	public RequestTask(TsmServiceClient client, int requestType,
			SafetyKeyboardRequestParams params, int enterType,SafetyKeyboardCallback callback,Context context) {
		this.client = client;
		this.requestType = requestType;
		this.index = enterType;
		this.params = params;
		this.keyboardCallback = callback;
		this.context = context;
	}

	/**
	 * The method to do the real work according to {@link #requestType}.
	 */
	public int execute() throws RemoteException {
		// Establish the session key with the service before dispatching the request.
		String[] res = new String[1];
		// res is a one-slot out-parameter, and the client writes its reply into res[0]. A nonzero
		// code is returned unchanged, so neither the second exchange nor any request method runs.
		int ret = client.fetchHandshakeData(timeout,
				res);
		if (ret != 0) {
			return ret;
		}
		// The first reply is passed through rER together with mSK() and sent back. The same array
		// then receives the second reply, which overwrites res[0]; the first reply is no longer
		// needed at that point.
		String in1 = IUPJniInterface.rER(res[0],
				IUPJniInterface.mSK());
		ret = client
				.sendHandshakeData(in1, res);
		if (ret != 0) {
			return ret;
		}
		// The second reply and the client's handshake secret yield in2. sSK stores in2 before any
		// request is dispatched, so every branch below runs after it.
		String in2 = IUPJniInterface.dMG(res[0], client.getHandshakeSecret());
		IUPJniInterface.sSK(in2);
		Context ctx = client.getContext();
		// A null context skips only uSKT, which would otherwise tie in2 to the app's package name.
		// The request itself is still dispatched.
		if (ctx != null) {
			IUPJniInterface.uSKT(ctx.getPackageName(), in2);
		}
		// Each case casts params to the class its client method takes. The type code and the
		// parameter class must therefore agree; for example, type 22 requires
		// SendApduRequestParams.
		switch (requestType) {
		case 0:
			InitRequestParams initRequestParams = (InitRequestParams) params;
			return client.init(initRequestParams, callback);
		case 1:
			GetAssociatedAppRequestParams getAssociatedAppRequestParams = (GetAssociatedAppRequestParams) params;
			return client.getAssociatedApp(getAssociatedAppRequestParams, callback);
		case 2:
			GetAppListRequestParams getAppListRequestParams = (GetAppListRequestParams) params;
			return client.getAppList(getAppListRequestParams, callback);
		case 3:
			GetSeAppListRequestParams getSeAppListRequestParams = (GetSeAppListRequestParams) params;
			return client.getSeAppList(getSeAppListRequestParams, callback);
		case 4:
			GetAppDetailRequestParams getAppDetailRequestParams = (GetAppDetailRequestParams) params;
			return client.getAppDetail(getAppDetailRequestParams, callback);
		case 5:
			GetAppStatusRequestParams getAppStatusRequestParams = (GetAppStatusRequestParams) params;
			return client.getAppStatus(getAppStatusRequestParams, callback);
		case 6:
			GetCardInfoRequestParams getCardInfoRequestParams = (GetCardInfoRequestParams) params;
			return client.getCardInfo(getCardInfoRequestParams, callback);
		case 7:
			GetAccountInfoRequestParams getAccountInfoRequestParams = (GetAccountInfoRequestParams) params;
			return client.getAccountInfo(getAccountInfoRequestParams, callback);
		case 8:
			GetAccountBalanceRequestParams getAccountBalanceRequestParams = (GetAccountBalanceRequestParams) params;
			return client.getAccountBalance(getAccountBalanceRequestParams, callback);
		case 9:
			GetTransElementsRequestParams getTransElementsRequestParams = (GetTransElementsRequestParams) params;
			return client.getTransElements(getTransElementsRequestParams, callback);
		case 10:
			GetTransRecordRequestParams getTransRecordRequestParams = (GetTransRecordRequestParams) params;
			return client.getTransRecord(getTransRecordRequestParams, callback);
		case 11:
			GetSMSAuthCodeRequestParams getSMSAuthCodeRequestParams = (GetSMSAuthCodeRequestParams) params;
			return client.getSMSAuthCode(getSMSAuthCodeRequestParams, callback);
		case 12:
			GetSeIdRequestParams getSeIdRequestParams = (GetSeIdRequestParams) params;
			return client.getSeId(getSeIdRequestParams, callback);
		case 13:
			GetDefaultCardRequestParams getDefaultCardRequestParams = (GetDefaultCardRequestParams) params;
			return client.getDefaultCard(getDefaultCardRequestParams, callback);
		case 14:
			SetDefaultCardRequestParams setDefaultCardRequestParams = (SetDefaultCardRequestParams) params;
			return client.setDefaultCard(setDefaultCardRequestParams, callback);
		case 15:
			AppDownloadApplyRequestParams appDownloadApplyRequestParams = (AppDownloadApplyRequestParams) params;
			return client.appDownloadApply(appDownloadApplyRequestParams, callback);
		case 16:
			AppDownloadRequestParams appDownloadRequestParams = (AppDownloadRequestParams) params;
			// Types 16, 17 and 18 also forward progressCallback, as do 25, 38 and 40 below. The
			// client receives whatever value was stored, including null.
			return client.appDownload(appDownloadRequestParams, callback,
					progressCallback);
		case 17:
			AppDeleteRequestParams appDeleteRequestParams = (AppDeleteRequestParams) params;
			return client.appDelete(appDeleteRequestParams, callback,
					progressCallback);
		case 18:
			AppDataUpdateRequestParams appDataUpdateRequestParams = (AppDataUpdateRequestParams) params;
			return client.appDataUpdate(appDataUpdateRequestParams, callback,
					progressCallback);
		case 19:
			ECashTopUpRequestParams eCashTopUpRequestParams = (ECashTopUpRequestParams) params;
			return client.eCashTopUp(eCashTopUpRequestParams, callback);
		case 20:
			OpenChannelRequestParams openChannelRequestParams = (OpenChannelRequestParams) params;
			return client.openChannel(openChannelRequestParams, callback);
		case 21:
			CloseChannelRequestParams closeChannelRequestParams = (CloseChannelRequestParams) params;
			return client.closeChannel(closeChannelRequestParams, callback);
		case 22:
			SendApduRequestParams sendApduRequestParams = (SendApduRequestParams) params;
			return client.sendApdu(sendApduRequestParams, callback);
		case 23:
			EncryptDataRequestParams encryptDataRequestParams = (EncryptDataRequestParams) params;
			return client.encryptData(encryptDataRequestParams, callback);
		case 24:
			HideAppApplyRequestParams hideAppApplyRequestParams = (HideAppApplyRequestParams) params;
			return client.hideAppApply(hideAppApplyRequestParams, callback);
		case 25:
			ExecuteCmdRequestParams executeCmdRequestParams = (ExecuteCmdRequestParams) params;
			return client.executeCmd(executeCmdRequestParams, callback,
					progressCallback);
		case 26:
			AppLockRequestParams appLockRequestParams = (AppLockRequestParams) params;
			return client.appLock(appLockRequestParams, callback);
		case 27:
			AppUnlockRequestParams appUnlockRequestParams = (AppUnlockRequestParams) params;
			return client.appUnlock(appUnlockRequestParams, callback);
		case 28:
		    GetCardInfoBySpayRequestParams cardInfoBySpayRequestParams = (GetCardInfoBySpayRequestParams) params;
			return client.getCardInfoBySpay(cardInfoBySpayRequestParams, callback);
		case 29:
		    CheckSSamsungPayRequestParams samsungPayRequestParams = (CheckSSamsungPayRequestParams) params;
			return client.checkSSamsungPay(samsungPayRequestParams, callback);
		case 30:
		    SetSamsungDefWalletRequestParams setSamsungDefWalletRequestParams = (SetSamsungDefWalletRequestParams) params;
			return client.setSamsungDefWallet(setSamsungDefWalletRequestParams, callback);
		case 31:
		    GetEncryptDataRequestParams requestParams = (GetEncryptDataRequestParams) params;
			return client.getEncryptData(requestParams, callback);
		case 32:
		    SafetyKeyboardRequestParams safetyKeyboardRequestParams = (SafetyKeyboardRequestParams) params;
			// Type 32 forwards only params and no callback. Type 33 forwards only index, and type
			// 34 forwards nothing stored in the task.
			return client.initSafetyKeyboard(safetyKeyboardRequestParams);
		case 33:
		    return client.getSafetyKeyboardParam(index);
		case 34:
			return client.releaseKeyboardResource();
		case 35:
		    CardListStatusChangedRequestParams cardListStatusChangedRequestParams = (CardListStatusChangedRequestParams) params;
			return client.cardListStatusChanged(cardListStatusChangedRequestParams,
					callback);
		case 36:
		    GetVendorPayStatusRequestParams vendorPayStatusRequestParams = (GetVendorPayStatusRequestParams) params;
		    return client.getVendorPayStatus(vendorPayStatusRequestParams, callback);
		case 37:
		    ActivateVendorPayRequestParams activateVendorPayRequestParams = (ActivateVendorPayRequestParams) params;
		    return client.activateVendorPay(activateVendorPayRequestParams, callback);
		case 38:
		    AddCardToVendorPayRequestParams addCardToVendorPayRequestParams = (AddCardToVendorPayRequestParams) params;
		    return client.addCardToVendorPay(addCardToVendorPayRequestParams, callback, progressCallback);
		case 39:
		    OnlinePaymentVerifyRequestParams onlinePaymentVerifyRequestParams = (OnlinePaymentVerifyRequestParams) params;
		    return client.onlinePaymentVerify(onlinePaymentVerifyRequestParams, callback);
		case 40:
		    PreDownloadRequestParams preDownloadRequestParams = (PreDownloadRequestParams) params;
		    return client.preDownload(preDownloadRequestParams, callback, progressCallback);
		case 41:
		    QueryVendorPayStatusRequestParams queryVendorPayStatusRequestParams = (QueryVendorPayStatusRequestParams) params;
		    return client.queryVendorPayStatus(queryVendorPayStatusRequestParams, callback);
		// 1000 lies outside the 0 to 41 run. It is the only case that passes the stored keyboard
		// callback and context, and it also passes index and params.
		case 1000:
			SafetyKeyboardRequestParams keyboardRequestParams = (SafetyKeyboardRequestParams) params;
			return client.showSafetyKeyboard(keyboardRequestParams, index, keyboardCallback, context);
		}
		// Any type with no case returns 0 without calling a request method. The handshake above
		// has already run by then.
		return 0;
	}
}
