/* Stand-in for UnionPay TSM's TsmServiceClient (secure-element service, not available here): the
 * client that RequestTask, TsmServiceConnection and ConnectionHandler drive. The service is never
 * bound here, so it stays disconnected: the handshake and every request answer NO_SERVICE at once
 * and no callback is called. */
package com.unionpay.tsmservice;

import android.content.Context;
import android.os.Handler;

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
import com.unionpay.tsmservice.request.SafetyKeyboardRequestParams;
import com.unionpay.tsmservice.request.SendApduRequestParams;
import com.unionpay.tsmservice.request.SetDefaultCardRequestParams;
import com.unionpay.tsmservice.request.SetSamsungDefWalletRequestParams;

/**
 * Carries the state fields and every request method of a TSM client but reaches no service: each
 * request, handshake and keyboard call ignores its arguments and returns -1 at once, no request,
 * progress or keyboard callback is ever invoked, getContext and getHandshakeSecret give null, and
 * onConnected and onDisconnected do nothing.
 */
public class TsmServiceClient {
    /** Answer of every call: no secure-element service here. */
    private static final int NO_SERVICE = -1;

    boolean connected;
    ServiceInterface service;
    Handler handler;

    void onConnected() {
    }

    void onDisconnected() {
    }

    /**
     * No client was ever set up with a context here.
     */
    public Context getContext() {
        // Null in this stub for every client, so a caller that takes its Context from here gets
        // null.
        return null;
    }

    int fetchHandshakeData(int timeout, String[] out) {
        return NO_SERVICE;
    }

    int sendHandshakeData(String data, String[] out) {
        return NO_SERVICE;
    }

    String getHandshakeSecret() {
        return null;
    }

    public int init(InitRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int getAssociatedApp(GetAssociatedAppRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int getAppList(GetAppListRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int getSeAppList(GetSeAppListRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int getAppDetail(GetAppDetailRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int getAppStatus(GetAppStatusRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int getCardInfo(GetCardInfoRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int getAccountInfo(GetAccountInfoRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int getAccountBalance(GetAccountBalanceRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int getTransElements(GetTransElementsRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int getTransRecord(GetTransRecordRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int getSMSAuthCode(GetSMSAuthCodeRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int getSeId(GetSeIdRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int getDefaultCard(GetDefaultCardRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int setDefaultCard(SetDefaultCardRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int appDownloadApply(AppDownloadApplyRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int appDownload(AppDownloadRequestParams params, RequestCallback callback, ProgressCallback progressCallback) {
        return NO_SERVICE;
    }

    public int appDelete(AppDeleteRequestParams params, RequestCallback callback, ProgressCallback progressCallback) {
        return NO_SERVICE;
    }

    public int appDataUpdate(AppDataUpdateRequestParams params, RequestCallback callback, ProgressCallback progressCallback) {
        return NO_SERVICE;
    }

    public int eCashTopUp(ECashTopUpRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int openChannel(OpenChannelRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int closeChannel(CloseChannelRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int sendApdu(SendApduRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int encryptData(EncryptDataRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int hideAppApply(HideAppApplyRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int executeCmd(ExecuteCmdRequestParams params, RequestCallback callback, ProgressCallback progressCallback) {
        return NO_SERVICE;
    }

    public int appLock(AppLockRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int appUnlock(AppUnlockRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int getCardInfoBySpay(GetCardInfoBySpayRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int checkSSamsungPay(CheckSSamsungPayRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int setSamsungDefWallet(SetSamsungDefWalletRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int getEncryptData(GetEncryptDataRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int initSafetyKeyboard(SafetyKeyboardRequestParams params) {
        return NO_SERVICE;
    }

    /**
     * The -1 comes back in place of the keyboard parameter itself, so a caller reading it as a
     * value rather than a status gets -1 for every index.
     */
    public int getSafetyKeyboardParam(int index) {
        return NO_SERVICE;
    }

    public int releaseKeyboardResource() {
        return NO_SERVICE;
    }

    public int cardListStatusChanged(CardListStatusChangedRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int getVendorPayStatus(GetVendorPayStatusRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int activateVendorPay(ActivateVendorPayRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int addCardToVendorPay(AddCardToVendorPayRequestParams params, RequestCallback callback, ProgressCallback progressCallback) {
        return NO_SERVICE;
    }

    public int onlinePaymentVerify(OnlinePaymentVerifyRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int preDownload(PreDownloadRequestParams params, RequestCallback callback, ProgressCallback progressCallback) {
        return NO_SERVICE;
    }

    public int queryVendorPayStatus(QueryVendorPayStatusRequestParams params, RequestCallback callback) {
        return NO_SERVICE;
    }

    public int showSafetyKeyboard(SafetyKeyboardRequestParams params, int index, SafetyKeyboardCallback keyboardCallback, Context context) {
        return NO_SERVICE;
    }
}
